/*
 * Binds GenderActivity's four view fields to views in its layout, and unbind sets them back to
 * null. The one-argument constructor searches the activity window's decor view, so the content
 * view must already be set. findRequiredViewAsType fails with an exception when an id is missing
 * or the view has the wrong type.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class GenderActivity_ViewBinding implements Unbinder {
  private GenderActivity target;

  @UiThread
  public GenderActivity_ViewBinding(GenderActivity target) {
    // Uses the window's decor view as the root, so a view anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GenderActivity_ViewBinding(GenderActivity target, View source) {
    this.target = target;

    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_gender_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mGenderGroup = Utils.findRequiredViewAsType(source, R.id.act_gender_group, "field 'mGenderGroup'", RadioGroup.class);
    target.radio_boy = Utils.findRequiredViewAsType(source, R.id.act_gender_boy, "field 'radio_boy'", RadioButton.class);
    target.radio_girl = Utils.findRequiredViewAsType(source, R.id.act_gender_girl, "field 'radio_girl'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenderActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mGenderGroup = null;
    target.radio_boy = null;
    target.radio_girl = null;
  }
}
