/*
 * Binds QrCodeActivity's annotated fields to views looked up in a source view tree and routes
 * clicks on the save and share buttons to its onViewClicked. Each button is kept in a field so
 * that unbind can detach its listener later. unbind nulls every bound field and may run only once.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class QrCodeActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here means the bindings are already
     * released.
     */
    private QrCodeActivity target;

    private View saveToAlbumView;
    private View shareView;

    @UiThread
    public QrCodeActivity_ViewBinding(QrCodeActivity target) {
        // Uses the window's decor view as the root, so the lookups search the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QrCodeActivity_ViewBinding(final QrCodeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted field description if the id is missing or
        // the view has the wrong type, so a layout change shows up here at bind time.
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_qr_code_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.shareQrCodeIcon = Utils.findRequiredViewAsType(source, R.id.qr_code_icon, "field 'shareQrCodeIcon'", ImageView.class);
        target.shareQrCodeNickname = Utils.findRequiredViewAsType(source, R.id.qr_code_nickname, "field 'shareQrCodeNickname'", TextView.class);
        target.tvShareQrCodeId = Utils.findRequiredViewAsType(source, R.id.tv_qr_code_id, "field 'tvShareQrCodeId'", TextView.class);
        target.shareQrCodeImg = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'shareQrCodeImg'", ImageView.class);
        target.rlView = Utils.findRequiredViewAsType(source, R.id.rl_view, "field 'rlView'", LinearLayout.class);
        target.mBgView = Utils.findRequiredView(source, R.id.qr_bg_root, "field 'mBgView'");
        view = Utils.findRequiredView(source, R.id.save_to_album_btn, "method 'onViewClicked'");
        saveToAlbumView = view;
        // The debouncing listener drops further clicks until it re-enables itself, which keeps a
        // double tap from saving twice or opening two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_btn, "method 'onViewClicked'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QrCodeActivity target = this.target;
        // A second unbind call fails fast here instead of dereferencing the button fields, which
        // were nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.shareQrCodeIcon = null;
        target.shareQrCodeNickname = null;
        target.tvShareQrCodeId = null;
        target.shareQrCodeImg = null;
        target.rlView = null;
        target.mBgView = null;

        // Removes the listeners, whose anonymous classes capture target, before the button
        // references are dropped.
        saveToAlbumView.setOnClickListener(null);
        saveToAlbumView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
