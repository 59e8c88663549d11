/*
 * Lets the user pick a preset recharge amount or type one, choose a bound bank card, and pay with
 * two requests. initData starts two independent requests: one fills the amounts list shown by
 * RechargeAmountAdapter, the other picks the first bound card unless one has already been chosen.
 * Submitting sends the amount and card to rechargeOneStep, which returns an order id; a PayDialog
 * then collects a verification code, and rechargeTwoStep completes the order with it. On success
 * the account info is refreshed and the screen closes.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.BankCard;
import com.tencent.qcloud.tim.uikit.bean.RechargeAmountData;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import app.client.core.ui.dialog.PayDialog;
import app.ui.listeners.wallet.WalletRechargeFinishListener;
import app.ui.mine.adapters.RechargeAmountAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值: a preset or typed amount is charged to a bound bank card in two steps, the second
 * confirmed with the SMS code sent to the card's phone.
 */
public class WalletRechargeActivity extends BaseActivity {
    /**
     * Request code for MyBankActivity's chooser; onActivityResult checks it before it reads a
     * card.
     */
    private static final int REQUEST_CHOOSE_CARD = 0x301;

    @BindView(R.id.act_recharge_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_recharge_amount_grid)
    public GridView mAmountGrid;
    @BindView(R.id.act_recharge_amount_edit)
    public EditText edit_amount;
    @BindView(R.id.act_recharge_card_txt)
    public TextView txt_card;

    /**
     * Passed to RechargeAmountAdapter in initData; the amounts callback refills this same list in
     * place and then notifies the adapter.
     */
    private final List<RechargeAmountData> amounts = new ArrayList<>();
    private RechargeAmountAdapter adapter;
    /** The card charged: the first bound one until another is picked; null while none is bound. */
    private BankCard bankCard;

    public static void start(Activity from) {
        from.startActivity(new Intent(from, WalletRechargeActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_recharge;
    }

    @Override
    public void initData() {
        // The adapter must exist before initView attaches it to the grid and before the amounts
        // callback notifies it.
        adapter = new RechargeAmountAdapter(amounts);
        PaymentAPI.getRechargeParams(new SimpleCallBack<ResultsWrapper<RechargeAmountData>>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultsWrapper<RechargeAmountData> result) {
                // Clearing first means a repeated load replaces the presets instead of doubling
                // them.
                amounts.clear();
                amounts.addAll(result.data);
                adapter.notifyDataSetChanged();
            }
        });
        PaymentAPI.getBankList(new SimpleCallBack<ResultsWrapper<BankCard>>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(ResultsWrapper<BankCard> result) {
                // The null check keeps a card already picked through MyBankActivity from being
                // replaced when the list arrives later; an empty list leaves the card text as it
                // is.
                if (bankCard == null && !result.data.isEmpty()) {
                    showCard(result.data.get(0));
                }
            }
        });
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.recharge);
        mTitleBarLayout.setOnLeftClickListener(new WalletRechargeFinishListener(this));
        mAmountGrid.setAdapter(adapter);
        // Tapping a preset marks it in the grid and copies its money into the edit field;
        // submitRecharge reads the field, not the selection, so a value typed after tapping wins.
        mAmountGrid.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectedPosition(position);
            edit_amount.setText(amounts.get(position).money);
        });
    }

    private void showCard(BankCard card) {
        bankCard = card;
        // The card line is the bank name followed by the bank_encry string filled with
        // card.housiwei.
        txt_card.setText(card.bankName + " " + getString(R.string.bank_encry, card.housiwei));
    }

    @OnClick({R.id.act_recharge_card_txt, R.id.act_recharge_submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_recharge_card_txt:
                // The chooser's answer comes back through onActivityResult under
                // REQUEST_CHOOSE_CARD.
                MyBankActivity.startForChoose(this, REQUEST_CHOOSE_CARD);
                break;
            case R.id.act_recharge_submit_btn:
                submitRecharge();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the current card unchanged.
        if (requestCode == REQUEST_CHOOSE_CARD && resultCode == RESULT_OK && data != null) {
            showCard((BankCard) data.getSerializableExtra("bank_card"));
        }
    }

    private void submitRecharge() {
        String amount = edit_amount.getText().toString().trim();
        // Only emptiness is checked here; the trimmed text goes to the server as typed, e.g. " 50
        // " is sent as "50".
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.toastShortMessage(R.string.input_hint_amount);
            return;
        }
        if (bankCard == null) {
            ToastUtil.toastShortMessage(R.string.msg_bind_card_first);
            return;
        }
        showLoading();
        PaymentAPI.rechargeOneStep(amount, bankCard.id, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The first step's data holds the order id, which is parsed as a decimal int and
                // captured by the dialog listener for the second step.
                int orderId = Integer.parseInt(result.data);
                new PayDialog(WalletRechargeActivity.this, 2).setOnConfirmListener((param, cancel) -> {
                    // If the dialog is cancelled, no second request is sent for that order.
                    if (!cancel) {
                        rechargeTwoStep(orderId, param.getVcode());
                    }
                }).show();
            }
        });
    }

    private void rechargeTwoStep(int orderId, String code) {
        showLoading();
        PaymentAPI.rechargeTwoStep(orderId, code, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The server's message is shown rather than a fixed text.
                ToastUtil.toastLongMessage(result.msg);
                // The stored user info is refreshed so the balance can reflect the recharge;
                // WalletActivity also reloads it on resume.
                AccountManager.instance().updateUserInfo();
                finish();
            }
        });
    }
}
