/*
 * Builds one text row per bill type in the constructor, so the list and the highlight stay fixed
 * for the dialog's life, and showing a new selection needs a new dialog. Every row and the cancel
 * view go through onPicked, which closes the dialog before reporting.
 */
package com.midaza.suichat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.bean.BillTypeData;

import java.util.List;

/**
 * Lists the bill types with the selected one highlighted. Picking a type hands it to the listener;
 * cancel hands over (null, true).
 */
public class BillTypeDialog extends Dialog {
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(Object item, boolean isCancel);
    }

    public BillTypeDialog(@NonNull Context context, List<BillTypeData> types, int selectedId) {
        super(context);
        setContentView(R.layout.dialog_bill_type);
        LinearLayout list = findViewById(R.id.dialog_bill_type_list);
        for (BillTypeData type : types) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_bill_type, list, false);
            row.setText(type.getName());
            // Only the row whose id equals selectedId gets the primary colour; if no id matches,
            // every row is black.
            row.setTextColor(context.getResources().getColor(
                    type.getId() == selectedId ? R.color.colorPrimary : R.color.color_black_1F));
            // The listener field is read at click time, so setOnSelectListener may be called after
            // construction.
            row.setOnClickListener(v -> onPicked(type, false));
            list.addView(row);
        }
        findViewById(R.id.dialog_bill_type_cancel).setOnClickListener(v -> onPicked(null, true));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void onPicked(BillTypeData type, boolean cancel) {
        // Dismisses whether or not a listener is set; with no listener, a pick only closes the
        // dialog.
        dismiss();
        if (listener != null) {
            listener.onSelect(type, cancel);
        }
    }
}
