/*
 * Click listener that closes its WalletRechargeActivity on any click, ignoring which view fired
 * it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.WalletRechargeActivity;

public final class WalletRechargeFinishListener implements View.OnClickListener {

    public final WalletRechargeActivity activity;

    public WalletRechargeFinishListener(WalletRechargeActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked here.
        activity.finish();

    }

}
