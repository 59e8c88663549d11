package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.widgets.RoundImageView;
import com.midaza.suichat.R;

/**
 * Binds MineFragment's five view fields and connects nine clickable rows to onViewClick, then
 * undoes all of this in unbind. The customer-service and feedback rows are both fields and click
 * targets. The other seven rows are click targets only. Each clickable view is kept in its own
 * field solely so unbind can detach its listener.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Each of these nine fields holds the view that was given a click listener. Only unbind reads
   * them.
   */
  private View customerServiceView;

  private View feedbackView;

  private View qrCodeView;

  private View userInfoView;

  private View walletView;

  private View dynamicView;

  private View collectionView;

  private View qrcodeShareView;

  private View settingsView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // One local variable is reused for each clickable view in turn, before its reference is saved
    // in the matching field.
    View view;
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.frag_my_user_nickname_txt, "field 'txt_nickname'", TextView.class);
    target.txt_id = Utils.findRequiredViewAsType(source, R.id.frag_my_user_code_txt, "field 'txt_id'", TextView.class);
    target.img_portrait = Utils.findRequiredViewAsType(source, R.id.frag_my_user_portrait_img, "field 'img_portrait'", RoundImageView.class);
    // The view is looked up once, then cast for the field and given a listener, so the field and
    // the click target are the same object.
    view = Utils.findRequiredView(source, R.id.frag_my_customer_service_root, "field 'root_customer' and method 'onViewClick'");
    target.root_customer = Utils.castView(view, R.id.frag_my_customer_service_root, "field 'root_customer'", LineControllerView.class);
    customerServiceView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a quick double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_feedback_root, "field 'root_feedback' and method 'onViewClick'");
    target.root_feedback = Utils.castView(view, R.id.frag_my_feedback_root, "field 'root_feedback'", LineControllerView.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The remaining rows are only click targets, so no field on the fragment is set for them.
    view = Utils.findRequiredView(source, R.id.frag_my_qr_code, "method 'onViewClick'");
    qrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_user_info_root, "method 'onViewClick'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_wallet_root, "method 'onViewClick'");
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_dynamic_root, "method 'onViewClick'");
    dynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_collection_root, "method 'onViewClick'");
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_qrcode_share_root, "method 'onViewClick'");
    qrcodeShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_settings_root, "method 'onViewClick'");
    settingsView = view;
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
    MineFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views after its layout is gone.
    target.txt_nickname = null;
    target.txt_id = null;
    target.img_portrait = null;
    target.root_customer = null;
    target.root_feedback = null;

    // Removing each listener breaks the link from the view back to the fragment, since each
    // listener captures target.
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    walletView.setOnClickListener(null);
    walletView = null;
    dynamicView.setOnClickListener(null);
    dynamicView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
    qrcodeShareView.setOnClickListener(null);
    qrcodeShareView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
