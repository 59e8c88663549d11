/*
 * Holder for the row at position 0, which shows only its inflated layout; binding changes nothing,
 * and the adapter passes it a null message.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * The first row of the message list, above the oldest message shown.
 */
public class MessageHeaderHolder extends MessageBaseHolder {

    public MessageHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
    }
}
