/*
 * Wires the activity's two annotated fields to their views and clears them again on unbind. The
 * one-argument constructor searches the window's decor view.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

/**
 * Binds the title bar and the text of SystemMessageActivity.
 */
public class SystemMessageActivity_ViewBinding implements Unbinder {
    private SystemMessageActivity target;

    @UiThread
    public SystemMessageActivity_ViewBinding(SystemMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SystemMessageActivity_ViewBinding(SystemMessageActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the id is missing or the view has another type, and the
        // quoted field name appears in that error.
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_system_message_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.mTvText = Utils.findRequiredViewAsType(source, R.id.act_system_message_text, "field 'mTvText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemMessageActivity target = this.target;
        // A second unbind throws, because target is set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleBarLayout = null;
        target.mTvText = null;
    }
}
