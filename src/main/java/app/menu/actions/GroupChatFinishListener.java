/*
 * Click handler that closes the StartGroupChatActivity passed to its constructor, ignoring which
 * view was clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.StartGroupChatActivity;

public final class GroupChatFinishListener implements View.OnClickListener {
    public final StartGroupChatActivity activity;

    public GroupChatFinishListener(StartGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
