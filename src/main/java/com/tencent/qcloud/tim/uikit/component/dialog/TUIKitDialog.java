/*
 * Wraps an Android Dialog built from a fixed layout with a title and two buttons. builder()
 * creates the dialog and looks up its views, so every setter and show() needs builder() to have
 * run first. Each setter returns this for chaining. The negative button becomes visible only when
 * its setter is called, and show() applies the optional width after the dialog is on screen.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

/**
 * A title with a positive and an optional negative button. Call builder() first; each setter
 * returns this dialog. A button click closes the dialog and then runs the button's listener.
 */
public class TUIKitDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Stays 0 until setDialogWidth is called, and show() then keeps the layout's own width.
     */
    private float widthRatio;

    public TUIKitDialog(Context context) {
        this.context = context;
    }

    public TUIKitDialog builder() {
        dialog = new Dialog(context);
        // Removes the window's title bar; requestWindowFeature must run before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tuikit_dialog);
        titleView = dialog.findViewById(R.id.tuikit_dialog_title);
        positiveButton = dialog.findViewById(R.id.tuikit_dialog_positive);
        negativeButton = dialog.findViewById(R.id.tuikit_dialog_negative);
        // Hidden until setNegativeButton is called; the positive button keeps the visibility the
        // layout gives it.
        negativeButton.setVisibility(View.GONE);
        return this;
    }

    public TUIKitDialog setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TUIKitDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public TUIKitDialog setCancelOutside(boolean cancelOutside) {
        dialog.setCanceledOnTouchOutside(cancelOutside);
        return this;
    }

    /**
     * The dialog's width as a share of the screen width, e.g. 0.75f.
     */
    public TUIKitDialog setDialogWidth(float ratio) {
        widthRatio = ratio;
        return this;
    }

    public TUIKitDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public TUIKitDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    private void setButton(TextView button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // Dismissing first means the listener runs with the dialog already closed; a null
            // listener only closes it.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
        // Width is set after show, when the window exists: ratio 0.75 on a screen 1080 pixels wide
        // gives 810 pixels, and the cast drops any fraction.
        if (widthRatio > 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            dialog.getWindow().setAttributes(params);
        }
    }
}
