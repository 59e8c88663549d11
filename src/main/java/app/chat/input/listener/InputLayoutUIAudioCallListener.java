/*
 * Click listener bound to one InputLayoutUI that calls its startAudioCall on each click, ignoring
 * which view was clicked.
 */
package app.chat.input.listener;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutUI;

/**
 * The same instance can be attached to several views, because the clicked view plays no part in
 * what happens.
 */
public final class InputLayoutUIAudioCallListener implements View.OnClickListener {
    public final InputLayoutUI inputLayoutUI;

    public InputLayoutUIAudioCallListener(InputLayoutUI inputLayoutUI) {
        this.inputLayoutUI = inputLayoutUI;
    }

    @Override
    public final void onClick(View view) {
        inputLayoutUI.startAudioCall();
    }
}
