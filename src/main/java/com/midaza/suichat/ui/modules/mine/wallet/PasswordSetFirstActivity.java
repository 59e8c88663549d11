/*
 * Takes the first entry of a payment password and passes it on to PasswordSetSecondActivity. start
 * passes a flow type plus a bundle. initData reads old_pass for type 1, or phone and tokenpass for
 * any other type, and initView picks the prompt from the same type. The text listener keeps payPwd
 * set only while the entry is complete, and onConfirm forwards the same values plus pay_pwd before
 * closing this screen. The keyboard is raised on every resume.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.widget.PwdEditText;

import i.e.c.e.KeyboardUtils;

/**
 * Activity: 钱包支付密码设置页面(第一次输入).
 */
public class PasswordSetFirstActivity extends BaseActivity {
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
    @BindView(R.id.act_forget_pay_pwd_confirm_btn)
    public TextView btn_confirm;

    private int flowType; // 1: 修改密码, 其他: 设置支付密码
    /**
     * Null until a full-length password is entered, and set back to null when the entry gets
     * shorter.
     */
    private String payPwd;
    private String oldPass;
    private String phone;
    private String tokenPass;


    public static void start(Activity from, int flowType, Bundle extra) {
        Intent intent = new Intent(from, PasswordSetFirstActivity.class);
        // The flow type is stored under extra_type_int and the bundle's keys are added next to it,
        // so initData reads all of them from the same intent.
        intent.putExtra("extra_type_int", flowType);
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
        if (flowType == 1) {
            oldPass = getIntent().getStringExtra("old_pass");
        } else {
            phone = getIntent().getStringExtra("phone");
            tokenPass = getIntent().getStringExtra("tokenpass");
        }
    }

    @Override
    public void initView() {
        mTitleBar.setOnLeftClickListener((view) -> {
            onNavBack(view);
        });

        if (flowType == 1) {
            txt_prompt.setText(R.string.enter_new_pwd);
        } else {
            txt_prompt.setText(R.string.setting_payment_pwd);
        }
        txt_hint.setText(R.string.enter_six_digit_payment_password);

        mPwdEditText.setOnTextChangeListener((pwd) -> {
            onPwdTextChanged(pwd);
        });
    }

    public void onCloseClicked(View view) {
        finish();
    }

    private void onNavBack(View v) {
        finish();
    }

    /**
     * payPwd is the text only when the trimmed text fills every slot, else null.
     */
    private void onPwdTextChanged(String pwd) {
        Editable editable = mPwdEditText.getText();
        // Length is checked on the trimmed text, so spaces do not count toward a full entry.
        if (editable != null) {
            String tempStr = editable.toString().trim();
            if (tempStr.length() == mPwdEditText.getTextLength()) {
                payPwd = pwd;
            } else {
                payPwd = null;
            }
        }
    }

    @OnClick(R.id.act_forget_pay_pwd_confirm_btn)
    public void onConfirm() {
        // An incomplete entry cannot be confirmed; a toast is shown instead.
        if (payPwd == null) {
            ToastUtil.toastShortMessage(R.string.input_hint_payment_pwd);
            return;
        }
        Bundle bundle = new Bundle();
        // Only the values read for this flow type are forwarded, along with the password.
        if (flowType == 1) {
            bundle.putString("old_pass", oldPass);
        } else {
            bundle.putString("phone", phone);
            bundle.putString("tokenpass", tokenPass);
        }
        bundle.putString("pay_pwd", payPwd);
        PasswordSetSecondActivity.start(this, flowType, bundle);
        // This screen closes, so going back from the second step does not return to it.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity on key down and consumes the event. Other keys and
                // actions go to the superclass.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard call is posted on the edit text with a 300 ms delay, so it runs after
        // onResume has returned.
        mPwdEditText.postDelayed(() -> showKeyboard(), 300);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(this, mPwdEditText);
    }

    public void refocusInput() {
        KeyboardUtils.showSoftInput(this, mPwdEditText);
    }
}
