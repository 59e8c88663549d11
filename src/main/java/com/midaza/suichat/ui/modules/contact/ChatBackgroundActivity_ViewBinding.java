/*
 * Connects ChatBackgroundActivity to its layout. It looks up the title bar into mTitleBarLayout
 * and attaches click listeners to the album, take-picture and restore views, all of which call
 * onViewClick. unbind removes these links and may run only once.
 */
package com.midaza.suichat.ui.modules.contact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class ChatBackgroundActivity_ViewBinding implements Unbinder {
  private ChatBackgroundActivity target;

  private View albumView;

  private View takePictureView;

  private View restoreView;

  @UiThread
  public ChatBackgroundActivity_ViewBinding(ChatBackgroundActivity target) {
    // Uses the window's decor view as the root, so the ids are searched in the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatBackgroundActivity_ViewBinding(final ChatBackgroundActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has another type; the quoted text names the field in that
    // error.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_chat_background_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    view = Utils.findRequiredView(source, R.id.act_chat_background_album, "method 'onViewClick'");
    albumView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start two pickers
    // or uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_chat_background_take_picture, "method 'onViewClick'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_chat_background_restore, "method 'onViewClick'");
    restoreView = view;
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
    ChatBackgroundActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;

    // Removing the listeners means the views no longer refer to the activity after unbinding.
    albumView.setOnClickListener(null);
    albumView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;
    restoreView.setOnClickListener(null);
    restoreView = null;
  }
}
