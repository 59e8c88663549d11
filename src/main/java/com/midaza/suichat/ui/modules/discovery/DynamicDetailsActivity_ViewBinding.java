/*
 * Connects the activity's annotated fields to views found by id under a source view and routes the
 * send button's clicks to its onClick through a debouncing listener. unbind clears those fields
 * and the click listener, and may run only once for each binding.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class DynamicDetailsActivity_ViewBinding implements Unbinder {
    private DynamicDetailsActivity target;

    private View sendView;

    @UiThread
    public DynamicDetailsActivity_ViewBinding(DynamicDetailsActivity target) {
        // Without an explicit source, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DynamicDetailsActivity_ViewBinding(DynamicDetailsActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id fails here, with the field name in the message.
        target.mRootView = Utils.findRequiredView(source, R.id.dynamic_detail_root_layout, "field 'mRootView'");
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRVComments = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_rv_comments, "field 'mRVComments'", RecyclerView.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_content_layout, "field 'mContentLayout'", LinearLayout.class);
        target.mCommentsTitle = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_comments_title, "field 'mCommentsTitle'", TextView.class);
        target.mEtComment = Utils.findRequiredViewAsType(source, R.id.reply_et_input, "field 'mEtComment'", EditText.class);
        target.root_reply = Utils.findRequiredView(source, R.id.dynamic_detail_reply_layout, "field 'root_reply'");
        View view;
        view = Utils.findRequiredView(source, R.id.reply_tv_send, "method 'onClick'");
        // The send view is kept so unbind can detach its listener.
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicDetailsActivity target = this.target;
        // A second unbind is rejected because target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mTitleBar = null;
        target.mRefreshLayout = null;
        target.mRVComments = null;
        target.mContentLayout = null;
        target.mCommentsTitle = null;
        target.mEtComment = null;
        target.root_reply = null;

        // Removing the listener drops the inner class's hold on the activity.
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
