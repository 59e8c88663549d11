/*
 * Click handler that closes the FriendSendApplyActivity passed to its constructor, ignoring which
 * view was clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.FriendSendApplyActivity;

public final class FriendApplyFinishListener implements View.OnClickListener {
    public final FriendSendApplyActivity activity;

    public FriendApplyFinishListener(FriendSendApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
