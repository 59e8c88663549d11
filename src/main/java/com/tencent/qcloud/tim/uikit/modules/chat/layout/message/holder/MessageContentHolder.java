/*
 * Lays out a message with its sender, on top of MessageEmptyHolder's time line. layoutViews first
 * lets the parent handle the time line. It then picks the side, avatar, name, bubble and sending
 * state from msg.isSelf() and the shared Properties, wires the clicks, and calls
 * layoutVariableViews last so the subclass draws the content. Because that call comes last, a
 * subclass may override what was set here, as MessageImageHolder does with the bubble background.
 * Avatars load through Glide, with the placeholder, error image and corner radius taken from
 * Properties.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import app.chat.message.click.MessageContentLongClickListener;
import app.chat.message.click.MessageContentUserIconClickListener;
import app.chat.message.click.MessageUserIconClickListener;

import lib.common.utils.ResUtils;

/**
 * A message with its sender: my messages on the right with their sending state, the others' on
 * the left, each with avatar and name, in a bubble. Taps on the avatars and a long press on the
 * bubble go to the list's item listener.
 */
public abstract class MessageContentHolder extends MessageEmptyHolder {

    public ImageView leftUserIcon;
    public ImageView rightUserIcon;
    public TextView usernameText;
    public LinearLayout msgContentLinear;
    public ProgressBar sendingProgress;
    public ImageView statusImage;

    public MessageContentHolder(View itemView) {
        super(itemView);
        // These lookups run after MessageEmptyHolder's constructor has already called
        // initVariableViews, so subclasses cannot use these fields in that method.
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        msgContentLinear = itemView.findViewById(R.id.msg_content_ll);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        statusImage = itemView.findViewById(R.id.message_status_iv);
    }

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        boolean self = msg.isSelf();
        // Each row shows exactly one avatar: on the right for my messages, on the left for
        // others'.
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        loadAvatar(self ? rightUserIcon : leftUserIcon, msg.getFaceUrl());
        msgContentLinear.setGravity(self ? Gravity.END : Gravity.START);

        usernameText.setVisibility(self ? properties.getRightNameVisibility() : properties.getLeftNameVisibility());
        usernameText.setText(msg.getAliasOrName());
        if (properties.getNameFontColor() != 0) {
            usernameText.setTextColor(properties.getNameFontColor());
        }
        if (properties.getNameFontSize() != 0) {
            usernameText.setTextSize(properties.getNameFontSize());
        }

        if (self && properties.getRightBubble() != null) {
            // Each row gets a new drawable from the constant state, so rows that show the same
            // bubble do not share bounds or state.
            msgContentFrame.setBackground(properties.getRightBubble().getConstantState().newDrawable());
        } else if (!self && properties.getLeftBubble() != null) {
            msgContentFrame.setBackground(properties.getLeftBubble().getConstantState().newDrawable());
        } else {
            msgContentFrame.setBackgroundResource(self ? R.drawable.chat_bubble_myself : R.drawable.chat_other_bg);
        }

        // Both indicators appear only on my messages: the progress bar while sending, the status
        // icon after a failed send. Any other status hides both.
        sendingProgress.setVisibility(self && msg.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        statusImage.setVisibility(self && msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);

        // The two avatars use different listener classes. A long press on the left avatar consumes
        // the event only when a listener exists and returns true.
        leftUserIcon.setOnClickListener(new MessageUserIconClickListener(this, position, msg));
        rightUserIcon.setOnClickListener(new MessageContentUserIconClickListener(this, position, msg));
        leftUserIcon.setOnLongClickListener(view -> onItemClickListener != null
                && onItemClickListener.onUserIconLongClick(view, position, msg));
        msgContentFrame.setOnLongClickListener(new MessageContentLongClickListener(this, position, msg));

        layoutVariableViews(msg, position);
    }

    /** A long press on the bubble: the list's item listener hears of it. */
    public void onMessageLongClick(int position, MessageInfo msg, View view) {
        // Entry point for the MessageContentLongClickListener set on the bubble; with no listener
        // the long press is dropped.
        if (onItemClickListener != null) {
            onItemClickListener.onMessageLongClick(view, position, msg);
        }
    }

    /**
     * Resizes the view only for a two-entry size, then loads url with Glide. The placeholder also
     * serves as the error image; it is Properties' avatar when nonzero, else default_head. A
     * radius above zero rounds the corners by its pixel value.
     */
    private void loadAvatar(ImageView view, String url) {
        int[] size = properties.getAvatarSize();
        if (size != null && size.length == 2) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ResUtils.dp2px(size[0]);
            params.height = ResUtils.dp2px(size[1]);
            view.setLayoutParams(params);
        }
        int placeholder = properties.getAvatar() != 0 ? properties.getAvatar() : R.drawable.default_head;
        RequestOptions options = RequestOptions.placeholderOf(placeholder).error(placeholder);
        if (properties.getAvatarRadius() > 0) {
            options = options.transform(new RoundedCorners(ResUtils.dp2px(properties.getAvatarRadius())));
        }
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }
}
