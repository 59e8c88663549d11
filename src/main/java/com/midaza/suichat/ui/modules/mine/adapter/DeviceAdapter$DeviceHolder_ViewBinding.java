/*
 * Fills a DeviceHolder's four TextView fields from a source view by resource id, failing if any
 * view is missing or has the wrong type. unbind nulls those fields once and throws if it is called
 * again.
 */
package com.midaza.suichat.ui.modules.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

public class DeviceAdapter$DeviceHolder_ViewBinding implements Unbinder {
    private DeviceAdapter.DeviceHolder target;

    @UiThread
    public DeviceAdapter$DeviceHolder_ViewBinding(DeviceAdapter.DeviceHolder target, View source) {
        this.target = target;

        target.txt_version = Utils.findRequiredViewAsType(source, R.id.item_login_version, "field 'txt_version'", TextView.class);
        target.txt_type = Utils.findRequiredViewAsType(source, R.id.item_login_phone_type, "field 'txt_type'", TextView.class);
        target.txt_site = Utils.findRequiredViewAsType(source, R.id.item_login_site, "field 'txt_site'", TextView.class);
        target.txt_time = Utils.findRequiredViewAsType(source, R.id.item_login_time, "field 'txt_time'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceAdapter.DeviceHolder target = this.target;
        // A cleared target marks the binding as already undone, so a repeat call fails loudly.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txt_version = null;
        target.txt_type = null;
        target.txt_site = null;
        target.txt_time = null;
    }
}
