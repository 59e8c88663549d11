/*
 * Binds the fragment's six annotated view fields from an inflated root view and clears them again
 * on unbind; the header views the fragment finds in initView are not touched here.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class DiscoveryFragment_ViewBinding implements Unbinder {
  private DiscoveryFragment fragment;

  @UiThread
  public DiscoveryFragment_ViewBinding(DiscoveryFragment fragment, View view) {
    this.fragment = fragment;
    fragment.mHeaderBg = Utils.findRequiredViewAsType(view, R.id.discovery_header_bg, "field 'mHeaderBg'", SimpleDraweeView.class);
    fragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.discovery_moments, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.discovery_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    fragment.mEmptyLayout = Utils.findRequiredViewAsType(view, R.id.discovery_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    fragment.mTitleBar = Utils.findRequiredViewAsType(view, R.id.discovery_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    fragment.mStationView = Utils.findRequiredView(view, R.id.discovery_station_view, "field 'mStationView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryFragment fragment = this.fragment;
    // A second call throws because the first call cleared the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks this binding as used; each view field is then nulled so
    // the fragment holds no views.
    this.fragment = null;
    fragment.mHeaderBg = null;
    fragment.mRecyclerView = null;
    fragment.mRefreshLayout = null;
    fragment.mEmptyLayout = null;
    fragment.mTitleBar = null;
    fragment.mStationView = null;
  }
}
