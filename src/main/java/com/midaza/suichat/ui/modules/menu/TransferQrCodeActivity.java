/*
 * Shows the signed-in user's transfer QR code. The image URL comes from the current account's user
 * info and is loaded into an ImageView with Glide. A default head image is shown as the
 * placeholder. The left title-bar action closes the screen.
 */
package com.midaza.suichat.ui.modules.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;


public class TransferQrCodeActivity extends BaseActivity {

    @BindView(R.id.act_transfer_qr_code_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_transfer_qr_code_img)
    public ImageView mQrCodeImg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_qr_code;
    }

    @Override
    public void initView() {
        mTitleBarLayout.setOnLeftClickListener(view -> onCloseClick(view));
        mTitleBarLayout.setTitle(R.string.custom_action_transfer);
        // Reads transferQRCode from the cached user info on every initView, so the image reflects
        // the account as it is when the screen opens.
        String qrCodeUrl = AccountManager.instance().getUserInfo().transferQRCode;
        Glide.with(this).load(qrCodeUrl)
                .placeholder(R.mipmap.image_head)
                .into(mQrCodeImg);
    }

    private void onBackClick(View view) {
        finish();
    }


    public void onCloseClick(View view) {
        finish();
    }

    @Override
    public void initData() {

    }

    /**
     * Plain launch with no extras; everything shown comes from AccountManager.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TransferQrCodeActivity.class);
        activity.startActivity(intent);
    }



}
