/*
 * Inflates chat_notice_layout into itself and exposes its text view, so callers set the text while
 * the whole row takes the clicks.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;

/**
 * A notice line above the chat (e.g. "not friends yet"), which the chat screen makes clickable.
 */
public class NoticeLayout extends LinearLayout {
    private TextView mContent;

    public NoticeLayout(Context context) {
        super(context);
        init();
    }

    public NoticeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attached to this, so the notice views become this layout's children.
        inflate(getContext(), R.layout.chat_notice_layout, this);
        mContent = findViewById(R.id.notice_content);
    }

    public TextView getContent() {
        return mContent;
    }

    public void setOnNoticeClickListener(View.OnClickListener listener) {
        // The listener goes on the whole layout, not only on the text.
        setOnClickListener(listener);
    }
}
