/*
 * Butter Knife binding for RecordAudioActivity. The constructor finds each view by id under the
 * given root, fills the activity's annotated fields and sends clicks on the record image, audition
 * and upload views to onViewClick. It keeps those three views so that unbind can detach their
 * listeners before clearing the fields and its own reference. unbind may run once; a second call
 * throws.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class RecordAudioActivity_ViewBinding implements Unbinder {
  private RecordAudioActivity targetActivity;

  private View playImgView;

  private View auditionView;

  private View uploadView;

  @UiThread
  public RecordAudioActivity_ViewBinding(RecordAudioActivity activity) {
    // Without an explicit root, views are looked up under the window's decor view, so the content
    // view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public RecordAudioActivity_ViewBinding(final RecordAudioActivity activity, View source) {
    this.targetActivity = activity;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // or method in that error.
    activity.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_record_audio_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    activity.txt_duration = Utils.findRequiredViewAsType(source, R.id.act_record_audio_duration, "field 'txt_duration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_record_audio_play_img, "field 'img_play' and method 'onViewClick'");
    activity.img_play = Utils.castView(view, R.id.act_record_audio_play_img, "field 'img_play'", ImageView.class);
    playImgView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // does not toggle recording twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onViewClick(clicked);
      }
    });
    activity.txt_tip = Utils.findRequiredViewAsType(source, R.id.act_record_audio_tip, "field 'txt_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_record_audio_audition, "field 'btn_play' and method 'onViewClick'");
    activity.btn_play = Utils.castView(view, R.id.act_record_audio_audition, "field 'btn_play'", TextView.class);
    auditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onViewClick(clicked);
      }
    });
    // The upload view has no activity field; it is kept here only so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.act_record_audio_upload, "method 'onViewClick'");
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onViewClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordAudioActivity activity = this.targetActivity;
    // A null target means unbind has already run.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.targetActivity = null;

    activity.mTitleBarLayout = null;
    activity.txt_duration = null;
    activity.img_play = null;
    activity.txt_tip = null;
    activity.btn_play = null;

    // Each listener holds the activity, so removing them drops those references along with the
    // fields.
    this.playImgView.setOnClickListener(null);
    this.playImgView = null;
    this.auditionView.setOnClickListener(null);
    this.auditionView = null;
    this.uploadView.setOnClickListener(null);
    this.uploadView = null;
  }
}
