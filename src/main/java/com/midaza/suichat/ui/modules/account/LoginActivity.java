/*
 * Runs the phone-and-password sign-in screen. On start it asks the server for config, which holds
 * the user agreement and privacy texts, and starts a location lookup; it then turns the agreement
 * sentence into two tappable links. The location callback fills address, longitude and latitude,
 * which stay empty strings until a fix succeeds. On the confirm tap, checkInput must pass first;
 * login then sends those location values, the area code shown in txt_region, device details and
 * the trimmed credentials to LoginManagerKit. The area-code view opens a country picker whose pick
 * returns through onActivityResult under request code 1024.
 */
package com.midaza.suichat.ui.modules.account;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lt.select_country.LtCountryBean;
import com.lt.select_country.LtSelectCountryActivity;
import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.qcloud.tim.uikit.component.account.LoginManagerKit;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.ConfigInfo;
import com.tencent.qcloud.tim.uikit.utils.ThemeManager;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.chat.SystemMessageActivity;

import shared.app.common.utils.DeviceUtils;
import shared.app.common.utils.LocationHelper;
import shared.app.common.utils.TimeUtils;

import java.util.Date;

/**
 * @description: 登录页面
 */

@Route(path = "/app/login")
public class LoginActivity extends BaseActivity {

    /**
     * These public fields are assigned by LoginActivity_ViewBinding. They are null before it runs
     * and again after its unbind.
     */
    @BindView(R.id.act_login_phone_edit)
    public EditText edit_phone;

    @BindView(R.id.act_login_phone_area_code)
    public TextView txt_region;

    @BindView(R.id.act_login_password_edit)
    public EditText edit_password;

    @BindView(R.id.act_login_password_hide_check_box)
    public CheckBox box_hide;

    @BindView(R.id.act_login_user_agreements_txt)
    public TextView mTvAgreements;

    @BindView(R.id.act_login_read_check_box)
    public CheckBox mReadBox;

    /**
     * Stays null until the asynchronous getServerConfig call reports success, and the agreement
     * links do nothing while it is null.
     */
    private ConfigInfo configInfo;

    @Override
    public int getLayoutId() {
        // The layout must contain every id that LoginActivity_ViewBinding requires, because its
        // required lookups throw when a view is missing.
        return R.layout.activity_login_new;
    }

    @Override
    public void initData() {
        // Only success is handled in this callback, so if no success arrives configInfo stays null
        // for the life of the screen.
        ConfigAPI.getServerConfig(new SingleCallBack<ResultWrapper<ConfigInfo>>() {
            @Override
            public void onSuccess(ResultWrapper<ConfigInfo> result) {
                configInfo = result.data;
            }
        });
        // Runs straight after the config request is queued; neither waits for the other, so a
        // login may go out before either one has answered.
        initLocation();
    }

