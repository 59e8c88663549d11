/*
 * Shows the user's real-name verification screen in one of two modes, picked once from the cached
 * account's verified flag: a read-only view of masked name, ID number and phone, or an input form.
 * Submitting the form chains three server calls and a face check. UserAPI.verifiedIDCard uploads
 * the trimmed fields, then getVerifiedToken fetches a token, and RPVerify.start runs the face
 * check with it. On AUDIT_PASS, updateVerifiedFaceStatus reports the result with the response's
 * bizid, and the screen closes after a success toast. Any failed request hides the loading
 * indicator, toasts the error message and leaves the form open for another try.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.VerifiedData;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

/**
 * 实名认证页，未实名认证和已实名认证显示不同视图
 */
public class VerifiedIDCardActivity extends BaseActivity {

    private static final int REQUEST_CODE = 0x64;

    @BindView(R.id.act_verified_title_bar)
    public TitleBarLayout mTitleBar;

    @BindView(R.id.act_verified_undone_root)
    public LinearLayout root_undone;

    @BindView(R.id.act_verified_undone_name_edit)
    public EditText edit_name;

    @BindView(R.id.act_verified_undone_id_edit)
    public EditText edit_idCardNo;

    @BindView(R.id.act_verified_undone_phone_edit)
    public EditText edit_phone;

    @BindView(R.id.act_verified_done_root)
    public LinearLayout root_done;

    @BindView(R.id.act_verified_done_name_txt)
    public TextView txt_name;

    @BindView(R.id.act_verified_done_id_txt)
    public TextView txt_id;

    @BindView(R.id.act_verified_done_phone_txt)
    public TextView txt_phone;

    /**
     * Copied from the account in initData and read by initView to choose the visible root. It is
     * not refreshed while the screen is open.
     */
    private boolean verified;

    /**
     * Already-verified users only view their details, so a plain start is enough. Unverified users
     * are started for a result under request code 515, so the caller gets onActivityResult with
     * that code when this screen finishes, whether or not verification succeeded.
     */
    public static void start(Activity activity, boolean isVerified) {
        Intent intent = new Intent(activity, VerifiedIDCardActivity.class);
        if (isVerified) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, 515);
        }
    }

    private void onTitleBackClick(View view) {
        finish();
    }

    public void onCancelClick(View view) {
        finish();
    }

    @OnClick(R.id.act_verified_undone_submit_btn)
    public void onSubmitClick() {
        // 提交个人身份信息
        submitIdCard();
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.identity_certify);
        mTitleBar.getMiddleTitle().setTextAppearance(this, R.style.font_black1F_18);
        mTitleBar.setOnLeftClickListener(v -> onTitleBackClick(v));
        // Exactly one root is visible at a time: the done root with masked account data, or the
        // undone root with the input form.
        if (verified) {
            // 已实名认证
            root_undone.setVisibility(View.GONE);
            root_done.setVisibility(View.VISIBLE);

            String userRealName = AccountManager.instance().getUserInfo().realName;
            // The stored real name, ID number and phone go through StringUtil formatters rather
            // than straight into the views. Name and ID use different formatToMask arguments.
            txt_name.setText(StringUtil.formatToMask(0, 1, userRealName));

            String userRealIdCardNo = AccountManager.instance().getUserInfo().idCardNum;
            txt_id.setText(StringUtil.formatToMask(3, 4, userRealIdCardNo));

            String userPhoneNo = AccountManager.instance().getUserInfo().xsPhone;
            txt_phone.setText(StringUtil.formatPhone(userPhoneNo));

        } else {
            // 未实名认证
            root_undone.setVisibility(View.VISIBLE);
            root_done.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verified;
    }

    @Override
    public void initData() {
        // Must run before initView, because initView branches on this value.
        verified = AccountManager.instance().getUserInfo().isVerified();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the screen at once and returns true to consume the event.
        // Other keys, and the back key's release, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传用户身份信息
     */
    private void submitIdCard() {

        // Trimming means input made only of spaces counts as empty when validateInput reads the
        // same fields again.
        String idCardNo = edit_idCardNo.getText().toString().trim();
        String userName = edit_name.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();

        if (!validateInput()) {
            return;
        }

        // Both callbacks below hide this indicator, whatever the server answers.
        showLoading();

        // Only a successful upload moves on to the token request. On error the typed values stay
        // in the form.
        UserAPI.verifiedIDCard(userName, idCardNo, phone, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                // 上传个人信息成功后开始进行人脸验证
                requestVerifiedToken();
            }
        });
    }

    private boolean validateInput() {
        String idCardNo = edit_idCardNo.getText().toString().trim();
        String userName = edit_name.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();

        // -1 means no field has failed yet.
        int resId = -1;

        // Each check overwrites resId, so when several fields are empty the last failing check
        // decides the message: ID number beats name, and name beats phone. For example, empty name
        // and phone shows enter_name, and all three empty shows enter_identity_number.
        if (TextUtils.isEmpty(phone)) {
            resId = R.string.input_hint_mobile_number;
        }

        if (TextUtils.isEmpty(userName)) {
            resId = R.string.enter_name;
        }

        if (TextUtils.isEmpty(idCardNo)) {
            resId = R.string.enter_identity_number;
        }

        if (resId != -1) {
            ToastUtil.toastShortMessage(resId);
            return false;
        }

        return true;
    }

    /**
     * 请求实名验证核心API获取Token
     */
    private void requestVerifiedToken() {
        // Called only after the identity upload succeeds. The returned VerifiedData supplies both
        // the face-check token and the bizid used later.
        UserAPI.getVerifiedToken(new SimpleCallBack<ResultWrapper<VerifiedData>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(e.getMessage());
            }

            @Override
            public void onSuccess(ResultWrapper<VerifiedData> verifiedDataResultWrapper) {
                hideLoading();

                startFaceVerify(verifiedDataResultWrapper.data);
            }
        });
    }

    private void startFaceVerify(final VerifiedData data) {

        // Only AUDIT_PASS continues the flow. AUDIT_FAIL, AUDIT_NOT and any other result leave the
        // screen open with no message shown.
        RPVerify.start(this, data.token, new RPEventListener() {
            @Override
            public void onFinish(RPResult rpResult, String code, String msg) {
                if (rpResult == RPResult.AUDIT_PASS) {
                    submitFaceStatus(data);
                } else if (rpResult == RPResult.AUDIT_FAIL) {
                    // 认证未通过时不做处理
                } else if (rpResult == RPResult.AUDIT_NOT) {
                    // 未认证时不做处理
                }
            }
        });
    }

    private void submitFaceStatus(VerifiedData data) {
        showLoading();
        // The server is told about the passed face check using the bizid from the token response.
        // The success toast and finish happen only after this call succeeds, so a failure here
        // keeps the user on the form.
        UserAPI.updateVerifiedFaceStatus(data.bizid, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.identity_certify_success);

                finish();
            }
        });
    }
}
