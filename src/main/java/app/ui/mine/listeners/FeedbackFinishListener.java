/*
 * Click listener that closes the FeedbackActivity it was built with by calling finish on it
 * whenever tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.FeedbackActivity;

public final class FeedbackFinishListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackFinishListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
