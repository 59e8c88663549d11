/*
 * Finds each view field of SendLocationActivity in the given root view and assigns it, failing if
 * a view is missing or has the wrong type. The send and navigate views both get debounced click
 * listeners that call onClickView. unbind undoes this in reverse: it clears the fields and
 * listeners and can run only once per binding.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class SendLocationActivity_ViewBinding implements Unbinder {
    private SendLocationActivity activity;

    private View sendBtnView;
    private View navigateBtnView;

    @UiThread
    public SendLocationActivity_ViewBinding(SendLocationActivity target) {
        // The activity's decor view is the search root, so every bound id must be in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendLocationActivity_ViewBinding(SendLocationActivity target, View source) {
        this.activity = target;

        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class; the quoted text names the field in that error.
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_send_location_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.root_map = Utils.findRequiredViewAsType(source, R.id.act_map_root, "field 'root_map'", FrameLayout.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.act_send_location_map_view, "field 'mMapView'", MapView.class);
        target.txt_aoi = Utils.findRequiredViewAsType(source, R.id.act_location_aoi_txt, "field 'txt_aoi'", TextView.class);
        target.txt_street = Utils.findRequiredViewAsType(source, R.id.act_location_street_txt, "field 'txt_street'", TextView.class);
        // The same view object is kept in sendBtnView so unbind can remove its listener later.
        View view = Utils.findRequiredView(source, R.id.act_location_send_btn, "field 'txt_send' and method 'onClickView'");
        target.txt_send = Utils.castView(view, R.id.act_location_send_btn, "field 'txt_send'", TextView.class);
        sendBtnView = view;
        // The debouncing listener ignores a tap that arrives while an earlier one is still being
        // handled, so a fast double tap does not start two captures and uploads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.act_location_btn, "field 'img_navigate' and method 'onClickView'");
        target.img_navigate = Utils.castView(view2, R.id.act_location_btn, "field 'img_navigate'", ImageView.class);
        navigateBtnView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SendLocationActivity target = this.activity;
        // A second call throws, because activity was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mTitleBarLayout = null;
        target.root_map = null;
        target.mMapView = null;
        target.txt_aoi = null;
        target.txt_street = null;
        target.txt_send = null;
        target.img_navigate = null;
        // Removing the listeners drops their references to the activity.
        sendBtnView.setOnClickListener(null);
        sendBtnView = null;
        navigateBtnView.setOnClickListener(null);
        navigateBtnView = null;
    }
}
