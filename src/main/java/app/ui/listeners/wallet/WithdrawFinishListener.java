/*
 * Click listener that closes its WithdrawActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.WithdrawActivity;

public final class WithdrawFinishListener implements View.OnClickListener {

    public final WithdrawActivity activity;

    public WithdrawFinishListener(WithdrawActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
