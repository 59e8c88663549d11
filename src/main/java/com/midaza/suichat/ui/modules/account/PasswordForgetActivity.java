/*
 * Resets a forgotten password using a captcha image and an SMS code. A captcha image loads on
 * start and reloads when tapped. The send button checks that a phone number is present, strips "+"
 * from the shown area code and requests an SMS code. Only a successful send starts the button
 * countdown and stores regionCode. Confirm runs checkInput, hides the keyboard and submits phone,
 * new password, SMS code, stored regionCode and captcha text, and the screen closes when the
 * server reports success. The area-code view opens the country picker under request code 1024.
 */
package com.midaza.suichat.ui.modules.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lt.select_country.LtCountryBean;
import com.lt.select_country.LtSelectCountryActivity;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import i.e.c.e.KeyboardUtils;
import shared.app.common.utils.TimeUtils;

/**
 * @description: 忘記密碼
 **/
public class PasswordForgetActivity extends BaseActivity {

    @BindView(R.id.act_forget_pwd_title_bar)
    public TitleBarLayout mTitleBarLayout;

    @BindView(R.id.act_forget_phone_edit)
    public EditText edit_phone;

    @BindView(R.id.act_forget_phone_area_code)
    public TextView txt_region;

    @BindView(R.id.act_forget_pwd_edit)
    public EditText edit_pwd;

    @BindView(R.id.act_forget_pwd_hide_check_box)
    public CheckBox box_hide;

    @BindView(R.id.act_forget_pwd_again_edit)
    public EditText edit_pwdAgain;

    @BindView(R.id.act_forget_pwd_again_hide_check_box)
    public CheckBox box_hideAgain;

    @BindView(R.id.act_forget_pwd_img_code_edit)
    public EditText edit_imgCode;

    @BindView(R.id.act_forget_pwd_vcode_edit)
    public EditText edit_vcode;

    /**
     * Shows the captcha, and tapping it loads a fresh one.
     */
    @BindView(R.id.act_forget_pwd_img_code)
    public ImageView img_code;

    /**
     * Receives the countdown after a successful code send.
     */
    @BindView(R.id.act_forget_pwd_vcode_send_btn)
    public TextView btn_send;

