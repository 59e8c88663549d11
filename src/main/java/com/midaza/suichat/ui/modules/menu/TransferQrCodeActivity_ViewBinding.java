/*
 * Connects the transfer QR code screen's title bar and image view to the activity's fields by id.
 * The one-argument constructor searches the window's decor view. unbind nulls both fields and
 * throws if called again.
 */
package com.midaza.suichat.ui.modules.menu;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class TransferQrCodeActivity_ViewBinding implements Unbinder {
  private TransferQrCodeActivity target;

  @UiThread
  public TransferQrCodeActivity_ViewBinding(TransferQrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferQrCodeActivity_ViewBinding(TransferQrCodeActivity target, View source) {
    this.target = target;

    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_transfer_qr_code_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mQrCodeImg = Utils.findRequiredViewAsType(source, R.id.act_transfer_qr_code_img, "field 'mQrCodeImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferQrCodeActivity target = this.target;
    // Guards against double unbinding, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mQrCodeImg = null;
  }
}
