/*
 * Collects a new payment password in a digit-box field and submits it together with a phone number
 * and token supplied by the starting screen. initData reads both values from the intent.
 * onPasswordChanged keeps payPassword only once the field is full, and the pay button refuses to
 * submit while it is empty. submitModifyPayPass sends all three values through
 * UserAPI.modifyPayPass and closes the screen only when the server reports success.
 */
package com.midaza.suichat.ui.modules.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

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

import i.e.c.e.KeyboardUtils;

/**
 * Dscription 你变了变支付密码
 *
 */
public class ModifyPayPassActivity extends BaseActivity {

    @BindView(R.id.modify_paypass_titlebar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.pwd_et)
    public PwdEditText pwdEt;

    /**
     * phone and token are filled from the intent extras in initData and passed unchanged to the
     * request; both are null if the extras are absent.
     */
    private String phone;

    private String token;

    /**
     * Null unless every digit is entered, which is what the submit button's empty check relies on.
     */
    private String payPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_paypass;
    }

    @Override
    public void initData() {
        token = getIntent().getStringExtra("tokenpass");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void initView() {
        // The middle title is hidden, so the bar shows only its left back action.
        mTitleBarLayout.getMiddleTitle().setVisibility(View.GONE);
        mTitleBarLayout.setOnLeftClickListener(this::onBackClick);

        // The checked, default and background colors are all set to the same light gray.
        pwdEt.setCheckedColor(getResources().getColor(R.color.light_gray));
        pwdEt.setDefaultColor(getResources().getColor(R.color.light_gray));
        pwdEt.setBackColor(getResources().getColor(R.color.light_gray));
        pwdEt.setOnTextChangeListener(this::onPasswordChanged);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key on its press and returns true, so the default back handling does
        // not run a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ModifyPayPassActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is posted to the field after 300 ms, so the field is attached and laid out
        // when the keyboard is asked for. Because it runs in onResume, the keyboard reopens each
        // time the screen returns to the front.
        pwdEt.postDelayed(this::showSoftKeyboard, 300L);
    }

    private void onCancelClick(View view) {
        finish();
    }

    @OnClick(R.id.pay_the_password_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pay_the_password_btn:
                // isEmpty treats both null and "" as empty, so an incomplete entry, which leaves
                // payPassword null, stops here with a hint toast.
                if (TextUtils.isEmpty(payPassword)) {
                    ToastUtil.toastLongMessage(R.string.input_hint_payment_pwd);
                    return;
                }
                submitModifyPayPass();
                break;
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    public void showSoftKeyboard() {
        KeyboardUtils.showSoftInput(ModifyPayPassActivity.this, pwdEt);
    }

    // keep the password only once every digit has been entered
    private void onPasswordChanged(String password) {
        Editable editable = pwdEt.getText();
        // The trimmed text must be exactly as long as the field's digit count. For example, with a
        // length of 6, "123" gives 3, not 6, and clears payPassword, while "123456" keeps it. The
        // length check reads the field's own text, but the stored value is the listener's
        // argument.
        if (editable == null || editable.toString().trim().length() != pwdEt.getTextLength()) {
            this.payPassword = null;
            return;
        }
        this.payPassword = password;

    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(ModifyPayPassActivity.this, pwdEt);
    }

    private void submitModifyPayPass() {
        showLoading();
        // The server's message is shown whether or not the change succeeded. On failure the screen
        // stays open so the user can try again.
        UserAPI.modifyPayPass(UserParams.modifyPwd(phone, payPassword, token),
                new SimpleCallBack<BaseResult>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        ToastUtil.toastLongMessage(R.string.msg_network_error);
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        hideLoading();
                        ToastUtil.toastLongMessage(baseResult.msg);
                        if (baseResult.isSuccess()) {
                            ModifyPayPassActivity.this.finish();
                        }
                    }
                });
    }
}
