/*
 * A dialog that collects one SMS code and hands it to the listener inside a new OrderParam. Both
 * buttons go through onClicked, which dismisses first and then reports. The listener therefore
 * always receives a param, even on cancel.
 */
package app.client.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.midaza.suichat.R;
import com.midaza.suichat.bean.OrderParam;

/**
 * Asks for the SMS verification code that confirms a payment step: type 1 binding a bank card,
 * any other type a recharge. Confirm hands the typed code over in an OrderParam; cancel hands
 * over cancel = true.
 */
public class PayDialog extends Dialog {
    private final EditText edit_code;
    /**
     * Null until setOnConfirmListener runs; a click without a listener just closes the dialog.
     */
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(OrderParam param, boolean cancel);
    }

    public PayDialog(@NonNull Context context, int type) {
        super(context);
        setContentView(R.layout.dialog_pay);
        TextView title = findViewById(R.id.dialog_pay_title);
        // Only type 1 picks the bank-card title; 0, 2 or any other number shows the recharge
        // title.
        title.setText(type == 1 ? R.string.pay_dialog_bind_card : R.string.pay_dialog_recharge);
        edit_code = findViewById(R.id.dialog_pay_code_edit);
        findViewById(R.id.dialog_pay_cancel_btn).setOnClickListener(v -> onClicked(true));
        findViewById(R.id.dialog_pay_confirm_btn).setOnClickListener(v -> onClicked(false));
    }

    public PayDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    private void onClicked(boolean cancel) {
        dismiss();
        OrderParam param = new OrderParam();
        // The code is read and trimmed on cancel too, so a cancelled param can carry whatever was
        // typed. Callers tell the two cases apart only by the cancel flag.
        param.setVcode(edit_code.getText().toString().trim());
        if (listener != null) {
            listener.onConfirm(param, cancel);
        }
    }
}
