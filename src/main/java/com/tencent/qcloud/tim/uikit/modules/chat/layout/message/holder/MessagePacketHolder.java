/*
 * Renders a red-packet card in chat, or the same card with a different label for msgType '8', as
 * one holder type of the message list. layoutVariableViews calls bindPacketData only when the
 * message has a custom payload. That method sets the label, title and send time, then
 * updateRedPackState picks the state text and background from the message's custom integer.
 * layoutViews records the message and position so addMessageContentView can rerun the base layout
 * with them, and card taps go to the shared item click listener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePacketHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    private static final String TAG = "MessagePacketHolder";

    /** 数据处理 */
    private MessageInfo mMessageInfo;
    private int mPosition;

    /** 主布局 */
    private ViewGroup        mItemLayout;
    private TextView         mTvPacketTitle;
    private TextView         mTvPacketState;
    private TextView         mTvTime;
    private TextView         mPacketType;

    public MessagePacketHolder(View itemView) {
        super(itemView);
    }

    /**
     * Requires rootView to be a RelativeLayout for the cast; hides all of its children.
     */
    private void hideAll() {
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
        }
    }

    @Override
    public void addMessageContentView(View messageView) {
        hideAll();
        super.layoutViews(mMessageInfo, mPosition);
        if (messageView != null) {
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            // Remove-then-add moves a view already present in the frame to the end, rather than
            // letting addView throw for a child that has a parent.
            msgContentFrame.removeView(messageView);
            msgContentFrame.addView(messageView);
        }
    }

    @Override
    public void addMessageItemView(View itemView) {
        hideAll();
        if (itemView != null) {
            ((RelativeLayout) rootView).removeView(itemView);
            ((RelativeLayout) rootView).addView(itemView);
        }
    }

    @Override
    public ViewGroup getContentLayout() {
        return msgContentFrame;
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_packet;
    }

    @Override
    public void initVariableViews() {
        mItemLayout = rootView.findViewById(R.id.msg_packet_item_layout);
        mTvPacketTitle = rootView.findViewById(R.id.msg_packet_tv_title);
        mTvPacketState = rootView.findViewById(R.id.msg_packet_tv_state);
        mTvTime = rootView.findViewById(R.id.msg_packet_tv_time);
        mPacketType = rootView.findViewById(R.id.msg_packet_tv_label);
    }

    private void onItemClick(int position, MessageInfo mMessageInfo, View view) {
        onItemClickListener.onMessageOnClick(view, position, mMessageInfo);
    }

    public void notifyItemClick(int position, MessageInfo messageInfo, View view) {
        onItemClickListener.onMessageOnClick(view, position, messageInfo);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // Made unclickable first. The setOnClickListener call in bindPacketData makes it clickable
        // again, so a message without a custom payload leaves the card ignoring taps.
        mItemLayout.setClickable(false);

        // 自定义消息类型
        final CustomMessageBean customMsg = msg.getCustomMessage();

        if (customMsg != null) {
            bindPacketData(msg, customMsg, position);
        }
        msgContentFrame.setBackground(null);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        mMessageInfo = msg;
        mPosition = position;
        super.layoutViews(msg, position);
    }

    /**
     * 绑定红包数据
     */
    private void bindPacketData(MessageInfo msg, CustomMessageBean customMsg, int position) {

        if (customMsg.getMsgType().equals("8")) {
            try {
                // For type '8' the message extra is parsed as JSON, and a 'qunid' field, read as
                // an int, is copied into the payload's group id. Extra that fails to parse is
                // logged and skipped, and the label is still set.
                JSONObject jsonObject = new JSONObject(msg.getExtra().toString());
                if (jsonObject.has("qunid")) {
                    customMsg.setGroupId(jsonObject.getInt("qunid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPacketType.setText(R.string.avatar_operating_b);
        } else {
            //否则是红包的样式
            mPacketType.setText(R.string.red_pack);
        }

        mTvPacketTitle.setText(customMsg.getName());

        // getMsgTime is in seconds. Multiplying by 1000L in long arithmetic gives milliseconds for
        // Date without int overflow; for example, 1,000 s becomes 1,000,000 ms.
        long msgTime = msg.getMsgTime() * 1000L;
        String date = DateTimeUtil.getTimeFormatText(new Date(msgTime));
        mTvTime.setText(date);

        // 红包状态
        this.updateRedPackState(msg, customMsg);

        // Captures this bind's position and message for the tap callback.
        mItemLayout.setOnClickListener(view -> notifyItemClick(position, msg, view));
    }

    /**
     * 红包状态更新
     */
    private synchronized void updateRedPackState(final MessageInfo msg, CustomMessageBean customMsg) {
        // A value of 0 shows the red_packet_check text on the full background. A value of 1 shows
        // redpack_received and 2 shows red_pack_expired, both on the half background. Any other
        // value falls back to the case-1 look.
        int customInt = msg.getCustomInt();
        switch (customInt) {
            case 0:
                mTvPacketTitle.setText(customMsg.getName());
                mTvPacketState.setText(R.string.red_packet_check);
                mItemLayout.setBackgroundResource(R.drawable.vd_pic_item_packet_bg);
                break;
            case 1:
                mTvPacketTitle.setText(customMsg.getName());
                mTvPacketState.setText(R.string.redpack_received);
                mItemLayout.setBackgroundResource(R.drawable.vd_pic_item_packet_half_bg);
                break;
            case 2:
                mTvPacketTitle.setText(customMsg.getName());
                mTvPacketState.setText(R.string.red_pack_expired);
                mItemLayout.setBackgroundResource(R.drawable.vd_pic_item_packet_half_bg);
                break;
            default:
                mTvPacketTitle.setText(customMsg.getName());
                mTvPacketState.setText(R.string.redpack_received);
                mItemLayout.setBackgroundResource(R.drawable.vd_pic_item_packet_half_bg);
                break;
        }
    }

}
