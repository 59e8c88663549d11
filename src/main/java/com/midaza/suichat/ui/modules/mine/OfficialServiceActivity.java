/*
 * Shows three service entries that each open a chat with an account whose id comes from the server
 * config. initData fetches that config with ConfigAPI.getServerConfig, and only a successful
 * result reaches updateConfig. updateConfig attaches click listeners that carry the loaded
 * ConfigInfo, so the rows do nothing until the config arrives. Each listener calls openChat with
 * the matching id and a localized chat name, and openChat starts ChatActivity with a ChatInfo.
 */
package com.midaza.suichat.ui.modules.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.ConfigInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.chat.ChatActivity;

/**
 * Dscription 购买客服
 *
 */
public class OfficialServiceActivity extends BaseActivity {

    @BindView(R.id.ll_buying_agent)
    public LinearLayout mLlBuyingAgent;
    @BindView(R.id.ll_prepaid_recharge)
    public LinearLayout mLlPrepaidRecharge;
    @BindView(R.id.ll_transfer)
    public LinearLayout mLlTransfer;

    /**
     * Uses a plain startActivity, so any Context works and no result is returned.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OfficialServiceActivity.class);
        context.startActivity(intent);
    }


    private void onBuyingAgentClick(ConfigInfo data, View view) {
        // The buying-agent entry chats with the config's buyingAgent id; the other two use
        // prepaidRecharge and transferId.
        openChat(data.buyingAgent, getString(R.string.online_buying_agent));
    }

    private void onRechargeClick(ConfigInfo data, View view) {
        openChat(data.prepaidRecharge, getString(R.string.prepaid_recharge));
    }

    private void onTransferClick(ConfigInfo data, View view) {
        openChat(data.transferId, getString(R.string.transfer_from_remain));
    }

    private void onLeftClick(View view) {
        finish();
    }

    public void onBackClick(View view) {
        finish();
    }

    private void openChat(String userId, String chatName) {
        // Only the id and the display name are set on the ChatInfo before it is sent as the
        // "chatInfo" extra.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(userId);
        chatInfo.setChatName(chatName);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_services;
    }

    @Override
    public void initData() {
        // Both callbacks hide the loading indicator shown here.
        showLoading();
        ConfigAPI.getServerConfig( new SimpleCallBack<ResultWrapper<ConfigInfo>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<ConfigInfo> result) {
                hideLoading();
                // When the request fails or is refused, the rows are never given listeners, and
                // only a toast explains why.
                if (result.isSuccess()) {
                    OfficialServiceActivity.updateConfig(OfficialServiceActivity.this, result.data);
                } else {
                    ToastUtil.toastLongMessage(result.msg);
                }
            }
        });
    }

    /**
     * 更新配置
     *
     * @param activity
     * @param configInfo
     */
    public static void updateConfig(OfficialServiceActivity activity, ConfigInfo configInfo) {
        activity.bindServiceEntries(configInfo);
    }

    private void bindServiceEntries(ConfigInfo configInfo) {
        // Each lambda captures configInfo, so a tap uses the ids loaded at that time, and a later
        // call replaces all three listeners with ones for the newer config.
        mLlBuyingAgent.setOnClickListener(v -> onBuyingAgentClick(configInfo, v));
        mLlPrepaidRecharge.setOnClickListener(v -> onRechargeClick(configInfo, v));
        mLlTransfer.setOnClickListener(v -> onTransferClick(configInfo, v));
    }

    @Override
    public void initView() {
        // The title bar is found with findViewById, so the content view must already be set when
        // initView runs.
        TitleBarLayout titleBarLayout = findViewById(R.id.service_titlebar);
        titleBarLayout.setTitle(R.string.official_service);
        titleBarLayout.setOnLeftClickListener(this::onBackClick);
    }
}
