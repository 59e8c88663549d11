/*
 * Click listener that closes its ForgetPayPasswordActivity on any click, ignoring which view fired
 * it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.ForgetPayPasswordActivity;

public final class ForgetPayPasswordFinishListener implements View.OnClickListener {

    public final ForgetPayPasswordActivity activity;

    public ForgetPayPasswordFinishListener(ForgetPayPasswordActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked here.
        activity.finish();

    }

}
