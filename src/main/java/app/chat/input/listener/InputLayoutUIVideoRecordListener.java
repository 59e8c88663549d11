/*
 * Click listener bound to one InputLayoutUI that calls its startVideoRecord on each click,
 * ignoring which view was clicked.
 */
package app.chat.input.listener;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutUI;

/**
 * The same instance can be attached to several views, because the clicked view plays no part in
 * what happens.
 */
public final class InputLayoutUIVideoRecordListener implements View.OnClickListener {
    public final InputLayoutUI inputLayoutUI;

    public InputLayoutUIVideoRecordListener(InputLayoutUI inputLayoutUI) {
        this.inputLayoutUI = inputLayoutUI;
    }

    @Override
    public final void onClick(View view) {
        inputLayoutUI.startVideoRecord();
    }
}
