/*
 * Binds UserHelpActivity's title bar and RecyclerView fields to views in a source tree and routes
 * clicks on feedback_btn to onViewClicked through a debouncing listener. It keeps the button so
 * that unbind can remove that listener and null both fields, which may happen only once.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class UserHelpActivity_ViewBinding implements Unbinder {
    private UserHelpActivity activity;

    private View feedbackView;

    @UiThread
    public UserHelpActivity_ViewBinding(UserHelpActivity activity) {
        // Searches from the window's decor view, so any view in the activity's layout can be
        // found.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public UserHelpActivity_ViewBinding(final UserHelpActivity target, View source) {
        this.activity = target;

        View view;
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.feedback_titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.rlRecycle = Utils.findRequiredViewAsType(source, R.id.rl_recycle, "field 'rlRecycle'", RecyclerView.class);
        // A missing feedback_btn makes findRequiredView throw and names onViewClicked in the
        // message.
        view = Utils.findRequiredView(source, R.id.feedback_btn, "method 'onViewClicked'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserHelpActivity target = this.activity;
        // The stored activity reference acts as the bound flag, so a second unbind call throws
        // instead of touching the released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mTitleBarLayout = null;
        target.rlRecycle = null;

        // Detaches the listener, whose anonymous class holds the activity, before the button
        // reference is dropped.
        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
