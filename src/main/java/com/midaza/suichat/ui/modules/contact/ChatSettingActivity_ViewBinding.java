/*
 * Connects ChatSettingActivity to its layout. It looks up the title bar, avatar, nickname, pin
 * switch and mute switch into the activity's bound fields. It also attaches click listeners to the
 * add, avatar, background and clear-records views, all of which call onViewClick, which tells them
 * apart by view id. unbind clears those fields and listeners, and a second call throws.
 */
package com.midaza.suichat.ui.modules.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  private ChatSettingActivity target;

  private View addImgView;

  private View avatarRootView;

  private View backgroundView;

  private View clearRecordsView;

  @UiThread
  public ChatSettingActivity_ViewBinding(ChatSettingActivity target) {
    // Uses the window's decor view as the root, so lookups cover the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has another type; the quoted text names the field
    // in that error.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_chat_set_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.act_chat_set_avatar, "field 'mAvatarImg'", ImageView.class);
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.act_chat_set_nickname, "field 'txt_nickname'", TextView.class);
    target.mChatTopView = Utils.findRequiredViewAsType(source, R.id.act_chat_set_to_top, "field 'mChatTopView'", LineControllerView.class);
    target.mDisturbView = Utils.findRequiredViewAsType(source, R.id.act_chat_set_mute_notifications, "field 'mDisturbView'", LineControllerView.class);
    // Click views are kept in fields so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.act_chat_set_add_img, "method 'onViewClick'");
    addImgView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap does not open two screens
    // or two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_set_avatar_root, "method 'onViewClick'");
    avatarRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_chat_set_background, "method 'onViewClick'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_chat_set_clear_records, "method 'onViewClick'");
    clearRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSettingActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the bound fields releases the views held by the activity.
    target.mTitleBarLayout = null;
    target.mAvatarImg = null;
    target.txt_nickname = null;
    target.mChatTopView = null;
    target.mDisturbView = null;

    // Removing the listeners means the views no longer refer to the activity after unbinding.
    addImgView.setOnClickListener(null);
    addImgView = null;
    avatarRootView.setOnClickListener(null);
    avatarRootView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
    clearRecordsView.setOnClickListener(null);
    clearRecordsView = null;
  }
}
