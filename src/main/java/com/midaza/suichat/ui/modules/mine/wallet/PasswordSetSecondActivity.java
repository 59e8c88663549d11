/*
 * Takes the second entry of a new pay password and submits it once it matches the first. initData
 * reads the flow type and the strings passed in the extras. onConfirm checks the entry, then picks
 * one of two UserAPI calls that share a single callback. A successful answer hides the keyboard
 * and closes the screen; a failed one leaves the screen open with the server's message.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.widget.PwdEditText;

import app.ui.listeners.wallet.PasswordSetSecondFinishListener;
import app.ui.listeners.wallet.PasswordSetSecondKeyboardHider;
import i.e.c.e.KeyboardUtils;

/**
 * Activity: 钱包支付密码设置页面(第二次输入). The second entry must match the first ("pay_pwd");
 * flow 1 then changes the pay password from "old_pass", any other flow sets it with the
 * "phone" and "tokenpass" of the SMS check.
 */
public class PasswordSetSecondActivity extends BaseActivity {
    /**
     * Reuses the forget-pay-password layout and its ids, so the same views serve here as prompt,
     * hint and password field.
     */
    @BindView(R.id.act_forget_pay_pwd_title_bar)
    public TitleBarLayout mTitleBar;

    @BindView(R.id.act_forget_pay_pwd_prompt_txt)
    public TextView txt_prompt;
    @BindView(R.id.act_forget_pay_pwd_hint_txt)
    public TextView txt_hint;

    @BindView(R.id.act_forget_pay_pwd_edit)
    public PwdEditText mPwdEditText;

    private int flowType; // 1: 修改密码, 其他: 设置支付密码
    /**
     * Holds the first entry, passed in as "pay_pwd". If that extra is missing it stays null, and
     * then no entry can match.
     */
    private String firstPwd;
    /**
     * Null until every slot is filled, and reset to null as soon as one is cleared.
     */
    private String payPwd;
    private String oldPass;
    private String phone;
    private String tokenPass;

    public static void start(Activity from, int flowType, Bundle extra) {
        Intent intent = new Intent(from, PasswordSetSecondActivity.class);
        intent.putExtra("extra_type_int", flowType);
        // The bundle's keys are added next to the flow type, so initData finds them all in one
        // Intent.
        intent.putExtras(extra);
        from.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pay_password;
    }

    @Override
    public void initData() {
        flowType = getIntent().getIntExtra("extra_type_int", 0);
        firstPwd = getIntent().getStringExtra("pay_pwd");
        oldPass = getIntent().getStringExtra("old_pass");
        phone = getIntent().getStringExtra("phone");
        tokenPass = getIntent().getStringExtra("tokenpass");
    }

    @Override
    public void initView() {
        mTitleBar.setOnLeftClickListener(new PasswordSetSecondFinishListener(this));
        txt_prompt.setText(R.string.confirm_payment_pwd);
        txt_hint.setText(R.string.enter_six_digit_payment_password);
        mPwdEditText.setOnTextChangeListener(this::onPwdTextChanged);
    }

    private void onPwdTextChanged(String pwd) {
        Editable editable = mPwdEditText.getText();
        // Example: with a field length of 6, entering 123456 sets payPwd to "123456", and deleting
        // one digit sets it back to null.
        payPwd = editable != null && editable.toString().trim().length() == mPwdEditText.getTextLength() ? pwd : null;
    }

    @OnClick(R.id.act_forget_pay_pwd_confirm_btn)
    public void onConfirm() {
        if (payPwd == null) {
            ToastUtil.toastShortMessage(R.string.input_hint_payment_pwd);
            return;
        }
        // On a mismatch the field is emptied so the second entry starts over, and nothing is sent.
        if (!payPwd.equals(firstPwd)) {
            ToastUtil.toastShortMessage(R.string.msg_pay_pwd_differ);
            mPwdEditText.setText("");
            return;
        }
        // One callback serves both requests. The loading indicator shown below is hidden in both
        // of its branches.
        SimpleCallBack<BaseResult> callBack = new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastLongMessage(result.msg);
                // After a refused request the screen stays open so the message can be read and the
                // entry retried.
                if (result.isSuccess()) {
                    new PasswordSetSecondKeyboardHider(PasswordSetSecondActivity.this).run();
                    finish();
                }
            }
        };
        showLoading();
        // oldPass is used only in this branch, and phone and tokenPass only in the other. Extras
        // that do not suit the flow type therefore reach UserParams as null.
        if (flowType == 1) {
            UserAPI.modifyPayPass(UserParams.modifyPwd(oldPass, payPwd), callBack);
        } else {
            UserAPI.setPayPass(UserParams.modifyPwd(phone, payPwd, tokenPass), callBack);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and consumes the event, so the default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the field waits 300 ms through a posted task before the soft keyboard is
        // requested for it.
        mPwdEditText.postDelayed(() -> KeyboardUtils.showSoftInput(this, mPwdEditText), 300);
    }
}
