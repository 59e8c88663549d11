/*
 * Connects the group-creation screen's title bar, contact list and search row to the activity's
 * fields by view id. Each required view is found under the source view and cast to its field type.
 * unbind clears all three fields and may be called only once.
 */
package com.midaza.suichat.ui.modules.menu;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.midaza.suichat.R;

public class StartGroupChatActivity_ViewBinding implements Unbinder {
  private StartGroupChatActivity target;

  @UiThread
  public StartGroupChatActivity_ViewBinding(StartGroupChatActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartGroupChatActivity_ViewBinding(StartGroupChatActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.group_create_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mContactListView = Utils.findRequiredViewAsType(source, R.id.group_create_chat_member_list, "field 'mContactListView'", ContactListView.class);
    target.root_search = Utils.findRequiredViewAsType(source, R.id.act_start_group_chat_search_root, "field 'root_search'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartGroupChatActivity target = this.target;
    // A second unbind fails here because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mContactListView = null;
    target.root_search = null;
  }
}
