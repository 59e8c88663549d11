/*
 * Click handler that closes the TransferQrCodeActivity passed to its constructor, ignoring which
 * view was clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.TransferQrCodeActivity;

public final class TransferQrFinishListener implements View.OnClickListener {
    public final TransferQrCodeActivity activity;

    public TransferQrFinishListener(TransferQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
