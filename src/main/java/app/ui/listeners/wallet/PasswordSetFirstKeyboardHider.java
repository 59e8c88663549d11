/*
 * Runnable that hides the soft keyboard for the password field of its PasswordSetFirstActivity
 * each time it runs.
 */
package app.ui.listeners.wallet;

import com.midaza.suichat.ui.modules.mine.wallet.PasswordSetFirstActivity;
import i.e.c.e.KeyboardUtils;

public final class PasswordSetFirstKeyboardHider implements Runnable {

    public final PasswordSetFirstActivity activity;

    public PasswordSetFirstKeyboardHider(PasswordSetFirstActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void run() {

        // mPwdEditText is read when run, not when constructed, so whatever view the field holds
        // then is used.
        KeyboardUtils.hideSoftInput(activity, activity.mPwdEditText);

    }

}
