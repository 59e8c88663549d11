/*
 * Connects the six view fields of a reply row holder to child views found by id in the given
 * source view, and disconnects them again. The constructor fails at once if any view is missing or
 * has the wrong type. unbind nulls every field and works only once.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaza.suichat.R;

public class RepliesActivity$ReplyViewHolder_ViewBinding implements Unbinder {
  private RepliesActivity.ReplyViewHolder target;

  @UiThread
  public RepliesActivity$ReplyViewHolder_ViewBinding(RepliesActivity.ReplyViewHolder target,
      View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.reply_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.reply_tv_nickname, "field 'mNickname'", TextView.class);
    target.mCbLike = Utils.findRequiredViewAsType(source, R.id.reply_cb_like, "field 'mCbLike'", CheckBox.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.reply_tv_message, "field 'mMessage'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.reply_tv_time, "field 'mTime'", TextView.class);
    // The divider field is a plain View, so it is looked up without a type check.
    target.mDivider = Utils.findRequiredView(source, R.id.reply_divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RepliesActivity.ReplyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call finds it null and throws, rather than
    // quietly clearing fields again.
    this.target = null;

    target.mAvatar = null;
    target.mNickname = null;
    target.mCbLike = null;
    target.mMessage = null;
    target.mTime = null;
    target.mDivider = null;
  }
}
