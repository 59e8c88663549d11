/*
 * Fetches the profile to learn whether a receipt code picture is already on file, and shows it.
 * The user can then pick one image with Matisse and send it to the server. The bound flag, set by
 * the profile and by each successful upload, chooses between the first-time upload and the
 * replacing update, and the button's label follows it. Every network call shows loading first and
 * hides it on both success and error.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UploadFileAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import app.main.core.media.image.PickerImageEngine;
import app.ui.mine.listeners.BindAlipayFinishListener;

import java.util.List;

/**
 * Binds the user's Alipay account by its receipt code picture: the first picture is uploaded, a
 * later one replaces it.
 */
public class BindAlipayActivity extends BaseActivity {

    /**
     * Request code for the picker; onActivityResult ignores results for any other code.
     */
    private static final int REQUEST_PICK = 521;

    @BindView(R.id.act_bind_alipay_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.act_bind_alipay_code_img)
    public ImageView img_code;
    @BindView(R.id.act_bind_alipay_btn)
    public TextView btn_bind;

    /**
     * Mirrors the last url passed to showAlipay: true for a non-empty url, false for null or
     * empty.
     */
    private boolean bound;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BindAlipayActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_alipay;
    }

    @Override
    public void initData() {
        // Runs when the screen is set up, so the picture and label reflect what the server holds.
        loadUserInfo();
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.bind_alipay);
        mTitleBar.setOnLeftClickListener(new BindAlipayFinishListener(this));
    }

    private void loadUserInfo() {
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
                // A null or empty alipayUrl leaves the label at bind_alipay and does not load an
                // image.
                showAlipay(userInfo.alipayUrl);
            }
        });
    }

    private void showAlipay(String url) {
        bound = !TextUtils.isEmpty(url);
        // The label and bound change together, so the button text always names the call the next
        // pick will make.
        btn_bind.setText(bound ? R.string.change_alipay : R.string.bind_alipay);
        if (bound) {
            Glide.with(this).load(url).into(img_code);
        }
    }

    @OnClick(R.id.act_bind_alipay_btn)
    public void onBindClicked() {
        // Only images can be chosen and at most one, so the result holds no more than one path.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .maxSelectable(1)
                .imageEngine(new PickerImageEngine())
                .forResult(REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, results for other requests and missing data return quietly, before any
        // loading is shown.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> paths = Matisse.obtainPathResult(data);
        // An empty pick also returns before any loading is shown.
        if (paths.isEmpty()) {
            return;
        }
        SimpleCallBack<BaseResult> callBack = new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.upload_failed);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The server's msg is shown for both success and failure.
                ToastUtil.toastLongMessage(result.msg);
                if (result.isSuccess()) {
                    // On success, result.data is taken as the new picture url, so bound becomes
                    // true and the next pick goes through updateAlipay.
                    showAlipay(result.data);
                }
            }
        };
        // Loading is shown only once a path exists, and both callback methods hide it.
        showLoading();
        if (bound) {
            // Only the first path is sent; maxSelectable 1 means there is no other.
            UploadFileAPI.updateAlipay(paths.get(0), callBack);
        } else {
            UploadFileAPI.uploadAlipay(paths.get(0), callBack);
        }
    }
}
