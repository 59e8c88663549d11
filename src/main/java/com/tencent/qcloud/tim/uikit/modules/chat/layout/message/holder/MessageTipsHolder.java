/*
 * Shows a tip row in the middle of the list. It overrides layoutViews itself rather than
 * layoutVariableViews. It calls super, then styles the tip with the bubble, font colour and font
 * size from the properties. Each style is applied only when it is set, meaning non-null or
 * non-zero. Last, it puts the message's extra in as the text.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A tip line in the middle of the list, e.g. "You revoked a message".
 */
public class MessageTipsHolder extends MessageEmptyHolder {
    private TextView mChatTipsTv;

    public MessageTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_tips;
    }

    @Override
    public void initVariableViews() {
        mChatTipsTv = rootView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        // super runs before the styling below, so these settings are the last ones this method
        // applies to the tip view.
        super.layoutViews(msg, position);
        if (properties.getTipsMessageBubble() != null) {
            mChatTipsTv.setBackground(properties.getTipsMessageBubble());
        }
        if (properties.getTipsMessageFontColor() != 0) {
            mChatTipsTv.setTextColor(properties.getTipsMessageFontColor());
        }
        if (properties.getTipsMessageFontSize() != 0) {
            mChatTipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, properties.getTipsMessageFontSize());
        }
        mChatTipsTv.setText(String.valueOf(msg.getExtra()));
    }
}
