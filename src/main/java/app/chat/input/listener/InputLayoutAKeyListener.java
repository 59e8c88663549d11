/*
 * Key listener that forwards each key event to the static InputLayoutA.onKey; holding no state,
 * its one shared INSTANCE can serve any view.
 */
package app.chat.input.listener;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutA;

public final class InputLayoutAKeyListener implements View.OnKeyListener {
    public static final InputLayoutAKeyListener INSTANCE = new InputLayoutAKeyListener();

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        InputLayoutA.onKey(view, keyCode, keyEvent);
        // False leaves the event unconsumed so normal key dispatch continues.
        return false;
    }
}
