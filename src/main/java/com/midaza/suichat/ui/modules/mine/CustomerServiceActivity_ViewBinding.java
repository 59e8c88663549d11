/*
 * ButterKnife binding for CustomerServiceActivity: looks up the title bar and the service text
 * view by id under the window's decor view, stores them in the activity's public fields, and sets
 * them back to null on unbind.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class CustomerServiceActivity_ViewBinding implements Unbinder {
  private CustomerServiceActivity target;

  @UiThread
  public CustomerServiceActivity_ViewBinding(CustomerServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerServiceActivity_ViewBinding(CustomerServiceActivity target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or has another class.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.customer_service_titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerServiceActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.tvService = null;
  }
}
