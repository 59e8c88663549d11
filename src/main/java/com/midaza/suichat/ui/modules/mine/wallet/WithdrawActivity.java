/*
 * Withdraws part of the balance to a bound bank card after a local balance check and the pay
 * password. initData fetches the fee values and the bound cards in parallel; until the fee
 * arrives, feeRate and feeMin are 0, so the fee shown is 0. The fee text is recomputed on every
 * edit of the amount field through amount() and fee(), and submitWithdraw repeats the same
 * calculation to check that amount plus fee fits in the balance stored in AccountManager. Once the
 * pay password dialog confirms, withdraw sends the typed amount, the card id and the password,
 * refreshes the account and closes the screen.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.dialog.PayPasswordDialog;

import app.ui.listeners.wallet.WithdrawFinishListener;

/**
 * 提现: an amount of the balance goes to a bound bank card; the fee of /apptixian/shouxvfei is
 * taken from the balance on top of it, and the pay password confirms.
 */
public class WithdrawActivity extends BaseActivity {
    /**
     * Request code for MyBankActivity's chooser, checked in onActivityResult before a card is
     * read.
     */
    private static final int REQUEST_CHOOSE_CARD = 0x302;

    @BindView(R.id.act_withdraw_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_withdraw_balance_txt)
    public TextView txt_balance;
    @BindView(R.id.act_withdraw_card_txt)
    public TextView txt_card;
    @BindView(R.id.act_withdraw_amount_edit)
    public EditText edit_amount;
    @BindView(R.id.act_withdraw_fee_txt)
    public TextView txt_fee;

    /**
     * The first bound card from initData until the user picks another; null while none is bound,
     * which stops submitWithdraw before the dialog.
     */
    private BankCard bankCard;
    /** The fee is the rate times the amount, but never less than the minimum. */
    private float feeRate;
    private float feeMin;

    public static void start(Activity from) {
        from.startActivity(new Intent(from, WithdrawActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initData() {
        PaymentAPI.getWithdrawFee(new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // Both values are read from the result's custom info under the keys feilv and
                // zuidi; showFee runs right after, so the fee text updates even if an amount was
                // typed first.
                feeRate = Float.parseFloat(result.getCustomInfo("feilv"));
                feeMin = Float.parseFloat(result.getCustomInfo("zuidi"));
                showFee();
            }
        });
        PaymentAPI.getBankList(new SimpleCallBack<ResultsWrapper<BankCard>>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(ResultsWrapper<BankCard> result) {
                // The null check keeps a card already picked through the chooser from being
                // replaced when the list arrives later.
                if (bankCard == null && !result.data.isEmpty()) {
                    showCard(result.data.get(0));
                }
            }
        });
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.withdraw);
        mTitleBarLayout.setOnLeftClickListener(new WithdrawFinishListener(this));
        // The balance line is filled once from the stored money and is not updated again while
        // this screen is open.
        txt_balance.setText(getString(R.string.withdraw_balance,
                StringUtil.transformMoney(AccountManager.instance().getMoney())));
        edit_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit recomputes the fee; the other two watcher methods stay empty.
                showFee();
            }
        });
    }

    /**
     * Text that does not parse, including an empty field or something like 1.2.3, counts as 0
     * instead of throwing.
     */
    private float amount() {
        try {
            return Float.parseFloat(edit_amount.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Rounds to cents: with feeRate 0.006 and feeMin 2, an amount of 100 gives max(2, 0.6) = 2.00
     * and 1000 gives 6.00; with feeMin 1, 333 gives 1.998, times 100 is 199.8, which rounds to
     * 200, so 2.00.
     */
    private float fee(float amount) {
        return Math.round(Math.max(feeMin, amount * feeRate) * 100) / 100f;
    }

    private void showFee() {
        txt_fee.setText(getString(R.string.withdraw_fee, StringUtil.transformMoney(fee(amount()))));
    }

    private void showCard(BankCard card) {
        bankCard = card;
        txt_card.setText(card.bankName + " " + getString(R.string.bank_encry, card.housiwei));
    }

    @OnClick({R.id.act_withdraw_card_txt, R.id.act_withdraw_submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_withdraw_card_txt:
                MyBankActivity.startForChoose(this, REQUEST_CHOOSE_CARD);
                break;
            case R.id.act_withdraw_submit_btn:
                submitWithdraw();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_CARD && resultCode == RESULT_OK && data != null) {
            showCard((BankCard) data.getSerializableExtra("bank_card"));
        }
    }

    private void submitWithdraw() {
        String amountStr = edit_amount.getText().toString().trim();
        // The empty check runs before the card check, so an empty amount is reported first.
        if (TextUtils.isEmpty(amountStr)) {
            ToastUtil.toastShortMessage(R.string.input_hint_amount);
            return;
        }
        if (bankCard == null) {
            ToastUtil.toastShortMessage(R.string.msg_bind_card_first);
            return;
        }
        float amount = amount();
        // The fee is added before comparing: with a balance of 100 and a fee of 2, an amount of 99
        // is refused because 99 + 2 = 101 is more than 100, while 98 passes.
        if (amount + fee(amount) > AccountManager.instance().getMoney()) {
            ToastUtil.toastShortMessage(R.string.msg_insufficient_balance);
            return;
        }
        // The dialog shows the parsed amount under the title; the password is only collected here
        // and is checked by the server in withdraw.
        new PayPasswordDialog(this)
                .title(R.string.withdraw)
                .content(StringUtil.transformMoney(amount))
                .listener((pwd, cancelled) -> {
                    if (!cancelled) {
                        // amountStr, the trimmed text, is what goes to the server, not the parsed
                        // float used for the checks.
                        withdraw(amountStr, pwd);
                    }
                })
                .show();
    }

    private void withdraw(String amount, String pwd) {
        showLoading();
        // bankCard is read when the request is built, so the card selected at confirm time is the
        // one used.
        PaymentAPI.withdraw(amount, bankCard.id, pwd, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastLongMessage(result.msg);
                // The stored user info is refreshed so the balance shown elsewhere can reflect the
                // withdrawal before the screen closes.
                AccountManager.instance().updateUserInfo();
                finish();
            }
        });
    }
}
