/*
 * Click handler that closes the ReleaseDynamicActivity passed to its constructor, ignoring which
 * view was clicked.
 */
package app.discovery.views;

import android.view.View;

import com.midaza.suichat.ui.modules.discovery.ReleaseDynamicActivity;

public final class ReleaseDynamicFinishListener implements View.OnClickListener {
    public final ReleaseDynamicActivity activity;

    public ReleaseDynamicFinishListener(ReleaseDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
