/*
 * Renders a location message as a card with a rounded map thumbnail, a place name and an address,
 * as one holder type of the chat message list. layoutViews records the message and position before
 * delegating to the base holder. addMessageContentView later replays that base layout with the
 * recorded pair and then inserts a supplied view. layoutVariableViews fills the card from the
 * custom payload and sends card taps to the shared item click listener.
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

public class MessageAddressHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    private View mItemLayout;
    private ImageView mMapImg;
    private TextView txt_aoi, txt_address;
    private MessageInfo mMessageInfo;
    private int mPosition;

    public MessageAddressHolder(View itemView) {
        super(itemView);
    }

    /**
     * Requires rootView to be a RelativeLayout for the cast, and hides all of its children.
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
            // Existing frame children are hidden so that only the supplied view shows.
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            // Removing before adding moves a view that is already in the frame to the end, instead
            // of letting addView throw for a child that still has a parent. A null view leaves
            // only the hidden children and the replayed base layout.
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
        return R.layout.message_adapter_content_address;
    }

    @Override
    public void initVariableViews() {
        mItemLayout = rootView.findViewById(R.id.msg_address_item_layout);
        txt_aoi = rootView.findViewById(R.id.mag_address_aoi);
        txt_address = rootView.findViewById(R.id.mag_address_address);
        mMapImg = rootView.findViewById(R.id.msg_address_map_img);
    }

    private void onItemClick(int position, MessageInfo mMessageInfo, View view) {
        onItemClickListener.onMessageOnClick(view, position, mMessageInfo);
    }

    public void notifyItemClick(int position, MessageInfo messageInfo, View view) {
        onItemClickListener.onMessageOnClick(view, position, messageInfo);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {

        // Loads through the application context, so the request is not bound to an activity.
        // Corners are rounded by 8 pixels, and image_head shows while loading and on failure.
        Glide.with(TXApplication.getAppContext()).load(msg.getCustomMessage().getThumbnail())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)).placeholder(R.mipmap.image_head).error(R.mipmap.image_head))
                .into(mMapImg);
        txt_aoi.setText(msg.getCustomMessage().getSite());
        txt_address.setText(msg.getCustomMessage().getAddress());

        msgContentFrame.setBackground(null);
        // The lambda captures this bind's position and message, so a recycled holder reports the
        // latest pair.
        mItemLayout.setOnClickListener(view -> notifyItemClick(position, msg, view));
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        // Stored for addMessageContentView, which reruns the base layout with them.
        mMessageInfo = msg;
        mPosition = position;
        super.layoutViews(msg, position);
    }
}
