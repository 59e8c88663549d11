/*
 * Click listener that closes the QrCodeActivity it was built with by calling finish on it when
 * tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.QrCodeActivity;

public final class QrCodeFinishListener implements View.OnClickListener {
    public final QrCodeActivity activity;

    public QrCodeFinishListener(QrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
