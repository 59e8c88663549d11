/*
 * Lets the user withdraw a typed amount. initData fetches the bank card list in the background and
 * keeps the first card. The submit button checks the amount and that card before a
 * PayPasswordDialog asks for the pay password. Only an uncancelled dialog reaches withdraw, which
 * sends the amount, the card id and the password to PaymentAPI.withdraw while a loading indicator
 * shows.
 */
package com.midaza.suichat.ui.modules.mine.old;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.BankCard;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.dialog.PayPasswordDialog;

import app.ui.listeners.old.WithdrawalOldFinishListener;

/**
 * The earlier withdrawal screen: the typed amount goes to the first bound bank card once the pay
 * password confirms it; the server takes its fee and checks the balance.
 */
public class WithdrawalOldActivity extends BaseActivity {

    @BindView(R.id.act_withdrawal_old_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_withdrawal_old_amount_edit)
    public EditText edit_amount;

    /**
     * Null until the card list request returns at least one card. It stays null on an empty list
     * or a network error, and submitting is refused while it is null.
     */
    private BankCard bankCard;

    public static void start(Activity from) {
        from.startActivity(new Intent(from, WithdrawalOldActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal_old;
    }

    @Override
    public void initData() {
        // Not retried here. A failed request leaves the screen without a card for as long as it
        // stays open.
        PaymentAPI.getBankList(new SimpleCallBack<ResultsWrapper<BankCard>>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultsWrapper<BankCard> result) {
                if (!result.data.isEmpty()) {
                    bankCard = result.data.get(0);
                }
            }
        });
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.withdraw);
        mTitleBarLayout.setOnLeftClickListener(new WithdrawalOldFinishListener(this));
    }

    @OnClick(R.id.act_withdrawal_old_submit_btn)
    public void onSubmitClicked() {
        // The amount is sent as the trimmed text and is never parsed. Only an empty field is
        // rejected; no numeric or range check is made here.
        String amount = edit_amount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.toastShortMessage(R.string.input_hint_amount);
            return;
        }
        // Tapping submit before the card list has arrived also lands here, because bankCard is
        // still null then.
        if (bankCard == null) {
            ToastUtil.toastShortMessage(R.string.msg_bind_card_first);
            return;
        }
        // The dialog shows the typed amount as its content, alongside the password entry.
        new PayPasswordDialog(this)
                .title(R.string.withdraw)
                .content(amount)
                .listener((pwd, cancelled) -> {
                    // A cancelled dialog does nothing, and the typed amount stays in the field.
                    if (!cancelled) {
                        withdraw(amount, pwd);
                    }
                })
                .show();
    }

    private void withdraw(String amount, String pwd) {
        showLoading();
        // bankCard is read when the request is built, after the dialog closes. It was non-null at
        // the check in onSubmitClicked, and nothing in this class resets it.
        PaymentAPI.withdraw(amount, bankCard.id, pwd, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // The exception message is shown as is, and the screen stays open for another try.
                ToastUtil.toastLongMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastLongMessage(result.msg);
                // Reached whenever the request completes. The server's message is shown and the
                // user info is refreshed before the screen closes.
                AccountManager.instance().updateUserInfo();
                finish();
            }
        });
    }
}