    @Override
    public void initView() {
        String user_agreement=getString(R.string.user_agreement);
        String privacy_policy=getString(R.string.privacy_policy);
        // Both titles are formatted into the sentence and then searched for by setAgreementLink,
        // so the translated format string must contain them verbatim.
        String content = getString(R.string.login_register_with_agreement, user_agreement,privacy_policy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        setAgreementLink(spannableStringBuilder, user_agreement,false);
        setAgreementLink(spannableStringBuilder, privacy_policy,true);
        mTvAgreements.setText(spannableStringBuilder);
        // A transparent highlight stops a coloured box from flashing behind a link when it is
        // tapped.
        mTvAgreements.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the links would be dead.
        mTvAgreements.setMovementMethod(LinkMovementMethod.getInstance());
        // The hide box's listener is attached here because the view binding wires only click
        // handlers.
        box_hide.setOnCheckedChangeListener((buttonView, isChecked) -> togglePasswordVisibility(buttonView, isChecked));
    }

    private void initLocation() {
        // init must run before startLocation on the shared LocationHelper instance.
        LocationHelper.getInstance().init(this);
        // locationListener is a field initialiser, so it already exists by the time any lifecycle
        // method passes it here.
        LocationHelper.getInstance().startLocation(locationListener);
        String rawSHA1 = DeviceUtils.getSha1(this);
        Log.i("jiangjiang", "sha1: " + rawSHA1 + "\n" + " 包名： " + getPackageName());
    }

    private void setAgreementLink(SpannableStringBuilder spannableStringBuilder, String agreement,boolean isPrivacy) {
        // indexOf takes the first match. Example: a 6-character title found at index 10 gives a
        // span from 10 to 16. The content must contain the title for the span offsets to be valid.
        int start = spannableStringBuilder.toString().indexOf(agreement);
        int end = start + agreement.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Taps that arrive before the server config does are ignored.
                if (null==configInfo)
                    return;
                // isPrivacy picks which config text opens: privacy for the privacy link, protocol
                // for the agreement link.
                if (isPrivacy){//隐私政策
                    showMessage(R.string.privacy_policy, configInfo.privacy);
                }else {
                    showMessage(R.string.user_agreement, configInfo.protocol);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link keeps no underline and takes the theme's primary colour instead of the
                // default link style.
                ds.setUnderlineText(false);
                ds.setColor(ThemeManager.getPrimaryColor());
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showMessage(@StringRes int title, String result) {
        // TextUtils.isEmpty is true for both null and "", so a missing text opens nothing and
        // shows no message.
        if (!TextUtils.isEmpty(result))
            SystemMessageActivity.start(this, getString(title), result);
    }

    @OnClick({R.id.act_login_confirm_btn, R.id.act_login_forget_btn, R.id.act_login_register_btn,
            R.id.act_login_phone_area_code})
    public void onViewClicked(View view) {
        // All four click ids are routed here by LoginActivity_ViewBinding.
        switch (view.getId()) {
            case R.id.act_login_confirm_btn:
                // checkInput shows its own toast when it fails.
                if (!checkInput())
                    return;
                // Both values are trimmed before they are sent.
                login(edit_phone.getText().toString().trim(), edit_password.getText().toString().trim());
                break;
            case R.id.act_login_forget_btn:
                PasswordForgetActivity.start(this);
                break;
            case R.id.act_login_register_btn:
                RegisterActivity.start(this);
                break;
            case R.id.act_login_phone_area_code:
                startCountrySelect();
                break;
            default:
                break;
        }
    }

    /**
     * Each failing check overwrites msgResId, so the last one wins: empty phone beats empty
     * password, which beats an unticked agreement box. Example: empty phone and unticked box show
     * input_hint_mobile_number. The password is tested untrimmed, so input of only spaces passes
     * here and login then sends it trimmed to "".
     */
    private boolean checkInput() {
        int msgResId = -1;
        if (!mReadBox.isChecked())
            msgResId = R.string.login_check_error_prompt;
        if (TextUtils.isEmpty(edit_password.getText().toString()))
            msgResId = R.string.input_hint_password;
        if (TextUtils.isEmpty(edit_phone.getText().toString().trim()))
            msgResId = R.string.input_hint_mobile_number;
        if (msgResId != -1) {
            ToastUtil.toastShortMessage(msgResId);
            return false;
        }
        return true;
    }


    /**
     * These empty defaults are what login sends when no location fix has succeeded yet.
     */
    private String address = "";
    private String longitude = "";
    private String latitude = "";

    /**
     * 位置回调
     */
    public AMapLocationListener locationListener = location -> {
        // Every location result, success or failure, goes to handleLocation.
        handleLocation(location);
    };

    private void handleLocation(AMapLocation aMapLocation) {
        // A null location is only logged, and the stored fields keep their earlier values.
        if (null != aMapLocation) {
            StringBuilder sb = new StringBuilder();
            //errCode等于0代表定位成功，其他的为定位失败
            if (aMapLocation.getErrorCode() == 0) {
                // Coordinates are kept as the decimal text of the doubles; for example 113.5
                // becomes "113.5".
                longitude = String.valueOf(aMapLocation.getLongitude());
                latitude = String.valueOf(aMapLocation.getLatitude());
                // The address is province and city joined by "•", in the form "Province•City".
                address = aMapLocation.getProvince()+"•"+aMapLocation.getCity();
                sb.append("经    度    : ").append(aMapLocation.getLongitude()).append("\n");
                sb.append("纬    度    : ").append(aMapLocation.getLatitude()).append("\n");
                sb.append("省            : ").append(aMapLocation.getProvince()).append("\n");
                sb.append("市            : ").append(aMapLocation.getCity()).append("\n");
                sb.append("城市编码 : ").append(aMapLocation.getCityCode()).append("\n");
                sb.append("地    址    : ").append(aMapLocation.getAddress()).append("\n");
                Log.d("locationTag", "#######定位成功====: " + sb.toString());
            }  else {
                //定位失败
                sb.append("定位失败" + "\n");
                // On failure nothing is stored, so login still sends the values from an earlier
                // successful fix, or the empty defaults.
                sb.append("错误码:" + aMapLocation.getErrorCode() + "\n");
                sb.append("错误信息:" + aMapLocation.getErrorInfo() + "\n");
                sb.append("错误描述:" + aMapLocation.getLocationDetail() + "\n");
                Log.i("locationTag", "#######定位失败====" + sb.toString());
            }
        } else {
            Log.i("locationTag", "#######定位失败#######loc is null");
        }
    }

    private void startCountrySelect(){
        Intent intent=new Intent(this, LtSelectCountryActivity.class);
        // Request code 1024 must match the check in onActivityResult.
        startActivityForResult(intent,1024);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A null data intent, as when the picker closes without a
        // choice, leaves the shown code unchanged.
        if (requestCode == 1024) {
            if (data == null) {
                return;
            }else {
                LtCountryBean countryBean = LtSelectCountryActivity.getCountry(data);
                // Shown with a leading "+". login strips it again before sending.
                txt_region.setText("+"+countryBean.getCode());
            }
        }
    }

    private void togglePasswordVisibility(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only while the user is touching the box, so a setChecked call from
        // code does not change the masking.
        if (!buttonView.isPressed())
            return;
        // Checked shows the password as plain text; unchecked masks it again.
        edit_password.setTransformationMethod((isChecked) ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    public void login(String phone, String pwd) {
        Log.i(TAG, "==" + TimeUtils.formatDate(new Date()));
        // The loading dialog is not hidden in this method; the login outcome is handled outside
        // this class.
        showLoading(getString(R.string.login_waiting));
        String softVersion = DeviceUtils.getVersionName(this);
        // Brand and model are joined by two spaces.
        String deviceVersion = DeviceUtils.getDeviceBrand(this) + "  " + DeviceUtils.getDeviceModel(this);
        String deviceType = DeviceUtils.getDeviceType();
        String deviceNo = DeviceUtils.getDeviceId(this);
        // Example: "+86" becomes "86".
        String regionCode=txt_region.getText().toString().replace("+","");
        UserParams params = UserParams.login(
                phone, pwd, deviceNo, softVersion, deviceType, deviceVersion,address,longitude,latitude,regionCode
        );
        // No callback is passed, so this class receives no direct result from this call.
        LoginManagerKit.instance().login(params);
    }

    @Override
    public int statusBarType() {
        return 0;
    }

    @Override
    public void toMain() {
        // Overrides BaseActivity's toMain hook so that the main screen opens through
        // MainActivity.startMainNewTask.
        MainActivity.startMainNewTask(this);
    }

}
