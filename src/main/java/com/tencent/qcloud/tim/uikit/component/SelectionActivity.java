/*
 * Opens a text-editing screen configured from a bundle and sends the trimmed text back through a
 * static listener. startTextSelection stores the listener in a static field before it starts the
 * activity, so the listener must come with the same call that opens the screen, and a later call
 * replaces it. onCreate applies the bundle's title, hint, initial text, line count and length
 * limit, then wires the title bar. When the right button is pressed, echoClick reads the stored
 * listener.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;

/**
 * Edits one text (a remark, a name ...): the bundle gives "title", "init_content", "hint",
 * "lines" and "limit". The title bar's right button hands the text to the listener given to
 * startTextSelection and closes the screen; back closes it without an answer.
 */
public class SelectionActivity extends TXBaseActivity {

    public interface OnResultReturnListener {
        void onReturn(Object res);
    }

    /**
     * Shared by every instance of the screen; it is assigned only in startTextSelection and read
     * in echoClick.
     */
    private static OnResultReturnListener sOnResultReturnListener;

    private EditText mInput;

    public static void startTextSelection(Context context, Bundle bundle, OnResultReturnListener listener) {
        Intent intent = new Intent(context, SelectionActivity.class);
        intent.putExtra("content", bundle);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
        // context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sOnResultReturnListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_activity);
        TitleBarLayout titleBar = findViewById(R.id.edit_title_bar);
        mInput = findViewById(R.id.edit_content_et);

        Bundle bundle = getIntent().getBundleExtra("content");
        if (bundle != null) {
            titleBar.setTitle(bundle.getString("title", ""), ITitleBarLayout.POSITION.MIDDLE);
            mInput.setHint(bundle.getString("hint", ""));
            String init = bundle.getString("init_content");
            // An empty or absent init_content leaves the field blank; otherwise the cursor goes
            // after the last character, e.g. offset 5 for "hello".
            if (!TextUtils.isEmpty(init)) {
                mInput.setText(init);
                mInput.setSelection(init.length());
            }
            // 0, the default when the key is absent, keeps the layout's own line settings; 1 also
            // turns on single-line mode, and 3 allows up to three lines.
            int lines = bundle.getInt("lines", 0);
            if (lines > 0) {
                mInput.setMaxLines(lines);
                mInput.setSingleLine(lines == 1);
            }
            // A limit of 20 lets in at most 20 characters, typed or pasted; 0 or absent adds no
            // filter, and setFilters replaces any filters the layout set.
            int limit = bundle.getInt("limit", 0);
            if (limit > 0) {
                mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            }
        }
        // Set outside the bundle check, so the confirm label shows even when no bundle was passed.
        titleBar.setTitle(R.string.sure, ITitleBarLayout.POSITION.RIGHT);
        titleBar.setOnLeftClickListener(v -> finish());
        titleBar.setOnRightClickListener(v -> echoClick());
    }

    private void echoClick() {
        if (sOnResultReturnListener != null) {
            // Leading and trailing spaces are trimmed, so "  hi " arrives as "hi" and whitespace
            // alone arrives as an empty string.
            sOnResultReturnListener.onReturn(mInput.getText().toString().trim());
        }
        finish();
    }
}
