/*
 * Runs the phone registration screen: it shows a tappable agreement line, loads an image captcha,
 * lets the user pick a country area code, requests an SMS code and submits the registration.
 * initView builds the agreement spans and loads the first captcha, while initData fetches the
 * server config whose texts those spans open. A successful SMS request stores the area code in
 * regionCode, and register sends whatever value the last successful send recorded along with the
 * typed fields. Taps on the four clickable views all go through onViewClicked, which switches on
 * the view id.
 */
package com.midaza.suichat.ui.modules.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lt.select_country.LtCountryBean;
import com.lt.select_country.LtSelectCountryActivity;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.ConfigInfo;
import com.tencent.qcloud.tim.uikit.utils.ThemeManager;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.chat.SystemMessageActivity;

import i.e.c.e.KeyboardUtils;
import shared.app.common.utils.TimeUtils;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.act_register_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_register_phone_edit)
    public EditText edit_phone;
    @BindView(R.id.act_register_phone_area_code)
    public TextView txt_region;
    @BindView(R.id.act_register_pwd_edit)
    public EditText edit_pwd;
    @BindView(R.id.act_register_pwd_hide_check_box)
    public CheckBox box_hide;
    @BindView(R.id.act_register_img_code_edit)
    public EditText edit_imgCode;
    @BindView(R.id.act_register_img_code)
    public ImageView img_code;
    @BindView(R.id.act_register_vcode_edit)
    public EditText edit_vcode;
    @BindView(R.id.act_register_vcode_send_btn)
    public TextView btn_vcode;
    @BindView(R.id.act_register_user_agreements_txt)
    public TextView mTvAgreements;
    @BindView(R.id.act_register_read_check_box)
    public CheckBox mReadBox;

    /**
     * Holds the area code digits of the last SMS request that succeeded, and is sent as the region
     * on register. It is null until a send succeeds.
     */
    private String regionCode;

    /**
     * Set by the getServerConfig callback in initData; until that callback arrives, taps on the
     * agreement links do nothing.
     */
    private ConfigInfo configInfo;

    /**
     * The intent carries no extras, so the screen needs nothing passed in.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        String userAgreement = getString(R.string.user_agreement);
        String privacyPolicy = getString(R.string.privacy_policy);
        // Both titles are formatted into the template first, then located in the result so each
        // one can get its own span.
        String fullText = getString(R.string.login_register_with_agreement, userAgreement, privacyPolicy);

        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        setAgreementSpan(builder, userAgreement, false);
        setAgreementSpan(builder, privacyPolicy, true);
        mTvAgreements.setText(builder);
        mTvAgreements.setHighlightColor(Color.TRANSPARENT);//设置点击后背景色
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would never
        // receive taps.
        mTvAgreements.setMovementMethod(LinkMovementMethod.getInstance());

        mTitleBarLayout.setTitle(R.string.register);
        mTitleBarLayout.setOnLeftClickListener(view -> onBackClicked(view));

        box_hide.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed filters out check changes that were not made by touch, such as setChecked
            // from code, so only the user's tap toggles how the password is shown.
            if (!buttonView.isPressed()) {
                return;
            }
            showPwd(isChecked);
        });
        //加载验证码
        loadCaptcha();
    }

    /**
     * Spans the first occurrence of text in builder; isPrivacy decides whether a tap opens
     * configInfo.privacy or configInfo.protocol.
     */
    private void setAgreementSpan(SpannableStringBuilder builder, String text, boolean isPrivacy) {
        int start = builder.toString().indexOf(text);
        int end = start + text.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (configInfo == null) {
                    return;
                }
                if (isPrivacy) {
                    openSystemMessage(R.string.privacy_policy, configInfo.privacy);
                } else {
                    openSystemMessage(R.string.user_agreement, configInfo.protocol);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link look with the theme's primary color and no underline.
                ds.setUnderlineText(false);
                ds.setColor(ThemeManager.getPrimaryColor());
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void initData() {
        ConfigAPI.getServerConfig(new SingleCallBack<ResultWrapper<ConfigInfo>>() {
            @Override
            public void onSuccess(ResultWrapper<ConfigInfo> data) {
                configInfo = data.data;
            }
        });
    }

    /**
     * ButterKnife binds these four ids to this method, and view.getId picks the action.
     */
    @OnClick({R.id.act_register_phone_area_code, R.id.act_register_img_code, R.id.act_register_vcode_send_btn, R.id.act_register_confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_register_confirm_btn:
                if (!checkInputs()) {
                    return;
                }
                KeyboardUtils.hideSoftInput(this);
                register();
                break;
            case R.id.act_register_img_code:
                loadCaptcha();
                break;
            case R.id.act_register_phone_area_code:
                selectCountry();
                break;
            case R.id.act_register_vcode_send_btn:
                // Only the phone being empty is checked here; the full form check runs only on
                // confirm.
                if (TextUtils.isEmpty(edit_phone.getText())) {
                    ToastUtil.toastShortMessage(R.string.input_msg_mobile_number);
                    return;
                }
                // The region is shown with a leading plus, so "+44" is sent as "44".
                sendVerifyCode(txt_region.getText().toString().replace("+", ""));
                break;
            default:
                break;
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1024 matches the request code passed in selectCountry; a null intent leaves the shown
        // region unchanged.
        if (requestCode == 1024) {
            if (data == null) return;
            LtCountryBean country = LtSelectCountryActivity.getCountry(data);
            // Stored back with a plus, so the strip in onViewClicked yields the bare digits again.
            txt_region.setText("+" + country.getCode());
        }
    }

    private void openSystemMessage(@StringRes int titleId, String message) {
        // Null or empty content opens nothing, so a config without that text leaves the span
        // inert.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        SystemMessageActivity.start(this, getString(titleId), message);
    }

    private void selectCountry() {
        startActivityForResult(new Intent(this, LtSelectCountryActivity.class), 1024);
    }

    private void loadCaptcha() {
        // The same URL serves a new captcha each time, so both Glide caches are skipped; with
        // caching on, tapping the image would show the old picture again.
        String url = BaseNetWorkAllApi.getBaseURL() + "/applogin/kaptcha";
        Glide.with(this)
            .load(url).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(img_code);
    }

    private void sendVerifyCode(String code) {
        showLoading(R.string.get_waiting);
        // Sends the raw phone text and the stripped area code; hideLoading runs in both callbacks,
        // so the loading state always ends.
        UserAPI.registerSMS(edit_phone.getText().toString(), code, new SimpleCallBack<BaseResult>() {

            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(final BaseResult result) {
                hideLoading();
                // The server's message is shown whether or not the result counts as a success.
                ToastUtil.toastLongMessage(result.msg);
                if (result.isSuccess()) {
                    TimeUtils.startCountDown(btn_vcode);
                    // Only a successful send records the region and starts the countdown.
                    regionCode = code;
                }
            }
        });
    }

    /**
     * Sends the phone, password, SMS code, regionCode and captcha text. The page closes only on
     * success; otherwise the inputs stay for another try.
     */
    private void register() {
        // Loading is hidden in both the error and the success callback.
        showLoading(getString(R.string.register_waiting));
        UserAPI.register(UserParams.register(edit_phone.getText().toString(), edit_pwd.getText().toString(), edit_vcode.getText().toString(), regionCode, edit_imgCode.getText().toString()), new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastShortMessage(result.msg);
                if (result.isSuccess()) {
                    closePage();
                }
            }
        });
    }

    /**
     * HideReturnsTransformationMethod shows the text plainly and PasswordTransformationMethod
     * masks it; only edit_pwd is affected.
     */
    private void showPwd(boolean show) {
        edit_pwd.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    /**
     * Each later check overwrites hint, so the last failing rule wins, in this priority order:
     * phone, password, captcha, SMS code, agreement box. For example, an empty password with the
     * box unchecked shows the password hint, and -1 means no check failed.
     */
    private boolean checkInputs() {
        int hint = -1;
        if (!mReadBox.isChecked()) {
            hint = R.string.login_check_error_prompt;
        }
        if (TextUtils.isEmpty(edit_vcode.getText().toString())) {
            hint = R.string.input_hint_verify_code;
        }
        if (TextUtils.isEmpty(edit_imgCode.getText().toString())) {
            hint = R.string.input_hint_image_code_a;
        }
        if (TextUtils.isEmpty(edit_pwd.getText().toString())) {
            hint = R.string.input_hint_password;
        }
        // Only the phone is trimmed, so a password made only of spaces passes as non-empty.
        if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
            hint = R.string.input_msg_mobile_number;
        }
        if (hint != -1) {
            ToastUtil.toastShortMessage(hint);
            return false;
        } else return true;
    }

}
