/*
 * Connects a BindAlipayActivity to its layout. The constructor looks up three views inside a
 * source view and writes them into the activity's fields. Clicks on the button are forwarded to
 * onBindClicked through a debouncing listener. unbind undoes all of this exactly once.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

/**
 * Binds the title bar, the code picture and the bind button with its click handler.
 */
public class BindAlipayActivity_ViewBinding implements Unbinder {
    private BindAlipayActivity target;

    /**
     * Kept so that unbind can detach the click listener after the activity's btn_bind field has
     * been cleared.
     */
    private View bindView;

    @UiThread
    public BindAlipayActivity_ViewBinding(BindAlipayActivity target) {
        // With no source given, the window's decor view is searched, so the activity's layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindAlipayActivity_ViewBinding(final BindAlipayActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_bind_alipay_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
        target.img_code = Utils.findRequiredViewAsType(source, R.id.act_bind_alipay_code_img, "field 'img_code'", ImageView.class);
        // The button is both a field and a click target, so it is found untyped first and then
        // cast. A missing id throws, and the message names both uses.
        view = Utils.findRequiredView(source, R.id.act_bind_alipay_btn, "field 'btn_bind' and method 'onBindClicked'");
        target.btn_bind = Utils.castView(view, R.id.act_bind_alipay_btn, "field 'btn_bind'", TextView.class);
        bindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindAlipayActivity target = this.target;
        // Target is nulled on the first call, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.img_code = null;
        target.btn_bind = null;

        bindView.setOnClickListener(null);
        bindView = null;
    }
}
