/*
 * Connects the activity's six view fields to views found by id, and routes clicks on the send
 * button to the activity's onClick. With no source view given, the activity's window decor view is
 * searched. unbind nulls the fields, removes the click listener and clears the send button
 * reference. It may run only once, because it clears target first and a later call throws.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class RepliesActivity_ViewBinding implements Unbinder {
  private RepliesActivity target;

  /**
   * Kept so that unbind can remove the listener it set.
   */
  private View sendView;

  @UiThread
  public RepliesActivity_ViewBinding(RepliesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepliesActivity_ViewBinding(final RepliesActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.reply_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.reply_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.reply_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.reply_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mEtComment = Utils.findRequiredViewAsType(source, R.id.reply_et_input, "field 'mEtComment'", EditText.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.reply_bottom_bar, "field 'mBottomBar'", LinearLayout.class);
    // The send button has no field of its own in the activity. It is looked up only to receive the
    // click listener.
    sendView = Utils.findRequiredView(source, R.id.reply_tv_send, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap reaches onClick once.
    sendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepliesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mRefreshLayout = null;
    target.mEtComment = null;
    target.mBottomBar = null;

    // The listener holds the activity, so it is removed before the reference is dropped.
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
