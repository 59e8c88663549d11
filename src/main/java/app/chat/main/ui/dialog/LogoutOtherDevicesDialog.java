/*
 * A dialog that runs two server calls in order. The send button asks UserAPI to send an SMS code,
 * and the confirm button sends the typed code together with this device's id. Both calls only
 * toast the server's message or a network error. The dialog closes by itself only when
 * confirmation succeeds or cancel is tapped, and it tells the listener which of the two ended it.
 */
package app.chat.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.midaza.suichat.R;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import shared.app.common.utils.DeviceUtils;

/**
 * Logs the account out of its other devices: a code is sent by SMS to the account's phone, and the
 * code typed here logs out every device but this one. The listener hears false once the others are
 * logged out, true when the dialog is cancelled.
 */
public class LogoutOtherDevicesDialog extends Dialog {

    public interface OnResultListener {
        void onResult(LogoutOtherDevicesDialog dialog, boolean cancelled);
    }

    private final TextView txt_phone;
    private final EditText edit_code;
    /**
     * Null until setOnResultListener runs; every use checks it, so the dialog works without a
     * listener.
     */
    private OnResultListener listener;

    public LogoutOtherDevicesDialog(@NonNull Context context) {
        super(context);
        // The layout must be set before the findViewById calls below, because a dialog without
        // content finds no views.
        setContentView(R.layout.dialog_logout_other_devices);
        txt_phone = findViewById(R.id.dialog_logout_devices_phone);
        edit_code = findViewById(R.id.dialog_logout_devices_code_edit);
        findViewById(R.id.dialog_logout_devices_send_btn).setOnClickListener(this::sendCode);
        findViewById(R.id.dialog_logout_devices_cancel_btn).setOnClickListener(v -> {
            // Cancel dismisses first and then reports cancelled = true; no request is made.
            dismiss();
            if (listener != null) {
                listener.onResult(this, true);
            }
        });
        findViewById(R.id.dialog_logout_devices_confirm_btn).setOnClickListener(this::confirm);
    }

    /**
     * The phone is formatted into the hint string as its argument. The method returns this so it
     * can be chained before show().
     */
    public LogoutOtherDevicesDialog setPhone(String phone) {
        txt_phone.setText(getContext().getString(R.string.login_out_other_phone_hint, phone));
        return this;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Every tap starts a request of its own. The success toast shows the server's msg whatever its
     * outcome, since onSuccess does not check isSuccess here.
     */
    private void sendCode(View v) {
        UserAPI.loginOutSMS(new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                ToastUtil.toastShortMessage(result.msg);
            }
        });
    }

    /**
     * The code goes with this device's id, the one device that stays logged in.
     */
    private void confirm(View v) {
        String code = edit_code.getText().toString().trim();
        // An empty or all-blank code is stopped here with a hint toast, and no request is sent.
        if (code.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_verify_code);
            return;
        }
        UserAPI.loginOutOtherPhone(code, DeviceUtils.getDeviceId(getContext()), new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                ToastUtil.toastShortMessage(result.msg);
                // A reply that arrives but reports failure leaves the dialog open with the code
                // still typed, so the user can correct it and confirm again.
                if (result.isSuccess()) {
                    // The field is cleared so the code is not left there if the same dialog
                    // instance is shown again.
                    edit_code.setText("");
                    dismiss();
                    if (listener != null) {
                        listener.onResult(LogoutOtherDevicesDialog.this, false);
                    }
                }
            }
        });
    }
}
