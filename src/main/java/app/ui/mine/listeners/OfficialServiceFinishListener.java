/*
 * Click listener that closes the OfficialServiceActivity it holds by calling finish on it whenever
 * the bound view is tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.OfficialServiceActivity;

public final class OfficialServiceFinishListener implements View.OnClickListener {
    public final OfficialServiceActivity activity;

    public OfficialServiceFinishListener(OfficialServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
