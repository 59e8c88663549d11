/*
 * Click listener that closes the CollectActivity it was built with by calling finish on it when
 * tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.CollectActivity;

public final class CollectFinishListener implements View.OnClickListener {
    public final CollectActivity activity;

    public CollectFinishListener(CollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
