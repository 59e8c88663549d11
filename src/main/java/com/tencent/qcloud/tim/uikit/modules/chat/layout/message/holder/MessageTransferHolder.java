/*
 * Shows a transfer row: the amount and the text from the custom message, with a tap wired to a
 * listener that gets this holder, the position and the message. initVariableViews must run first,
 * because it finds the three views that layoutVariableViews fills.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import app.chat.message.click.MessageTransferClickListener;

/**
 * A transfer (msgType "6"): the amount and the text; a tap goes to the list's item listener.
 */
public class MessageTransferHolder extends MessageContentHolder {
    private View mItemLayout;
    private TextView mTvMoney;
    private TextView mTvContent;

    public MessageTransferHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_transfer;
    }

    @Override
    public void initVariableViews() {
        mItemLayout = rootView.findViewById(R.id.msg_transfer_item_layout);
        mTvMoney = rootView.findViewById(R.id.msg_transfer_tv_money);
        mTvContent = rootView.findViewById(R.id.msg_transfer_tv_content);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        mTvMoney.setText(msg.getCustomMessage().getMoney());
        mTvContent.setText(msg.getCustomMessage().getContent());
        // Clearing the shared content frame's background lets the transfer layout show without the
        // usual chat bubble behind it.
        msgContentFrame.setBackground(null);
        mItemLayout.setOnClickListener(new MessageTransferClickListener(this, position, msg));
    }
}
