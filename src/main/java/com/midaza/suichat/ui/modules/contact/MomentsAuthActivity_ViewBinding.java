/*
 * Fills the activity's three view fields by looking up their ids in a view tree, and clears them
 * again in unbind. The lookups go through Butter Knife's findRequiredViewAsType, which checks both
 * the id and the type. unbind can run only once per binding.
 */
package com.midaza.suichat.ui.modules.contact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class MomentsAuthActivity_ViewBinding implements Unbinder {
  private MomentsAuthActivity target;

  @UiThread
  public MomentsAuthActivity_ViewBinding(MomentsAuthActivity target) {
    // With no explicit root, the window's decor view is searched, which holds the whole content
    // layout of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentsAuthActivity_ViewBinding(MomentsAuthActivity target, View source) {
    this.target = target;

    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_moments_auth_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.root_lookMe = Utils.findRequiredViewAsType(source, R.id.act_moments_auth_no_look_me, "field 'root_lookMe'", LineControllerView.class);
    target.root_lookHim = Utils.findRequiredViewAsType(source, R.id.act_moments_auth_no_look_him, "field 'root_lookHim'", LineControllerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentsAuthActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.root_lookMe = null;
    target.root_lookHim = null;
  }
}
