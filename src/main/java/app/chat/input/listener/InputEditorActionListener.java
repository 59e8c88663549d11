/*
 * Editor-action listener that hands each event to the static InputLayout.onEditorAction; holding
 * no state, its one shared INSTANCE can serve any text field.
 */
package app.chat.input.listener;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public final class InputEditorActionListener implements TextView.OnEditorActionListener {
    public static final InputEditorActionListener INSTANCE = new InputEditorActionListener();

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        InputLayout.onEditorAction(textView, actionId, keyEvent);
        // False marks the action as not consumed, so the text view's default handling still runs.
        return false;
    }
}
