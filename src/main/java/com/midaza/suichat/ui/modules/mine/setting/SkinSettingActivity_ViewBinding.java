/*
 * Binds SkinSettingActivity's title bar and grid fields to views in its layout, and nulls them
 * again on unbind. Each lookup is required, so a missing id or a view of the wrong class fails at
 * bind time.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;
import com.midaza.suichat.ui.widget.NestedGridView;

public class SkinSettingActivity_ViewBinding implements Unbinder {
  private SkinSettingActivity target;

  @UiThread
  public SkinSettingActivity_ViewBinding(SkinSettingActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkinSettingActivity_ViewBinding(SkinSettingActivity target, View source) {
    this.target = target;

    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_skin_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.act_skin_recycler_view, "field 'mGridView'", NestedGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkinSettingActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mGridView = null;
  }
}
