/*
 * Proves control of the account's phone before the pay password is reset. initData reads the flow
 * type and the current account's phone. The get-code button asks UserAPI to send an SMS and starts
 * a countdown on itself, and the code field updates code as digits are typed. Confirm sends the
 * phone and the code to verifyPayPass. An answer that succeeds and carries data opens
 * PasswordSetFirstActivity with that token and closes this screen; any other answer just shows the
 * server's message.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.widget.PwdEditText;

import app.ui.listeners.wallet.ForgetPayPasswordFinishListener;
import app.ui.listeners.wallet.ForgetPayPasswordKeyboardHider;
import i.e.c.e.KeyboardUtils;
import shared.app.common.utils.TimeUtils;

/**
 * Activity: 钱包支付密码 短信验证. The SMS code sent to the account's phone is checked; the
 * "tokenpass" it gives lets PasswordSetFirstActivity set a new pay password.
 */
public class ForgetPayPasswordActivity extends BaseActivity {
    @BindView(R.id.act_forget_pay_pwd_title_bar)
    public TitleBarLayout mTitleBar;

    @BindView(R.id.act_forget_pay_pwd_prompt_txt)
    public TextView txt_prompt;
    @BindView(R.id.act_forget_pay_pwd_verify_get_btn)
    public TextView btn_verify;
    @BindView(R.id.act_forget_pay_pwd_hint_txt)
    public TextView txt_hint;

    @BindView(R.id.act_forget_pay_pwd_edit)
    public PwdEditText mPwdEditText;

    /**
     * Handed on to PasswordSetFirstActivity as its flow type.
     */
    private int flowType;
    private String phone;
    /**
     * Null until every slot of the code field is filled, and set back to null when a digit is
     * removed. verifyCode refuses to send while it is null or empty.
     */
    private String code;

    public static void start(Activity from, int flowType) {
        Intent intent = new Intent(from, ForgetPayPasswordActivity.class);
        intent.putExtra("extra_type_int", flowType);
        from.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pay_password;
    }

    @Override
    public void initData() {
        // A missing extra gives flow type 0, which is passed on unchanged.
        flowType = getIntent().getIntExtra("extra_type_int", 0);
        // Read once from the cached account. The prompt and both requests use this value.
        phone = AccountManager.instance().getUserInfo().userPhone;
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.wallet_pay_pwd);
        mTitleBar.setOnLeftClickListener(new ForgetPayPasswordFinishListener(this));
        // The phone number fills the placeholder in the prompt string.
        txt_prompt.setText(getString(R.string.pay_pwd_sms_prompt, phone));
        btn_verify.setVisibility(View.VISIBLE);
        txt_hint.setText(R.string.input_hint_verify_code);
        mPwdEditText.setOnTextChangeListener(this::onCodeChanged);
    }

    /**
     * code is kept only once every slot is filled.
     */
    private void onCodeChanged(String text) {
        Editable editable = mPwdEditText.getText();
        // Example: if getTextLength() returns 6, five typed digits leave code null and the sixth
        // stores the text passed in. The trimmed field text is what gets counted, so spaces do not
        // fill slots.
        code = editable != null && editable.toString().trim().length() == mPwdEditText.getTextLength() ? text : null;
    }

    @OnClick({R.id.act_forget_pay_pwd_verify_get_btn, R.id.act_forget_pay_pwd_confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both buttons share this handler and are told apart by view id.
            case R.id.act_forget_pay_pwd_verify_get_btn:
                sendCode();
                break;
            case R.id.act_forget_pay_pwd_confirm_btn:
                verifyCode();
                break;
        }
    }

    private void sendCode() {
        UserAPI.settingPayPassSMS(phone, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                ToastUtil.toastShortMessage(result.msg);
                // The server's message is shown either way. The countdown starts only on success,
                // so a refused send leaves the button as it was.
                if (result.isSuccess()) {
                    TimeUtils.startCountDown(btn_verify);
                }
            }
        });
    }

    private void verifyCode() {
        // Stops a confirm made before the code is complete.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toastShortMessage(R.string.input_hint_verify_code);
            return;
        }
        showLoading();
        // The request runs behind the loading indicator, which both callback branches hide.
        UserAPI.verifyPayPass(UserParams.modifyPwd(phone, "", code), new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // Both a failed result and a success without data stop here, because the next
                // screen needs result.data as its token.
                if (!result.isSuccess() || TextUtils.isEmpty(result.data)) {
                    ToastUtil.toastLongMessage(result.msg);
                    return;
                }
                // The keyboard raised in onResume is hidden before leaving this screen.
                new ForgetPayPasswordKeyboardHider(ForgetPayPasswordActivity.this).run();
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("tokenpass", result.data);
                PasswordSetFirstActivity.start(ForgetPayPasswordActivity.this, flowType, bundle);
                // Finishing here keeps Back on the next screen from returning to the code step.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a request for the soft keyboard is posted on the field with a 300 ms
        // delay.
        mPwdEditText.postDelayed(() -> KeyboardUtils.showSoftInput(this, mPwdEditText), 300);
    }
}
