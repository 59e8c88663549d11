/*
 * Base of rows that have a time line and a content frame. The constructor inflates the subclass's
 * getVariableLayout into the frame and then calls initVariableViews, both from inside this base
 * constructor. Subclass fields assigned in that method must therefore have no initializers. On
 * each bind, layoutViews styles the time line from Properties and shows it only when the gap to
 * the previous message is at least five minutes.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

/**
 * A message row: the time line (shown when five minutes passed since the message before) and
 * the frame that the message type's own layout fills.
 */
public abstract class MessageEmptyHolder extends MessageBaseHolder {
    /**
     * Message times are in seconds, since they are multiplied by 1000 for Date. Example: a message
     * at 1300 after one at 1000 shows its time, while one at 1299 does not.
     */
    private static final long TIME_GAP_SECONDS = 5 * 60;

    public TextView chatTimeText;
    public FrameLayout msgContentFrame;
    public View dividerLine;
    public View rowLayout;

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        chatTimeText = itemView.findViewById(R.id.message_top_time_tv);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        dividerLine = itemView.findViewById(R.id.message_divider_line);
        rowLayout = itemView.findViewById(R.id.message_item_all);
        // Zero from getVariableLayout means no inner layout, and a frame that already has children
        // is left as it is.
        if (getVariableLayout() != 0 && msgContentFrame.getChildCount() == 0) {
            View.inflate(itemView.getContext(), getVariableLayout(), msgContentFrame);
        }
        initVariableViews();
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        if (properties.getChatTimeBubble() != null) {
            chatTimeText.setBackground(properties.getChatTimeBubble());
        }
        if (properties.getChatTimeFontColor() != 0) {
            chatTimeText.setTextColor(properties.getChatTimeFontColor());
        }
        if (properties.getChatTimeFontSize() != 0) {
            chatTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, properties.getChatTimeFontSize());
        }
        // Position 1 is the first message, whose previous row is the header, so it always shows
        // its time; a null adapter has the same effect.
        MessageInfo previous = position > 1 && mAdapter != null ? mAdapter.getItem(position - 1) : null;
        if (previous == null || msg.getMsgTime() - previous.getMsgTime() >= TIME_GAP_SECONDS) {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000)));
        } else {
            chatTimeText.setVisibility(View.GONE);
        }
    }
}
