/*
 * Click listener that closes its RedPacketRecordsActivity on any click, ignoring which view fired
 * it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.RedPacketRecordsActivity;

public final class RedPacketRecordsFinishListener implements View.OnClickListener {

    public final RedPacketRecordsActivity activity;

    public RedPacketRecordsFinishListener(RedPacketRecordsActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked here.
        activity.finish();

    }

}
