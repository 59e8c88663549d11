/*
 * Connects the settings screen's views to the activity and sends clicks on its twelve rows and
 * buttons to one handler, the activity's onViewClick. The constructor looks up each view under the
 * source view. It assigns six of them to activity fields, and for twelve it keeps a reference here
 * and attaches a debounced click listener. unbind undoes this exactly once: it nulls the activity
 * fields, detaches every listener and drops the kept references. Both constructors are marked
 * @UiThread, and a second unbind throws.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class MySettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose onViewClick receives clicks. unbind sets it to
   * null, and that null is also the "already cleared" flag checked on entry.
   */
  private MySettingActivity target;

  /**
   * Each of these references is held only so unbind can remove the click listener later. Six of
   * the clickable rows have no activity field, so this is the only place they are reachable.
   */
  private View clearCacheRootView;

  private View languageRootView;

  private View skinRootView;

  private View logoutRootView;

  private View clearChatHistoryRootView;

  private View loginPasswordModifyRootView;

  private View loginPasswordForgetRootView;

  private View fontRootView;

  private View groupMessageRootView;

  private View allowReceiveRootView;

  private View aboutRootView;

  private View signOutButton;

  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target) {
    // Searches the whole window decor view, so the content layout must already be set. Otherwise
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySettingActivity_ViewBinding(final MySettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text only names the field in that error message.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_setting_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    // The view is found once and then cast, so the same object is stored in root_cache, kept for
    // unbinding and given the listener.
    view = Utils.findRequiredView(source, R.id.act_setting_clear_cache_root, "field 'root_cache' and method 'onViewClick'");
    target.root_cache = Utils.castView(view, R.id.act_setting_clear_cache_root, "field 'root_cache'", LineControllerView.class);
    clearCacheRootView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a posted
    // main-thread task. A quick double tap therefore reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onViewClick with the clicked view, so the activity must
        // tell the rows apart by the view's id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_setting_language_root, "field 'root_language' and method 'onViewClick'");
    target.root_language = Utils.castView(view, R.id.act_setting_language_root, "field 'root_language'", LineControllerView.class);
    languageRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_setting_skin_root, "field 'root_skin' and method 'onViewClick'");
    target.root_skin = Utils.castView(view, R.id.act_setting_skin_root, "field 'root_skin'", LineControllerView.class);
    skinRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // root_disturb is bound as a field only; no click listener is attached to it here.
    target.root_disturb = Utils.findRequiredViewAsType(source, R.id.act_setting_disturb_root, "field 'root_disturb'", LineControllerView.class);
    view = Utils.findRequiredView(source, R.id.act_setting_logout_root, "field 'root_logout' and method 'onViewClick'");
    target.root_logout = Utils.castView(view, R.id.act_setting_logout_root, "field 'root_logout'", LineControllerView.class);
    logoutRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // From here on the rows are bound for clicks only. No activity field is assigned, so the local
    // reference is the only handle that unbind can use.
    view = Utils.findRequiredView(source, R.id.act_setting_clear_chat_history_root, "method 'onViewClick'");
    clearChatHistoryRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_setting_login_password_modify_root, "method 'onViewClick'");
    loginPasswordModifyRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_setting_login_password_forget_root, "method 'onViewClick'");
    loginPasswordForgetRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_setting_font_root, "method 'onViewClick'");
    fontRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_setting_group_message_root, "method 'onViewClick'");
    groupMessageRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_setting_allow_receive_root, "method 'onViewClick'");
    allowReceiveRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_setting_about_root, "method 'onViewClick'");
    aboutRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The sign-out button goes through the same onViewClick as the rows above, so its id needs its
    // own branch there.
    view = Utils.findRequiredView(source, R.id.act_setting_sign_out_btn, "method 'onViewClick'");
    signOutButton = view;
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
    MySettingActivity target = this.target;
    // Throws on a second call instead of dereferencing the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding counts as released from this point on.
    this.target = null;

    // Resets only the six fields assigned in the constructor, including root_disturb, which has no
    // listener to remove.
    target.mTitleBarLayout = null;
    target.root_cache = null;
    target.root_language = null;
    target.root_skin = null;
    target.root_disturb = null;
    target.root_logout = null;

    // Removing the listeners matters because each anonymous listener holds the activity through
    // target. Any view that outlives the activity would otherwise keep it in memory.
    clearCacheRootView.setOnClickListener(null);
    clearCacheRootView = null;
    languageRootView.setOnClickListener(null);
    languageRootView = null;
    skinRootView.setOnClickListener(null);
    skinRootView = null;
    logoutRootView.setOnClickListener(null);
    logoutRootView = null;
    clearChatHistoryRootView.setOnClickListener(null);
    clearChatHistoryRootView = null;
    loginPasswordModifyRootView.setOnClickListener(null);
    loginPasswordModifyRootView = null;
    loginPasswordForgetRootView.setOnClickListener(null);
    loginPasswordForgetRootView = null;
    fontRootView.setOnClickListener(null);
    fontRootView = null;
    groupMessageRootView.setOnClickListener(null);
    groupMessageRootView = null;
    allowReceiveRootView.setOnClickListener(null);
    allowReceiveRootView = null;
    aboutRootView.setOnClickListener(null);
    aboutRootView = null;
    signOutButton.setOnClickListener(null);
    signOutButton = null;
  }
}
