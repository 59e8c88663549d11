/*
 * Touch listener that passes every touch event, together with its view, to the stored
 * InputLayoutA's onRecordTouch, so the whole press, move and release sequence reaches it.
 */
package app.chat.input.listener;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutA;

public final class InputLayoutATouchListener implements View.OnTouchListener {
    public final InputLayoutA inputLayoutA;

    public InputLayoutATouchListener(InputLayoutA inputLayoutA) {
        this.inputLayoutA = inputLayoutA;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        inputLayoutA.onRecordTouch(view, motionEvent);
        // False lets the touched view still receive the event afterwards.
        return false;
    }
}
