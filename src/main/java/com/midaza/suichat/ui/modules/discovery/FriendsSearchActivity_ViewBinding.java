/*
 * Connects FriendsSearchActivity's four annotated view fields to the views in its layout and
 * clears them later. The one-argument constructor searches the activity's window decor view, while
 * the two-argument one searches any given root. Each lookup throws with the field's name when the
 * id is absent or the view has another type.
 */
package com.midaza.suichat.ui.modules.discovery;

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

public class FriendsSearchActivity_ViewBinding implements Unbinder {
  private FriendsSearchActivity target;

  @UiThread
  public FriendsSearchActivity_ViewBinding(FriendsSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendsSearchActivity_ViewBinding(FriendsSearchActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_group_create_search_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    target.edit_search = Utils.findRequiredViewAsType(source, R.id.act_group_create_search_edit, "field 'edit_search'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_group_create_search_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_group_create_search_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsSearchActivity target = this.target;
    // unbind works once: a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.edit_search = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
