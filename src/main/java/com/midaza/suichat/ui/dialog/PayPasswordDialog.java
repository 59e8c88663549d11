/*
 * Fluent setters configure the dialog before it is shown. Two paths end it: the password field
 * reaching its full length, or the close view. Both paths dismiss first and then tell the
 * listener.
 */
package com.midaza.suichat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.midaza.suichat.R;
import com.midaza.suichat.ui.widget.PwdEditText;

/**
 * Asks for the six-digit pay password under a title and an amount. The listener gets the password
 * once all six digits are typed, or (null, true) when the dialog is closed.
 */
public class PayPasswordDialog extends Dialog {
    private final TextView txt_title;
    private final TextView txt_content;
    private final PwdEditText mPwdEditText;
    private OnPasswordListener listener;

    public interface OnPasswordListener {
        void onPassword(String pwd, boolean cancelled);
    }

    public PayPasswordDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_pay_password);
        txt_title = findViewById(R.id.dialog_pay_pwd_title);
        txt_content = findViewById(R.id.dialog_pay_pwd_content);
        mPwdEditText = findViewById(R.id.dialog_pay_pwd_edit);
        findViewById(R.id.dialog_pay_pwd_close).setOnClickListener(this::onCloseClicked);
        mPwdEditText.setOnTextChangeListener(this::onPwdChanged);
        // Keeps the keyboard up whenever the dialog window has focus, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public PayPasswordDialog cancelable(boolean cancelable) {
        // With false, back presses and outside taps no longer close the dialog. Either way, those
        // closes never reach the listener; only the close view does.
        setCancelable(cancelable);
        return this;
    }

    public PayPasswordDialog title(@StringRes int resId) {
        txt_title.setText(resId);
        return this;
    }

    public PayPasswordDialog content(String content) {
        txt_content.setText(content);
        // Null or empty text hides the line instead of leaving a blank gap.
        txt_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    public PayPasswordDialog listener(OnPasswordListener listener) {
        this.listener = listener;
        return this;
    }

    private void onPwdChanged(String pwd) {
        // Acts only on the change that makes the length equal the field's length: with six, typing
        // the sixth digit submits, and shorter input does nothing.
        if (pwd.length() == mPwdEditText.getTextLength()) {
            dismiss();
            if (listener != null) {
                listener.onPassword(pwd, false);
            }
        }
    }

    private void onCloseClicked(View view) {
        // Reports cancelling as a null password, so the listener must check cancelled before using
        // pwd.
        dismiss();
        if (listener != null) {
            listener.onPassword(null, true);
        }
    }
}
