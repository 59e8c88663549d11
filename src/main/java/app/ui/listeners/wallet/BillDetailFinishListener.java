/*
 * Click listener that closes its BillDetailActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.BillDetailActivity;

public final class BillDetailFinishListener implements View.OnClickListener {

    public final BillDetailActivity activity;

    public BillDetailFinishListener(BillDetailActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
