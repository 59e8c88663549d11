/*
 * ButterKnife binding for DeviceActivity: looks up the title bar, the logout button, the device
 * list and the four text views for the current device by id under the window's decor view, and
 * stores them in the activity's public fields. unbind sets all seven fields back to null.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class DeviceActivity_ViewBinding implements Unbinder {
  private DeviceActivity target;

  @UiThread
  public DeviceActivity_ViewBinding(DeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceActivity_ViewBinding(DeviceActivity target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or has another class, and the quoted field name
    // appears in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_device_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    target.btn_exit = Utils.findRequiredViewAsType(source, R.id.act_device_login_out_other_devices_btn, "field 'btn_exit'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_device_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The item_login ids are looked up in the activity's own view tree, where they show the
    // current device's details.
    target.txt_version = Utils.findRequiredViewAsType(source, R.id.item_login_version, "field 'txt_version'", TextView.class);
    target.txt_type = Utils.findRequiredViewAsType(source, R.id.item_login_phone_type, "field 'txt_type'", TextView.class);
    target.txt_site = Utils.findRequiredViewAsType(source, R.id.item_login_site, "field 'txt_site'", TextView.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.item_login_time, "field 'txt_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceActivity target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.btn_exit = null;
    target.mRecyclerView = null;
    target.txt_version = null;
    target.txt_type = null;
    target.txt_site = null;
    target.txt_time = null;
  }
}
