/*
 * Click listener that closes its WalletActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.WalletActivity;

public final class WalletFinishListener implements View.OnClickListener {

    public final WalletActivity activity;

    public WalletFinishListener(WalletActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
