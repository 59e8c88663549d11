/*
 * Binds BillDetailActivity's title bar, type and amount labels, and time and source rows to views
 * in its layout, and nulls those fields on unbind. Each lookup is required, so a missing id or a
 * mismatched view class throws while binding, naming the field in the message.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class BillDetailActivity_ViewBinding implements Unbinder {
  private BillDetailActivity target;

  @UiThread
  public BillDetailActivity_ViewBinding(BillDetailActivity target) {
    // Defaults the search root to the window decor view, which needs the activity's content view
    // to be in place already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillDetailActivity_ViewBinding(BillDetailActivity target, View source) {
    this.target = target;

    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_bill_detail_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.txt_type = Utils.findRequiredViewAsType(source, R.id.act_bill_detail_type_txt, "field 'txt_type'", TextView.class);
    target.txt_amount = Utils.findRequiredViewAsType(source, R.id.act_bill_detail_amount_txt, "field 'txt_amount'", TextView.class);
    target.root_time = Utils.findRequiredViewAsType(source, R.id.act_bill_detail_time_layout, "field 'root_time'", LineControllerView.class);
    target.root_source = Utils.findRequiredViewAsType(source, R.id.act_bill_detail_source_layout, "field 'root_source'", LineControllerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillDetailActivity target = this.target;
    // Clearing target first makes unbind one-shot: a repeat call throws rather than touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.txt_type = null;
    target.txt_amount = null;
    target.root_time = null;
    target.root_source = null;
  }
}
