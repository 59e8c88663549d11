/*
 * Click listener that closes the VerifiedIDCardActivity it holds by calling finish on it whenever
 * the bound view is tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.VerifiedIDCardActivity;

public final class VerifiedIdCardFinishListener implements View.OnClickListener {
    public final VerifiedIDCardActivity activity;

    public VerifiedIdCardFinishListener(VerifiedIDCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
