/*
 * Fills the capture screen's title bar and tip fields from the layout, and clears them on unbind.
 * No listeners are attached, so unbinding only nulls the fields.
 */
package com.midaza.suichat.ui.modules.menu;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

/**
 * Binds the title bar and the tip under the scan frame.
 */
public class MyCaptureActivity_ViewBinding implements Unbinder {
  private MyCaptureActivity target;

  @UiThread
  public MyCaptureActivity_ViewBinding(MyCaptureActivity target) {
    // The decor view is used as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCaptureActivity_ViewBinding(final MyCaptureActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.capture_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.capture_tip, "field 'mTipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCaptureActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTipView = null;
  }
}
