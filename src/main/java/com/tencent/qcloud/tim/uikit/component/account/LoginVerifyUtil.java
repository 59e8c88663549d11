/*
 * Runs the SMS code check for a login that needs a second step, reusing the caller's UserParams.
 * startVerify builds a dialog on the current activity. Its send button calls sendCode, which
 * requests an SMS and starts a countdown on the button. Its confirm button stores the typed code
 * in the params and calls verify. verify shows the front activity's loading dialog and hands every
 * server answer, success or failure, to LoginManagerKit.onLogin; only a network error is handled
 * here.
 */
package com.tencent.qcloud.tim.uikit.component.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ActivityStackManager;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import shared.app.common.utils.TimeUtils;

/**
 * The second login step for an account on a device it has not used before (code 1009): a dialog
 * over the screen in front sends an SMS code to the account's phone, then logs in with the code
 * and the same params. Its answer then goes the way of a normal login.
 */
public class LoginVerifyUtil {

    public static void startVerify(@NonNull UserParams params) {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_login_verify);
        TextView title = dialog.findViewById(R.id.dialog_login_verify_title);
        EditText editCode = dialog.findViewById(R.id.dialog_login_verify_code_edit);
        TextView btnSend = dialog.findViewById(R.id.dialog_login_verify_send_btn);
        // The username fills the title's format argument and is also the number that sendCode
        // sends the code to.
        title.setText(activity.getString(R.string.login_verify_title, params.getUsername()));
        // Each tap on the send button makes a new request.
        btnSend.setOnClickListener(view -> sendCode(params.getUsername(), btnSend));
        dialog.findViewById(R.id.dialog_login_verify_confirm_btn).setOnClickListener(view -> {
            String code = editCode.getText().toString().trim();
            // An empty or whitespace-only code shows a hint and sends nothing.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.toastShortMessage(R.string.input_hint_verify_code);
                return;
            }
            // The code goes into the same params object the first login used, so verifyLogin sends
            // the original credentials plus the code.
            params.setVerifyCode(code);
            verify(dialog, params);
        });
        dialog.show();
    }

    private static void sendCode(String phone, TextView btnSend) {
        UserAPI.loginSMS(phone, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // The server's message is shown for every answer, success or not; the countdown
                // starts only when the server reports success.
                ToastUtil.toastLongMessage(result.msg);
                if (result.isSuccess()) {
                    TimeUtils.startCountDown(btnSend);
                }
            }
        });
    }

    /**
     * A wrong code leaves the dialog open for another try; LoginManagerKit shows the server's
     * message.
     */
    private static void verify(Dialog dialog, UserParams params) {
        // Loading is shown before the request; a network error hides it here, while on a server
        // answer this class does not hide it.
        MessageEventHelper.onStartLoading();
        UserAPI.verifyLogin(params, new SimpleCallBack<ResultWrapper<LoginResult>>() {
            @Override
            public void onError(ApiException e) {
                MessageEventHelper.onStopLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<LoginResult> wrapper) {
                if (wrapper.isSuccess()) {
                    dialog.dismiss();
                }
                // Success and failure alike reach onLogin with the same params, after the dialog
                // is closed on success.
                LoginManagerKit.instance().onLogin(wrapper, params);
            }
        });
    }
}
