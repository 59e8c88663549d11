/*
 * Click listener that closes its PasswordSetFirstActivity on any click, ignoring which view fired
 * it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.PasswordSetFirstActivity;

public final class PasswordSetFirstFinishListener implements View.OnClickListener {

    public final PasswordSetFirstActivity activity;

    public PasswordSetFirstFinishListener(PasswordSetFirstActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked here.
        activity.finish();

    }

}
