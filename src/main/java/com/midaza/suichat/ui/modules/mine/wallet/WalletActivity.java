/*
 * Shows the wallet balance and sends taps on its menu rows to the recharge, withdrawal, bank card,
 * bill, red-packet record and pay-password screens. The balance text always comes from the money
 * stored in AccountManager: it is shown once during view setup and again each time the reload
 * started in onResume succeeds. Changing the pay password takes two requests: the password state
 * decides between the old-password dialog and the forgot screen, and a verified old password is
 * passed on in a Bundle to PasswordSetFirstActivity.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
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

import app.ui.listeners.wallet.WalletFinishListener;

/**
 * 我的钱包: the balance of /appuser/info and the ways into recharge, withdrawal, bank cards, bills,
 * red-packet records and the pay password.
 */
public class WalletActivity extends BaseActivity {

    @BindView(R.id.act_wallet_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_wallet_balance_txt)
    public TextView txt_balance;

    public static void start(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.my_wallet);
        mTitleBarLayout.setOnLeftClickListener(new WalletFinishListener(this));
        // Shows the stored amount at once, so the text is filled while the reload in onResume is
        // still out.
        showBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance changes on the screens this one opens, so it is fetched again each time.
        AccountManager.instance().loadUserInfo(new SimpleCallBack<UserInfo>() {
            @Override
            public void onError(ApiException e) {
                // On failure the balance shown before stays on screen.
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                showBalance();
            }
        });
    }

    private void showBalance() {
        txt_balance.setText(StringUtil.transformMoney(AccountManager.instance().getMoney()));
    }

    /**
     * These ids must match CLICK_IDS in WalletActivity_ViewBinding, which is where the click
     * listeners are actually attached.
     */
    @OnClick({R.id.act_wallet_recharge_root, R.id.act_wallet_withdraw_root, R.id.act_wallet_bank_root,
            R.id.act_wallet_bill_root, R.id.act_wallet_red_packet_root, R.id.act_wallet_pay_pwd_root, R.id.act_wallet_forget_pay_pwd_root})
    public void onViewClicked(View view) {
        // An id that matches no case does nothing.
        switch (view.getId()) {
            case R.id.act_wallet_recharge_root:
                WalletRechargeActivity.start(this);
                break;
            case R.id.act_wallet_withdraw_root:
                WithdrawActivity.start(this);
                break;
            case R.id.act_wallet_bank_root:
                MyBankActivity.start(this);
                break;
            case R.id.act_wallet_bill_root:
                MyBillActivity.start(this);
                break;
            case R.id.act_wallet_red_packet_root:
                RedPacketRecordsActivity.start(this);
                break;
            case R.id.act_wallet_pay_pwd_root:
                changePayPassword();
                break;
            case R.id.act_wallet_forget_pay_pwd_root:
                // Opens the same screen, with the same 0 argument, that changePayPassword opens
                // when no pay password is set yet.
                ForgetPayPasswordActivity.start(this, 0);
                break;
        }
    }

    /**
     * With a pay password set, the old one is checked first and the new one is entered twice;
     * without one, it is set after an SMS code.
     */
    private void changePayPassword() {
        UserAPI.getPayPassState(new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // Only the exact string "1" counts as a password being set; any other data,
                // including null, goes to the set-up branch.
                if ("1".equals(result.data)) {
                    new PayPasswordDialog(WalletActivity.this)
                            .title(R.string.enter_old_pay_pwd)
                            .content(null)
                            .listener((pwd, cancelled) -> {
                                // A cancelled dialog ends the flow without sending a request.
                                if (!cancelled) {
                                    verifyOldPassword(pwd);
                                }
                            })
                            .show();
                } else {
                    ForgetPayPasswordActivity.start(WalletActivity.this, 0);
                }
            }
        });
    }

    private void verifyOldPassword(String pwd) {
        // The loading indicator is hidden on both outcomes, so it never stays up after the request
        // ends.
        showLoading();
        PaymentAPI.verifyPayPassword(pwd, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // The server's error text is shown as received, so a wrong old password is
                // reported in the server's own words.
                ToastUtil.toastLongMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The verified old password goes to the next screen under the key old_pass, with 1
                // as start's second argument; the new password is entered there, not here.
                Bundle bundle = new Bundle();
                bundle.putString("old_pass", pwd);
                PasswordSetFirstActivity.start(WalletActivity.this, 1, bundle);
            }
        });
    }
}
