/*
 * Click listener that closes the UserHelpActivity it was built with by calling finish on it
 * whenever tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.UserHelpActivity;

public final class UserHelpFinishListener implements View.OnClickListener {
    public final UserHelpActivity activity;

    public UserHelpFinishListener(UserHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
