/*
 * Fills ShopActivity's title bar and web container fields from the layout and clears them again in
 * unbind; there are no click bindings, so unbind only nulls the two fields.
 */
package com.midaza.suichat.ui.modules.web;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class ShopActivity_ViewBinding implements Unbinder {
    private ShopActivity target;

    @UiThread
    public ShopActivity_ViewBinding(ShopActivity target) {
        // Uses the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShopActivity_ViewBinding(ShopActivity target, View source) {
        this.target = target;

        // Throws if the id is not found or the view is of another type.
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_shop_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.act_shop_web_container, "field 'mWebContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopActivity target = this.target;
        // Fails on a second unbind instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.mWebContainer = null;
    }
}
