/*
 * Collects an amount, an optional count and a remark, then sends a red packet once the pay
 * password is confirmed. Each onResume refreshes whether the user has a pay password. onSubmit
 * checks the amount and that flag, then opens PayPasswordDialog; the confirmed password goes to
 * checkPassword and, once the server verifies it, to send. send picks one of three PaymentAPI
 * calls from the exclusive flag and the chat type, and a successful reply refreshes the account
 * info and closes the screen.
 */
package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.dialog.PayPasswordDialog;
import com.midaza.suichat.ui.modules.mine.wallet.ForgetPayPasswordActivity;

/**
 * Sends a red packet into the chat: to the friend of a one-to-one chat, a lucky packet shared by
 * a count of members in a group, or (exclusive) to one member of a group. The pay password is
 * checked in the dialog before the packet goes out.
 */
public class SendRedPackActivity extends BaseActivity {
    /**
     * txCode, chatType, exclusive and receiverTxCode are protected and filled from the intent in
     * initData. A subclass launched through the package-level start therefore gets the same
     * behavior.
     */
    protected String txCode;
    protected int chatType;
    protected boolean exclusive;
    protected String receiverTxCode;
    /**
     * Stays false until getPayPassState answers, so a submit made before then is redirected to set
     * a pay password.
     */
    private boolean hasPayPassword;

    public TitleBarLayout mTitleBar;
    public EditText mMoneyInput;
    public EditText mCountInput;
    public EditText mRemarkInput;

    /** txCode is the chat (IM id), chatType its conversation type; an exclusive packet names its receiver (IM id). */
    public static void start(Activity activity, String txCode, int chatType, boolean exclusive, String receiverTxCode) {
        start(activity, SendRedPackActivity.class, txCode, chatType, exclusive, receiverTxCode);
    }

    /**
     * Package-level so that a subclass can launch itself with its own class while reusing the same
     * extras.
     */
    static void start(Activity activity, Class<?> screen, String txCode, int chatType, boolean exclusive, String receiverTxCode) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("extra_tx_code", txCode);
        intent.putExtra("extra_type", chatType);
        intent.putExtra("extra_exclusive", exclusive);
        intent.putExtra("extra_receiver", receiverTxCode);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_red_pack;
    }

    @Override
    public void initData() {
        txCode = getIntent().getStringExtra("extra_tx_code");
        // A missing type means a one-to-one chat.
        chatType = getIntent().getIntExtra("extra_type", V2TIMConversation.V2TIM_C2C);
        exclusive = getIntent().getBooleanExtra("extra_exclusive", false);
        receiverTxCode = getIntent().getStringExtra("extra_receiver");
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.send_red_pack_title_bar);
        mMoneyInput = findViewById(R.id.send_red_pack_money);
        mCountInput = findViewById(R.id.send_red_pack_count);
        mRemarkInput = findViewById(R.id.send_red_pack_remark);
        mTitleBar.setTitle(exclusive ? R.string.avatar_operating_b : R.string.red_pack);
        mTitleBar.setOnLeftClickListener(v -> finish());
        // Only a lucky group packet is shared by a count of members.
        findViewById(R.id.send_red_pack_count_layout).setVisibility(
                chatType == V2TIMConversation.V2TIM_GROUP && !exclusive ? View.VISIBLE : View.GONE);
        findViewById(R.id.send_red_pack_submit).setOnClickListener(v -> onSubmit());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a password set in ForgetPayPasswordActivity is picked up
        // on return. An error leaves the last value unchanged.
        UserAPI.getPayPassState(new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                // The server's data "1" marks a set pay password. Any other value, including null,
                // counts as none.
                hasPayPassword = "1".equals(baseResult.data);
            }
        });
    }

    private void onSubmit() {
        String money = mMoneyInput.getText().toString().trim();
        // Only an empty amount is rejected here; nothing else about the amount is checked locally.
        if (TextUtils.isEmpty(money)) {
            ToastUtil.toastLongMessage(R.string.red_pack_msg_money);
            return;
        }
        if (!hasPayPassword) {
            ToastUtil.toastShortMessage(R.string.red_pack_msg_paypass);
            // Opens the pay-password screen with argument 0 and stops, so the user must submit
            // again afterwards.
            ForgetPayPasswordActivity.start(this, 0);
            return;
        }
        // The dialog can't be dismissed by tapping outside it, and it shows the amount formatted
        // by StringUtil.transformMoney.
        new PayPasswordDialog(this)
                .cancelable(false)
                .title(R.string.red_pack)
                .content(StringUtil.transformMoney(money))
                .listener((pwd, cancelled) -> {
                    // A cancelled dialog or an empty password does nothing, so no loading state is
                    // started.
                    if (!cancelled && !TextUtils.isEmpty(pwd)) {
                        checkPassword(money, pwd);
                    }
                })
                .show();
    }

    private void checkPassword(String money, String pwd) {
        // Loading stays on across both requests: checkPassword's success goes straight to send,
        // and send's callbacks hide it.
        showLoading();
        PaymentAPI.verifyPayPassword(pwd, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult result) {
                // The verified password is also passed on to the send request.
                send(money, pwd);
            }
        });
    }

    private void send(String money, String pwd) {
        SimpleCallBack<BaseResult> callBack = new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The server message is shown whether or not the send succeeded.
                ToastUtil.toastLongMessage(result.msg);
                if (result.isSuccess()) {
                    // Refreshes the stored user info after a successful send, before the screen
                    // closes.
                    AccountManager.instance().updateUserInfo();
                    finish();
                }
            }
        };
        String remark = mRemarkInput.getText().toString().trim();
        // exclusive is checked first, so an exclusive packet in a group goes to
        // sendExclusiveRedPacket, not the group call. The count field is read only for a lucky
        // group packet, which matches the visibility set in initView.
        if (exclusive) {
            PaymentAPI.sendExclusiveRedPacket(txCode, receiverTxCode, money, remark, pwd, callBack);
        } else if (chatType == V2TIMConversation.V2TIM_GROUP) {
            PaymentAPI.sendGroupRedPacket(txCode, money, mCountInput.getText().toString().trim(), remark, pwd, callBack);
        } else {
            PaymentAPI.sendRedPacket(txCode, money, remark, pwd, callBack);
        }
    }
}
