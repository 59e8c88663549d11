/*
 * Click handler that closes the FriendsSelectActivity it was created with, whatever view was
 * clicked.
 */
package app.discovery.views;

import android.view.View;

import com.midaza.suichat.ui.modules.discovery.FriendsSelectActivity;

public final class FriendsSelectFinishListener implements View.OnClickListener {
    public final FriendsSelectActivity activity;

    public FriendsSelectFinishListener(FriendsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
