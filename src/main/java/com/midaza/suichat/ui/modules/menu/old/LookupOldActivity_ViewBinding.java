/*
 * Binds the lookup screen's views to the activity's fields and routes clicks on the search field,
 * the scan row and the iv_add_more view to one onViewClicked method. The views that get listeners
 * are kept in fields so unbind can detach those listeners as well as null the activity's fields.
 */
package com.midaza.suichat.ui.modules.menu.old;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.midaza.suichat.R;

public class LookupOldActivity_ViewBinding implements Unbinder {
  private LookupOldActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View etAddMoreView;

  private View rlScanView;

  private View addMoreView;

  @UiThread
  public LookupOldActivity_ViewBinding(LookupOldActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookupOldActivity_ViewBinding(final LookupOldActivity target, View source) {
    this.target = target;

    // Reused for each click-bound view: it is found first, then cast into its field where there is
    // one, then given a listener.
    View view;
    target.radioGroupAddMore = Utils.findRequiredViewAsType(source, R.id.radioGroup_add_more, "field 'radioGroupAddMore'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.et_add_more, "field 'etAddMore' and method 'onViewClicked'");
    target.etAddMore = Utils.castView(view, R.id.et_add_more, "field 'etAddMore'", TextView.class);
    etAddMoreView = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one another, so a
    // double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.iconScan = Utils.findRequiredViewAsType(source, R.id.icon_scan, "field 'iconScan'", ImageView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvScan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_scan, "field 'rlScan' and method 'onViewClicked'");
    target.rlScan = Utils.castView(view, R.id.rl_scan, "field 'rlScan'", RelativeLayout.class);
    rlScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This view has no field on the activity. It is stored only here so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.iv_add_more, "method 'onViewClicked'");
    addMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LookupOldActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroupAddMore = null;
    target.etAddMore = null;
    target.iconScan = null;
    target.tvScan = null;
    target.rlScan = null;

    // Removes the listeners because each anonymous listener holds a reference to the activity.
    etAddMoreView.setOnClickListener(null);
    etAddMoreView = null;
    rlScanView.setOnClickListener(null);
    rlScanView = null;
    addMoreView.setOnClickListener(null);
    addMoreView = null;
  }
}
