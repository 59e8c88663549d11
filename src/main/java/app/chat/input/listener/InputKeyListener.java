/*
 * Key listener that forwards each key event to the static InputLayout.onKey; holding no state, its
 * one shared INSTANCE can serve any view.
 */
package app.chat.input.listener;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public final class InputKeyListener implements View.OnKeyListener {
    public static final InputKeyListener INSTANCE = new InputKeyListener();

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        InputLayout.onKey(view, keyCode, event);
        // False leaves the event unconsumed so normal key dispatch continues.
        return false;
    }
}
