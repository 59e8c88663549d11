/*
 * Shows a shake message as a row of the shared content holder. initVariableViews finds the item
 * layout and text view under rootView and must run before layoutVariableViews, which fills the
 * text from the custom message and wires the tap.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import app.chat.message.click.MessageShakeClickListener;

/**
 * A shake (poke): its text beside a small icon; a tap goes to the list's item listener.
 */
public class MessageShakeHolder extends MessageContentHolder {
    private View mItemLayout;
    private TextView mTvContent;

    public MessageShakeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_shake;
    }

    @Override
    public void initVariableViews() {
        mItemLayout = rootView.findViewById(R.id.msg_shake_item_layout);
        mTvContent = rootView.findViewById(R.id.msg_shake_tv_content);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        mTvContent.setText(msg.getCustomMessage().getContent());
        // A fresh listener on every bind keeps the position and message in step with whatever
        // message this reused holder now shows.
        mItemLayout.setOnClickListener(new MessageShakeClickListener(this, position, msg));
    }
}
