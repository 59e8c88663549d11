/*
 * Renders a card message with a rounded avatar and a nickname taken from the custom payload, as
 * one holder type of the chat message list. layoutViews records the message and position before
 * delegating to the base holder, so addMessageContentView can replay that base layout before
 * inserting a supplied view. layoutVariableViews picks the bubble background by sender, fills the
 * card and sends card taps to the shared item click listener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageCarteHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    private View mItemLayout;
    private ImageView avatar;
    private TextView name;
    private MessageInfo mMessageInfo;
    private int mPosition;

    public MessageCarteHolder(View itemView) {
        super(itemView);
    }

    /**
     * Requires rootView to be a RelativeLayout for the cast, and hides every child of it.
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
            // Hides the frame's current children so only the inserted view remains visible.
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            // Remove-then-add places a view already in the frame last rather than letting addView
            // throw for a child with a parent. With a null view only the hiding and the base
            // relayout happen.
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
        return R.layout.message_adapter_content_carte;
    }

    @Override
    public void initVariableViews() {
        mItemLayout = rootView.findViewById(R.id.msg_carte_item_layout);
        avatar = rootView.findViewById(R.id.carte_avatar);
        name = rootView.findViewById(R.id.carte_name);
    }

    private void onItemClick(int position, MessageInfo mMessageInfo, View view) {
        onItemClickListener.onMessageOnClick(view, position, mMessageInfo);
    }

    public void notifyItemClick(int position, MessageInfo messageInfo, View view) {
        onItemClickListener.onMessageOnClick(view, position, messageInfo);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        // Messages the user sent get chat_right_live_group_bg and received ones get chat_other_bg.
        // The background is reset on every bind, so recycled holders do not keep the previous
        // sender's look.
        if (msg.isSelf()) {
            msgContentFrame.setBackgroundResource(R.drawable.chat_right_live_group_bg);
        } else {
            msgContentFrame.setBackgroundResource(R.drawable.chat_other_bg);
        }

        // The request uses the application context, rounds corners by 8 pixels and shows
        // image_head both as placeholder and on error.
        Glide.with(TXApplication.getAppContext()).load(msg.getCustomMessage().getmBeiTuiRenAvatar())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)).placeholder(R.mipmap.image_head).error(R.mipmap.image_head))
                .into(avatar);
        name.setText(msg.getCustomMessage().getmBeiTuiRenNickName());

        // Captures the position and message of this bind for the tap callback.
        mItemLayout.setOnClickListener(view -> notifyItemClick(position, msg, view));
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        // Kept so addMessageContentView can replay the base layout with the same pair.
        mMessageInfo = msg;
        mPosition = position;
        super.layoutViews(msg, position);
    }
}
