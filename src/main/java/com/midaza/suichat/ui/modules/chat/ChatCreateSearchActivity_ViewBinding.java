/*
 * Looks up the title bar, search field, result list and refresh layout by ID under a root view and
 * assigns them to the activity's public fields. The one-argument constructor uses the window's
 * decor view as that root, so the layout must already be set. Each lookup is required and throws
 * if the view is absent or of another type. unbind sets those fields and the target back to null,
 * and a second call throws IllegalStateException.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class ChatCreateSearchActivity_ViewBinding
  implements Unbinder
{
  private ChatCreateSearchActivity target;
  
  @UiThread
  public ChatCreateSearchActivity_ViewBinding(ChatCreateSearchActivity activity)
  {
    this(activity, activity.getWindow().getDecorView());
  }
  
  @UiThread
  public ChatCreateSearchActivity_ViewBinding(ChatCreateSearchActivity activity, View view)
  {
    this.target = activity;
    activity.mTitleBar = Utils.findRequiredViewAsType(view, R.id.act_group_create_search_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    activity.edit_search = Utils.findRequiredViewAsType(view, R.id.act_group_create_search_edit, "field 'edit_search'", EditText.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.act_group_create_search_list, "field 'mRecyclerView'", RecyclerView.class);
    activity.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.act_group_create_search_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    ChatCreateSearchActivity activity = this.target;
    if (activity != null)
    {
      this.target = null;
      activity.mTitleBar = null;
      activity.edit_search = null;
      activity.mRecyclerView = null;
      activity.mRefreshLayout = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
