/*
 * Click handler that closes the MyCaptureActivity passed to its constructor, ignoring which view
 * was clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.MyCaptureActivity;

public final class CaptureFinishListener implements View.OnClickListener {
    public final MyCaptureActivity activity;

    public CaptureFinishListener(MyCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
