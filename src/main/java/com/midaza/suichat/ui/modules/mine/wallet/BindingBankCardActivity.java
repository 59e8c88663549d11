/*
 * Binds a bank card in two server steps. The submit button runs submitBankCard, which validates
 * input and then sends the card number, reserved phone, ID number and owner name. The server
 * returns result data, which is parsed as an integer id. That id is carried into a PayDialog, and
 * when the user confirms the dialog with a verification code, bindBankCardTwoStep sends the code
 * and id and returns RESULT_OK to the caller that used start. For verified users, initView fills
 * the owner name and ID number from the account and locks those fields.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.OrderParam;
import com.midaza.suichat.components.base.BaseActivity;

import app.client.core.ui.dialog.PayDialog;
import app.ui.listeners.wallet.BindingBankCardFinishListener;

public class BindingBankCardActivity extends BaseActivity {

    @BindView(R.id.binding_card_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_bind_bank_owner_edit)
    public EditText edit_owner;
    @BindView(R.id.act_bind_bank_license_edit)
    public EditText edit_license;
    @BindView(R.id.act_bind_bank_name_txt)
    public EditText txt_bank;
    @BindView(R.id.act_bind_bank_no_edit)
    public EditText edit_bankNo;
    @BindView(R.id.act_bind_bank_phone_edit)
    public EditText edit_phone;

    private void onCloseClicked(View view) {
        finish();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BindingBankCardActivity.class);
        // The caller gets RESULT_OK for request code 0x203 only after step two succeeds; finishing
        // any other way leaves the default canceled result.
        activity.startActivityForResult(intent, 0x203);
    }

    private void submitBankCard() {
        if (!validateInput()) return;
        showLoading();
        String bankNo = edit_bankNo.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();
        PaymentAPI.bindBankCardOneStep(bankNo,
                phone, edit_license.getText().toString().trim(),
                edit_owner.getText().toString().trim(),
                new SimpleCallBack<BaseResult>() {

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        // Shows the exception's own message as a long toast, not a generic network
                        // message.
                        ToastUtil.toastLongMessage(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        hideLoading();
                        // result.data must hold a decimal integer id; any other text makes
                        // parseInt throw inside this callback.
                        int id = Integer.parseInt(result.data);
                        showPayDialog(id, bankNo, phone);
                    }
                });
    }

    private void bindBankCardTwoStep(int id, String code) {
        showLoading();
        PaymentAPI.bindBankCardTwoStep(code, id,
                new SimpleCallBack<BaseResult>() {

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        ToastUtil.toastLongMessage(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        hideLoading();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    private boolean validateInput() {
        // -1 means no error. When both fields are empty, the phone hint wins because it is checked
        // last. Owner name and ID number are not checked here.
        int errorId = -1;
        String bankNo = edit_bankNo.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();
        if (TextUtils.isEmpty(bankNo)) {
            errorId = R.string.input_hint_bink_card;
        }
        if (TextUtils.isEmpty(phone)) {
            errorId = R.string.input_hint_reserve_mobile_number;
        }
        if (errorId != -1) {
            ToastUtil.toastShortMessage(errorId);
            return false;
        }
        return true;
    }

    private void showPayDialog(int id, String bankNo, String phone) {
        PayDialog payDialog = new PayDialog(this, 1);
        payDialog.setOnConfirmListener((OrderParam param, boolean cancel) -> onPayConfirmed(id, param, cancel)).show();
    }

    private void onPayConfirmed(int id, OrderParam param, boolean cancel) {
        // On cancel nothing is sent and the screen stays open; submitting again starts a new first
        // step.
        if (!cancel) {
            bindBankCardTwoStep(id, param.getVcode());
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.to_bank);
        mTitleBarLayout.setOnLeftClickListener(new BindingBankCardFinishListener(this));
        //已实名，实名信息不可填写，直接取实名信息
        UserInfo userInfo = AccountManager.instance().getUserInfo();
        // For verified users, the real name and ID number come from the cached account and the
        // fields are disabled so they match the verification; other users type them in.
        if (userInfo.isVerified()) {
            edit_owner.setText(userInfo.realName);
            edit_license.setText(userInfo.idCardNum);
            edit_owner.setEnabled(false);
            edit_license.setEnabled(false);
        } else {
            edit_owner.setEnabled(true);
            edit_license.setEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_bank_card;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down finishes at once without a result and skips the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both ids route here; only the submit button starts binding.
     */
    @OnClick({R.id.act_bind_bank_name_root, R.id.binding_bank_card_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_bind_bank_name_root:
                break;
            case R.id.binding_bank_card_btn:
                submitBankCard();
                break;
        }
    }
}
