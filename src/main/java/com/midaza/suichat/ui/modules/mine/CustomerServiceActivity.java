/*
 * Shows the official customer-service screen: initView sets the title and fills the text view from
 * a string resource, and both the title bar's left button and the back key close the activity.
 * loadServiceConfig fetches the server configuration and renders its service field as rich text
 * into the same view. removeBrTags strips trailing line-break tags from an HTML string.
 */
package com.midaza.suichat.ui.modules.mine;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.ConfigInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import com.zzhoujay.richtext.RichText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerServiceActivity extends BaseActivity {

    @BindView(R.id.customer_service_titlebar)
    public TitleBarLayout mTitleBarLayout;

    @BindView(R.id.tv_service)
    public TextView tvService;

    public static void start(Context context) {
        Intent starter = new Intent(context, CustomerServiceActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    public void initView() {
        // 设置标题
        mTitleBarLayout.setTitle(R.string.official_service);

        mTitleBarLayout.setOnLeftClickListener(view -> finish());
        tvService.setText(R.string.customer_service_content);
    }

    @Override
    public void initData(){
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key finishes the activity and is consumed; other keys
        // and the up event go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadServiceConfig() {
        // The loading indicator is hidden in both callbacks, so each request ends with it closed.
        showLoading();
        ConfigAPI.getServerConfig(new SimpleCallBack<ResultWrapper<ConfigInfo>>() {
            @Override
            public void onError(ApiException error) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<ConfigInfo> data) {
                hideLoading();
                ConfigInfo config = data.data;
                // A response without a data object shows a load-failure toast and leaves the
                // current text in place.
                if(config != null) {
                    // RichText parses config.service as markup and sets the result on tvService.
                    RichText.from(config.service).into(tvService);
                }
                else {
                    ToastUtil.toastShortMessage(R.string.loading_failed);
                }
            }
        });
    }

    //去掉末尾的 <br/> 或 <br>
    public String removeBrTags(String htmlText) {
        // Define the pattern to match a <br/> or <br> tag at the end of the text
        Pattern pattern = Pattern.compile("^(.*)(<br/?>)$");

        // Matcher to match against the given input
        Matcher matcher = pattern.matcher(htmlText);

        // Loop until no trailing <br/> or <br> tag is left
        while (matcher.find()) {
            // Keep the text before the matched tag
            htmlText = matcher.group(1);
            // A Matcher stays bound to the string it was created from, so the shortened text needs
            // a new one. Example: "Hi<br/><br>" becomes "Hi<br/>" and then "Hi". Because . does
            // not match a line break and ^ anchors at the start of the input, text with a newline
            // before the tag, or with spaces after the last tag, comes back unchanged.
            matcher = pattern.matcher(htmlText);
        }

        // Text that does not end in a tag is returned as given.
        return htmlText;
    }
}
