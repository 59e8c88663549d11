/*
 * ButterKnife binding for FeedbackActivity: looks up the title bar and the edit field by id under
 * the window's decor view, stores them in the activity's public fields, and sets them back to null
 * on unbind.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or has another class.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_feedback_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.act_feedback_edit, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mEditText = null;
  }
}
