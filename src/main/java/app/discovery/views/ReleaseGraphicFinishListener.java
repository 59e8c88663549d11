/*
 * Click handler that closes the ReleaseGraphicDynamicActivity passed to its constructor, ignoring
 * which view was clicked.
 */
package app.discovery.views;

import android.view.View;

import com.midaza.suichat.ui.modules.discovery.ReleaseGraphicDynamicActivity;

public final class ReleaseGraphicFinishListener implements View.OnClickListener {
    public final ReleaseGraphicDynamicActivity activity;

    public ReleaseGraphicFinishListener(ReleaseGraphicDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
