/*
 * Shows one QR code image, chosen by an int extra: type 1 loads the download link from the server
 * config, type 2 the user's own QR code, and any other value the user's receipt QR code. initView
 * tints the background with the stored skin color, and initData reads the type, asks for storage
 * permission and then starts one of the two loaders. Both loaders show a loading indicator, hide
 * it in each callback, and hand a URL to loadQrImage. The user path also fills the avatar, name
 * and id views. The save button renders rlView to a bitmap, and the share button opens a
 * ShareDialog.
 */
package com.midaza.suichat.ui.modules.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.dialog.ShareDialog;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.ConfigInfo;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;


public class QrCodeActivity extends BaseActivity {

    @BindView(R.id.act_qr_code_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.qr_code_icon)
    public ImageView shareQrCodeIcon;
    @BindView(R.id.qr_code_nickname)
    public TextView shareQrCodeNickname;
    @BindView(R.id.tv_qr_code_id)
    public TextView tvShareQrCodeId;
    @BindView(R.id.qr_code_img)
    public ImageView shareQrCodeImg;
    @BindView(R.id.rl_view)
    public LinearLayout rlView;
    @BindView(R.id.qr_bg_root)
    public View mBgView;

    private int type;

    /**
     * Launches this screen with the mode passed under the same extra key that initData reads, for
     * example start(ctx, 2) for the user's own QR code.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("extra_type_int", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code;
    }
    @Override
    public int statusBarType() {
        return 0;
    }


    @Override
    public boolean isLightStatusBar(){
        return false;
    }
    @Override
    public void initView() {
        mTitleBarLayout.setLeftIcon(R.drawable.vd_icon_back_white);
        mTitleBarLayout.setTitle(R.string.qr_code);
        mTitleBarLayout.getMiddleTitle().setTextColor(Color.WHITE);
        mTitleBarLayout.setOnLeftClickListener(v -> finish());
        // Tints the drawable that backs the qr_bg_root view. The stored "skin_color" falls back to
        // #5250BE when the key is absent, and an empty stored value leaves the tint unchanged.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        Drawable mDrawable = mBgView.getBackground();
        String color = SharedPreferencesUtils.getString(TXApplication.getAppContext(),"skin_color","#5250BE");
        if (!TextUtils.isEmpty(color)){
            mDrawable.setTint(Color.parseColor(color));
        }
    }

    @Override
    public void initData() {
        // Defaults to 1 when no extra is present, so an intent built without start() shows the
        // download QR code.
        type = getIntent().getIntExtra("extra_type_int", 1);
        // Runs before either loader starts. It asks for both storage permissions together, but
        // only if write access is not yet granted, using request code 1.
        checkPermission();
        if (type == 1){
            // type 1 shows the download link from the server config
            loadDownloadQrCode();
        }else {
           // Reached for every type other than 1, for example 2 and 3 alike. The URL choice
           // happens later, in onSuccess.
           loadUserQrCode();
        }
    }

    @OnClick({R.id.save_to_album_btn, R.id.share_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.save_to_album_btn:
                FileUtil.saveBitmapFromView(rlView, true);
                break;
            case R.id.share_btn:
                new ShareDialog(this).show();
                break;
        }
    }

    private void checkPermission(){
        // 要申请的多个权限
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 检测是否需要申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 发起请求
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    private void loadUserQrCode() {
        // Paired with hideLoading in both callbacks below, so the indicator clears on success and
        // on failure alike.
        showLoading();
        AccountManager.instance().loadUserInfo(new SimpleCallBack<UserInfo>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                hideLoading();
                // Fills the avatar, name and id views before the QR image starts loading.
                QrCodeActivity.this.bindUserInfo(userInfo);
                // Type 1 never reaches this point, so type 2 picks qrCode and every other value,
                // for example 3, picks receiptQRCode.
                String url = type == 2 ?
                        userInfo.qrCode : userInfo.receiptQRCode;
                loadQrImage(url);
            }
        });
    }

    private void loadDownloadQrCode() {
        showLoading();
        ConfigAPI.getServerConfig(new SimpleCallBack<ResultWrapper<ConfigInfo>>() {
            @Override
            public void onError(ApiException e) {
                // On a network error this path only hides the loader and shows no toast, unlike
                // the user QR path.
                hideLoading();
            }

            @Override
            public void onSuccess(ResultWrapper<ConfigInfo> configInfoResultWrapper) {
                hideLoading();
                // A reply that arrives but is not marked successful shows the server's msg text
                // instead of an image.
                if (configInfoResultWrapper.isSuccess()) {
                   loadQrImage(configInfoResultWrapper.data.downloadLink);
                } else {
                    ToastUtil.toastLongMessage(configInfoResultWrapper.msg);
                }
            }
        });
    }

    private void loadQrImage(String url) {
        // Loads through the application context, so the request follows the application lifecycle
        // and not this activity's. The placeholder stays visible until the image arrives.
        Glide.with(this.getApplication()).load(url).placeholder(R.mipmap.image_head).into(shareQrCodeImg);
    }

    private void bindUserInfo(UserInfo userInfo) {
        // Crops the avatar to a circle, and default_head covers both the loading state and a
        // failed load.
        Glide.with(this.getApplication()).load(userInfo.avatarUrl).placeholder(R.drawable.default_head)
                .error(R.drawable.default_head).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(shareQrCodeIcon);
        // Falls back to userCode when nickname is null or empty, so the name view is never left
        // blank for a user with a code.
        String name = !TextUtils.isEmpty( userInfo.nickname) ? userInfo.nickname : userInfo.userCode;
        shareQrCodeNickname.setText(name);
        // Formats userCode into the profile_id string resource, so the id view always shows the
        // code even when the name already does.
        String txt = getString(R.string.profile_id, userInfo.userCode);
        tvShareQrCodeId.setText(txt);
    }

    /**
     * Has the same effect as the title bar's left icon: it closes the screen.
     */
    public void onBackButtonClicked(View v){
        finish();
    }


}
