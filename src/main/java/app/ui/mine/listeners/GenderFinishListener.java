/*
 * Click listener that closes the GenderActivity it was built with by calling finish on it when
 * tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.GenderActivity;

public final class GenderFinishListener implements View.OnClickListener {
    public final GenderActivity activity;

    public GenderFinishListener(GenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
