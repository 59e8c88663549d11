/*
 * Two small helpers for text views: one sets the text and the visibility together, and one reads
 * trimmed input.
 */
package app.kit.view.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * Sets the text and hides the view while there is none.
     */
    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text);
        // Null and "" both give GONE, so the view frees its space. Any other text, even a single
        // blank, makes the view visible.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The input without leading and trailing blanks.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
