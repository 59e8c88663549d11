/*
 * Touch listener that asks the stored InputLayout to show the soft keyboard; it fires for every
 * touch event, including moves and releases, not just the press.
 */
package app.chat.input.listener;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public final class InputLayoutFocusListener implements View.OnTouchListener {
    public final InputLayout inputLayout;

    public InputLayoutFocusListener(InputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        inputLayout.showSoftInput();
        // False lets the touched view still process the event itself.
        return false;
    }
}
