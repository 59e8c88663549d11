/*
 * Connects the views and click handlers of ReleaseGraphicDynamicActivity to its layout and
 * releases them again. The constructor looks up each annotated field by its id and fails if a view
 * is missing or has the wrong type, then attaches click listeners that send both buttons to
 * onViewClick. unbind undoes this: it nulls the fields, removes the listeners and may run only
 * once.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class ReleaseGraphicDynamicActivity_ViewBinding implements Unbinder {
    private ReleaseGraphicDynamicActivity target;

    private View watchView;

    private View fabuView;

    @UiThread
    public ReleaseGraphicDynamicActivity_ViewBinding(ReleaseGraphicDynamicActivity target) {
        // With no source view given, the activity's decor view is searched, so the layout must
        // already be set when binding starts.
        this(target, target.getWindow().getDecorView());
    }


    @UiThread
    public ReleaseGraphicDynamicActivity_ViewBinding(final ReleaseGraphicDynamicActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.release_dynamic_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
        target.edit_message = Utils.findRequiredViewAsType(source, R.id.edit_commit, "field 'edit_message'", EditText.class);
        target.recy_imageView = Utils.findRequiredViewAsType(source, R.id.recy_imageView, "field 'recy_imageView'", RecyclerView.class);
        target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_adrees, "field 'tv_location'", TextView.class);
        target.switch_location = Utils.findRequiredViewAsType(source, R.id.iv_switch_dingwei, "field 'switch_location'", SwitchCompat.class);
        target.root_comment = Utils.findRequiredViewAsType(source, R.id.act_release_dynamic_forbid, "field 'root_comment'", LineControllerView.class);
        View view;
        // Both buttons share onViewClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.act_release_dynamic_watch, "method 'onViewClick'");
        // Kept so unbind can remove the listener later.
        watchView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
        // onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fabu, "method 'onViewClick'");
        fabuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ReleaseGraphicDynamicActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.edit_message = null;
        target.recy_imageView = null;
        target.tv_location = null;
        target.switch_location = null;
        target.root_comment = null;


        // Removing the listeners means the views no longer hold on to the activity through them.
        watchView.setOnClickListener(null);
        watchView = null;

        fabuView.setOnClickListener(null);
        fabuView = null;
    }
}
