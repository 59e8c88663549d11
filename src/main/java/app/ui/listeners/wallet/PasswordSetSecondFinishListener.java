/*
 * Click listener that closes its PasswordSetSecondActivity on any click, ignoring which view fired
 * it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.PasswordSetSecondActivity;

public final class PasswordSetSecondFinishListener implements View.OnClickListener {

    public final PasswordSetSecondActivity activity;

    public PasswordSetSecondFinishListener(PasswordSetSecondActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked here.
        activity.finish();

    }

}
