/*
 * Shows the app version and, at most once per run, asks the server for the latest version, showing
 * a toast if a newer build exists. The two view fields are filled by the binding class from the
 * activity_about layout. initView dereferences them, so binding must happen first. The update
 * check is gated by a flag on the shared AccountManager instance. That flag is set only in the
 * success callback, so a failed request leaves it unset and a later visit will ask again.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.VersionData;
import com.tencent.qcloud.tim.uikit.component.widgets.skin.SkinTextView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import shared.app.common.utils.DeviceUtils;

/**
 *  关于
 */
public class AboutActivity extends BaseActivity {

    /**
     * Public and non-final so the binding class can assign it directly.
     */
    @BindView(R.id.act_about_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_about_version)
    public SkinTextView txt_version;


    /* -----------------------------------------------------------------------------
     * 静态方法
     * */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    /* -----------------------------------------------------------------------------
     * Controller 事件处理
     * */
    private void onLeftClick(View v) {
        finish();
    }

    /* -----------------------------------------------------------------------------
     * 首次进入 Activity 初始化控件
     */
    @Override
    public void initView() {
        mTitleBarLayout.setOnLeftClickListener(v -> onLeftClick(v));
        mTitleBarLayout.setTitle(R.string.about);
        // Label is V, the version name, a dash, then the integer version code, e.g. name 1.2.0 and
        // code 12 give V1.2.0 — 12.
        txt_version.setText("V" + DeviceUtils.getVersionName(this) + " — " + DeviceUtils.getVersionCode(this));
        // 检测版本更新：每次运行只检测一次
        if (!AccountManager.instance().isCheckUpdate()) {
            ConfigAPI.upgrade(new SimpleCallBack<ResultWrapper<VersionData>>() {
                @Override
                public void onError(ApiException e) {
                }

                @Override
                public void onSuccess(ResultWrapper<VersionData> result) {
                    // The flag is set before the result is inspected, so a response that reports
                    // failure still counts as this run's check; only onError leaves it unset.
                    AccountManager.instance().setCheckUpdate(true);
                    // A toast appears only when the server's code is strictly greater than the
                    // installed code; an equal or lower code stays silent.
                    if (result.isSuccess() && result.data.getVersionCode() > DeviceUtils.getVersionCode(AboutActivity.this)) {
                        ToastUtil.toastLongMessage(getString(R.string.new_version_found, result.data.getVersionName()));
                    }
                }
            });
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Public entry that closes the screen the same way as the title bar's back arrow.
     */
    public void onCloseClick(View view) {
        finish();
    }
}
