/*
 * Touch listener that asks the stored InputLayoutA to show the soft keyboard; it fires for every
 * touch event, including moves and releases, not just the press.
 */
package app.chat.input.listener;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutA;

public final class InputLayoutAFocusListener implements View.OnTouchListener {
    public final InputLayoutA inputLayoutA;

    public InputLayoutAFocusListener(InputLayoutA inputLayoutA) {
        this.inputLayoutA = inputLayoutA;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        inputLayoutA.showSoftInput();
        // False lets the touched view still process the event itself.
        return false;
    }
}
