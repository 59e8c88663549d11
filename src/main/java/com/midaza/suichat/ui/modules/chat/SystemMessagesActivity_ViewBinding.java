/*
 * Links SystemMessagesActivity's three view fields to views from its layout and clears them again
 * on unbind. The one-argument constructor searches from the activity's decor view, and unbind may
 * run only once per instance.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class SystemMessagesActivity_ViewBinding implements Unbinder {
  private SystemMessagesActivity target;

  @UiThread
  public SystemMessagesActivity_ViewBinding(SystemMessagesActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemMessagesActivity_ViewBinding(SystemMessagesActivity target, View source) {
    this.target = target;
    // Throws with the field name in its message if the id is missing or the view has another type.
    target.mSysMessageTitleBar = Utils.findRequiredViewAsType(source, R.id.sys_message_title_bar, "field 'mSysMessageTitleBar'", TitleBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.sys_message_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sys_message_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMessagesActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as used, so a repeat call hits the
    // check above.
    this.target = null;

    target.mSysMessageTitleBar = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
