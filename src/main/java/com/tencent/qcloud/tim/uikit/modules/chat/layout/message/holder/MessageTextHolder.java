/*
 * Shows a text message, or a custom message that has no row of its own, as one line of text.
 * initVariableViews must run before layoutVariableViews, which sets the text and then applies the
 * font size and the left or right font colour from the chat properties. A value of 0 for either
 * leaves the layout's own style.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A text message; a custom message that no other row shows gets a plain line here.
 */
public class MessageTextHolder extends MessageContentHolder {
    private TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        // A custom message shows its content, and falls back to the custom_msg string when the
        // custom message or its content is null.
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM) {
            msgBodyText.setText(msg.getCustomMessage() != null && msg.getCustomMessage().getContent() != null
                    ? msg.getCustomMessage().getContent() : rootView.getContext().getString(R.string.custom_msg));
        } else {
            msgBodyText.setText(String.valueOf(msg.getExtra()));
        }
        if (properties.getChatContextFontSize() != 0) {
            msgBodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, properties.getChatContextFontSize());
        }
        // isSelf picks the right-side colour for my own messages and the left-side colour for
        // everyone else's.
        int color = msg.isSelf() ? properties.getRightChatContentFontColor() : properties.getLeftChatContentFontColor();
        if (color != 0) {
            msgBodyText.setTextColor(color);
        }
    }
}