    @Override
    public void initData() {
        // The captcha is requested as soon as the screen's data setup runs.
        loadCaptcha();
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.forget_login_pwd);
        // The title bar's left button closes the screen.
        mTitleBarLayout.setOnLeftClickListener(view -> onTitleLeftClick(view));
        box_hide.setOnCheckedChangeListener((buttonView, isChecked) -> togglePasswordVisibility(buttonView, isChecked));
        box_hideAgain.setOnCheckedChangeListener((buttonView, isChecked) -> toggleConfirmPasswordVisibility(buttonView, isChecked));
    }

    private void onTitleLeftClick(View view) {
        finish();
    }

    private void loadCaptcha(){
        // Memory and disk caching are both skipped, so each call fetches the image anew from the
        // base URL plus "/applogin/kaptcha"; a tap therefore shows a new captcha.
        Glide.with(this)
                .load(BaseNetWorkAllApi.getBaseURL()+"/applogin/kaptcha")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(img_code);
    }

    @OnClick({R.id.act_forget_pwd_confirm_btn, R.id.act_forget_pwd_vcode_send_btn,
            R.id.act_forget_pwd_img_code,R.id.act_forget_phone_area_code})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.act_forget_pwd_confirm_btn:
                if (!checkInput())
                    return;
                // The keyboard is hidden before the loading dialog appears.
                KeyboardUtils.hideSoftInput(this);
                submitNewPassword();
                break;
            case R.id.act_forget_pwd_vcode_send_btn:
                // The raw text is tested, so a number of only spaces passes here; the request then
                // sends it trimmed.
                if (TextUtils.isEmpty(edit_phone.getText())) {
                    ToastUtil.toastShortMessage(R.string.input_msg_mobile_number);
                    return;
                }
                // Example: "+852" becomes "852".
                String regionCode=txt_region.getText().toString().replace("+","");
                sendVerifyCode(regionCode);
                break;
            case R.id.act_forget_pwd_img_code:
                loadCaptcha();
                break;
            // Click ids not listed in the switch fall through and do nothing.
            case R.id.act_forget_phone_area_code:
                startCountrySelect();
                break;
        }
    }

    private void togglePasswordVisibility(CompoundButton buttonView, boolean isChecked) {
        // Reacts only to the user's touch, not to setChecked from code; checked shows the new
        // password as plain text.
        if (!buttonView.isPressed())
            return;
        edit_pwd.setTransformationMethod((isChecked) ?
                HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    private void toggleConfirmPasswordVisibility(CompoundButton buttonView, boolean isChecked) {
        // Does the same for the confirmation field.
        if (!buttonView.isPressed())
            return;
        edit_pwdAgain.setTransformationMethod((isChecked) ?
                HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    /**
     * Stays null until a code send succeeds. submitNewPassword reads this field, not the current
     * area-code text, so changing the country after sending has no effect until another send
     * succeeds.
     */
    private String regionCode;
    /**
     * 发送修改密码的验证码
     */
    private void sendVerifyCode(String regionCode) {
        // Both callbacks hide this loading dialog.
        showLoading();
        UserAPI.modifyPasswordSMS(edit_phone.getText().toString().trim(), regionCode,new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The server's message is shown whether or not the request succeeded.
                ToastUtil.toastShortMessage(result.msg);
                if (result.isSuccess()) {
                    //发送成功
                    TimeUtils.startCountDown(btn_send);
                    // The qualified this is needed because the parameter shadows the field.
                    PasswordForgetActivity.this.regionCode=regionCode;
                }
            }
        });
    }

    private void submitNewPassword() {
        showLoading(R.string.msg_modify_waiting);
        // Phone and passwords are sent untrimmed, while checkInput compared the two passwords
        // trimmed.
        UserParams chatUserParams = UserParams.modifyPwd(edit_phone.getText().toString(),
                edit_pwd.getText().toString(), edit_vcode.getText().toString(),regionCode,edit_imgCode.getText().toString()
                );
        UserAPI.setOrRetrievePassword(chatUserParams,
                new SimpleCallBack<BaseResult>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        ToastUtil.toastLongMessage(R.string.msg_network_error);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        hideLoading();
                        ToastUtil.toastLongMessage(result.msg);
                        // On success the screen closes and returns to the one that opened it.
                        if (result.isSuccess()) {
                            //修改成功
                            finish();
                        }
                    }
                });
    }

    private void startCountrySelect(){
        Intent intent=new Intent(this, LtSelectCountryActivity.class);
        // Request code 1024 must match the check in onActivityResult.
        startActivityForResult(intent,1024);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024) {
            // A null data intent leaves the shown area code unchanged; resultCode is not checked.
            if (data == null) {
                return;
            }else {
                LtCountryBean countryBean = LtSelectCountryActivity.getCountry(data);
                txt_region.setText("+"+countryBean.getCode());
            }
        }
    }

    public static void start(Context context) {
        // A plain intent with no extras, so the screen always opens empty.
        Intent intent = new Intent(context, PasswordForgetActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    /**
     * Closes the screen, the same as the title bar's left button.
     */
    public void onBackClicked(View v) {
        finish();
    }

    /**
     * Each failing check overwrites msgResId, so the last one wins. The order is: empty phone,
     * then empty new password, confirmation, captcha, SMS code, and last a mismatch. Example:
     * filled but different passwords plus an empty SMS code show input_hint_verify_code.
     */
    private boolean checkInput() {
        int msgResId = -1;
        if (!edit_pwd.getText().toString().trim().equals(edit_pwdAgain.getText().toString().trim()))
            msgResId = R.string.password_set_error_a;

        if (TextUtils.isEmpty(edit_vcode.getText().toString()))
            msgResId = R.string.input_hint_verify_code;

        if (TextUtils.isEmpty(edit_imgCode.getText().toString()))
            msgResId = R.string.input_hint_image_code_a;

        if (TextUtils.isEmpty(edit_pwdAgain.getText().toString()))
            msgResId = R.string.input_hint_new_password_again;

        if (TextUtils.isEmpty(edit_pwd.getText().toString()))
            msgResId = R.string.input_hint_new_password;

        if (TextUtils.isEmpty(edit_phone.getText().toString().trim()))
            msgResId = R.string.input_hint_mobile_number;

        if (msgResId != -1) {
            ToastUtil.toastShortMessage(msgResId);
            return false;
        }
        return true;
    }

}
