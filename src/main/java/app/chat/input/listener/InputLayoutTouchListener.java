/*
 * Touch listener that passes every touch event, together with its view, to the stored
 * InputLayout's onRecordTouch, so the whole press, move and release sequence reaches it.
 */
package app.chat.input.listener;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public final class InputLayoutTouchListener implements View.OnTouchListener {
    public final InputLayout inputLayout;

    public InputLayoutTouchListener(InputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        inputLayout.onRecordTouch(view, motionEvent);
        // False lets the touched view still receive the event afterwards.
        return false;
    }
}
