/*
 * ButterKnife binding for CollectActivity: the one-argument constructor uses the window's decor
 * view as root, and the two-argument one finds the title bar, refresh layout, recycler view and
 * empty layout by id and stores them in the activity's public fields. unbind sets those fields
 * back to null.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class CollectActivity_ViewBinding implements Unbinder {
  private CollectActivity target;

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted field name appears in that error.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_collect_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_collect_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_collect_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.act_collect_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectActivity target = this.target;
    // unbind works once: target is set to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
  }
}
