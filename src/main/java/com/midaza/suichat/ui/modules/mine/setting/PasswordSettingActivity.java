/*
 * One screen serves two password flows, chosen by an int intent extra. Type 1, also the default,
 * resets a forgotten password from phone, SMS code and new password. Any other value changes the
 * password from the old and new ones. Each submit checks for empty fields, shows a loading state
 * and calls UserAPI. On success it ends the local session and shows a dialog whose confirm logs
 * out and closes the screen. initView reads pageType. If it ran before initData, pageType would
 * still be 0 and the modify layout would show.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.account.LoginManagerKit;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.widgets.skin.SkinTextView;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import app.kit.view.util.TextViewUtils;
import i.e.c.e.KeyboardUtils;
import shared.app.common.utils.TimeUtils;

public class PasswordSettingActivity
        extends BaseActivity {

    /**
     * Public so the binding class can assign these fields. They are null again after that
     * binding's unbind.
     */
    @BindView(R.id.act_password_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_password_phone_edit)
    public EditText edit_phone;
    @BindView(R.id.act_password_verify_code_edit)
    public EditText edit_vcode;
    @BindView(R.id.act_password_verify_code_get_btn)
    public SkinTextView btn_vcode;
    @BindView(R.id.act_password_forget_edit)
    public EditText edit_forget;
    @BindView(R.id.act_password_forget_root)
    public LinearLayout root_forget;
    @BindView(R.id.act_password_modify_root)
    public LinearLayout root_modify;
    @BindView(R.id.act_password_new_edit)
    public EditText edit_new;
    @BindView(R.id.act_password_old_edit)
    public EditText edit_old;
    @BindView(R.id.act_password_commit_btn)
    public SkinTextView btn_commit;
    @BindView(R.id.act_password_error_prompt)
    public TextView txt_error;

    // 1: retrieve a forgotten password, otherwise modify the current one
    private int pageType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_setting;
    }

    @Override
    public void initView() {
        // When an account is stored, the phone field is filled from it and locked. Later reads of
        // edit_phone for the SMS request and the reset return this formatted text.
        LocalUserInfo userInfo = AccountManager.instance().getUserInfo();
        if (null != userInfo) {
            edit_phone.setEnabled(false);
            edit_phone.setText(StringUtil.formatPhone(userInfo.userPhone));
        } else {
            edit_phone.setEnabled(true);
        }

        // Exactly one of the two sections is visible. Only the value 1 shows the reset section,
        // and every other value, such as 0 or 2, shows the modify section.
        if (pageType == 1) {
            mTitleBarLayout.setTitle(R.string.forget_login_pwd);
            root_forget.setVisibility(View.VISIBLE);
            root_modify.setVisibility(View.GONE);
        } else {
            mTitleBarLayout.setTitle(R.string.modify_login_pwd);
            root_forget.setVisibility(View.GONE);
            root_modify.setVisibility(View.VISIBLE);
        }

        mTitleBarLayout.setOnLeftClickListener(this::onTitleLeftClick);

        btn_vcode.setOnClickListener(this::onVerifyCodeClick);
        btn_commit.setOnClickListener(this::onCommitClick);

        // Any non-empty edit clears a server message and rechecks old against new through
        // updatePromptState(""). Emptying the field does not trigger that recheck, so the prompt
        // keeps its last state.
        edit_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    updatePromptState("");
                }
            }
        });
        // Same watcher as on edit_old, because the equality check needs to rerun whichever of the
        // two fields changes.
        edit_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    updatePromptState("");
                }
            }
        });

    }

    @Override
    public void initData() {
        // Defaults to 1 when the extra is absent, so an intent built without start opens the reset
        // flow. For example, start(activity, 2) opens the modify flow.
        pageType = getIntent().getIntExtra("extra_type_int", 1);
    }

    /**
     * Public and View-typed so it can be passed as the title bar's left-click listener.
     */
    public void onTitleLeftClick(View view) {
        finish();
    }

    private void onVerifyCodeClick(View view) {
        requestVerifyCode();
    }

    /**
     * Reads pageType at click time. It uses the same value that chose the visible section in
     * initView.
     */
    private void onCommitClick(View view) {
        if (pageType == 1) {
            submitForgetPassword();
        } else {
            submitModifyPassword();
        }
    }

    /**
     * Checks phone, then verification code, then new password. It stops at the first empty one
     * with a toast, and no request is sent in that case.
     */
    private void submitForgetPassword() {
        KeyboardUtils.hideSoftInput(this);
        String userPhone = TextViewUtils.getText(edit_phone);
        if (userPhone.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_mobile_number);
            return;
        }

        String verifyCode = TextViewUtils.getText(edit_vcode);
        if (verifyCode.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_verify_code);
            return;
        }

        String newPassword = TextViewUtils.getText(edit_forget);
        if (newPassword.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_password_setting);
            return;
        }

        resetPassword(userPhone, newPassword, verifyCode);
    }

    /**
     * Only checks that both fields are non-empty. Equal old and new values are blocked solely
     * through updatePromptState disabling btn_commit from the text watchers.
     */
    private void submitModifyPassword() {
        KeyboardUtils.hideSoftInput(this);
        String oldPassword = TextViewUtils.getText(edit_old);
        if (oldPassword.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_password_original);
            return;
        }

        String newPassword = TextViewUtils.getText(edit_new);
        if (newPassword.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_new_password);
            return;
        }

        // Every path through the callback calls hideLoading, so the loading state is paired on
        // both success and error.
        showLoading();
        UserAPI.modifyLoginPassword(UserParams.modifyPwd(oldPassword, newPassword), new SimpleCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                // Clearing the fields fires the watchers with empty text, which leaves the prompt
                // untouched. A failure message goes to the inline prompt and disables commit until
                // either password field gets non-empty text.
                if (baseResult.isSuccess()) {
                    edit_old.setText("");
                    edit_new.setText("");
                    showLogoutDialog();
                } else {
                    updatePromptState(baseResult.msg);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                // The entered passwords are kept on network failure, so the user can retry without
                // retyping.
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }
        });
    }

    /**
     * Only the phone is required. The code can be requested in either page type, although the code
     * field belongs to the reset section.
     */
    private void requestVerifyCode() {
        String userPhone = TextViewUtils.getText(edit_phone);
        if (userPhone.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_mobile_number);
            return;
        }
        sendVerifyCode(userPhone);
    }

    private void sendVerifyCode(String phone) {
        showLoading();
        UserAPI.modifyPasswordSMS(phone, "", new SimpleCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                // The server message is toasted whether or not the request succeeded. Only success
                // passes btn_vcode to TimeUtils.startCountDown.
                ToastUtil.toastShortMessage(baseResult.msg);
                if (baseResult.isSuccess()) {
                    TimeUtils.startCountDown(btn_vcode);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }
        });
    }

    private void resetPassword(String phone, String newPassword, String vcode) {
        showLoading();
        // This three-argument UserParams.modifyPwd takes phone, new password and code in this
        // order. The two-argument overload used for modify takes old and new.
        UserAPI.setOrRetrievePassword(UserParams.modifyPwd(phone, newPassword, vcode), new SimpleCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                if (baseResult.isSuccess()) {
                    edit_forget.setText("");
                    edit_vcode.setText("");
                    showLogoutDialog();
                } else {
                    // A reset failure is shown as a toast, not in txt_error, and commit stays
                    // enabled.
                    ToastUtil.toastLongMessage(baseResult.msg);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }
        });
    }

    /**
     * The local logout and TUIKit.unInit happen before the dialog appears. If the dialog is
     * dismissed by cancel or an outside touch, the session is already ended, but only a confirm
     * runs the LoginManagerKit logout and finishes.
     */
    private void showLogoutDialog() {
        AccountManager.instance().onLogout(this);
        TUIKit.unInit();

        TUIKitDialog dialog = new TUIKitDialog(this);
        dialog.builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.msg_offline_notification2))
                .setDialogWidth(0.75f)
                .setPositiveButton(getResources().getString(R.string.sure), this::onLogoutConfirmed)
                .show();
    }

    /**
     * Runs only from the dialog's positive button.
     */
    private void onLogoutConfirmed(View view) {
        LoginManagerKit.instance().logout(this);
        finish();
    }


    /**
     * A non-empty msg is shown as is and disables commit. An empty msg recomputes the check: with
     * old "abc" and new "abc" the password_set_error prompt shows and commit is disabled, while
     * with new "abd" the prompt hides and commit is enabled.
     */
    private void updatePromptState(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            txt_error.setVisibility(View.VISIBLE);
            txt_error.setText(msg);
            btn_commit.setEnabled(false);
        } else {
            String old = TextViewUtils.getText(edit_old);
            String newPass = TextViewUtils.getText(edit_new);
            // The text is set before visibility is decided, so a later server message is always
            // replaced with the equality warning here.
            txt_error.setText(getResources().getString(R.string.password_set_error));
            if (old.equals(newPass)) {
                txt_error.setVisibility(View.VISIBLE);
                btn_commit.setEnabled(false);
            } else {
                txt_error.setVisibility(View.GONE);
                btn_commit.setEnabled(true);
            }
        }
    }

    /**
     * Puts type under the same key that initData reads. A type of 1 opens reset, and any other
     * value opens modify.
     */
    public static void start(Activity context, int type) {
        Intent toPasswordSetting = new Intent(context, PasswordSettingActivity.class);
        toPasswordSetting.putExtra("extra_type_int", type);
        context.startActivity(toPasswordSetting);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and only finishes the activity. All other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
