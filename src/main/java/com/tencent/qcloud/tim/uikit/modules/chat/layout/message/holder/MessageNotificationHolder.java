/*
 * Renders notice rows in chat, including red-packet notices, as one holder type of the message
 * list. layoutVariableViews uses bindGroupMessage for group chats and bindMessage otherwise. Each
 * either shows the notice card with text and an optional icon, or collapses the row to zero
 * height. The choice depends on the payload's msgType string and on whether its TXCode equals the
 * signed-in account's code from AccountManager. layoutViews records the message and position so
 * addMessageContentView can rerun the base layout with them.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import lib.common.utils.ResUtils;

/**
 * 群通知、群红包
 */
public class MessageNotificationHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    private static final String TAG = "MessageNotificationHold";


    private ViewGroup mItemLayout;
    private ImageView mIvIcon;
    private TextView mTvContent;
    private MessageInfo mMessageInfo;
    private int mPosition;
    private Context mContext;

    public MessageNotificationHolder(View itemView) {
        super(itemView);
        // Kept for reading the user string resource that is stripped out of notice text.
        this.mContext = itemView.getContext();
    }

    private void hideAll() {
        // Requires rootView to be a RelativeLayout; hides all of its children.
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
            // Removing first moves a view already in the frame to the end, where a plain addView
            // would throw for a child that still has a parent.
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
        return R.layout.message_adapter_content_notification;
    }

    @Override
    public void initVariableViews() {
        mItemLayout = rootView.findViewById(R.id.msg_notify_item_layout);
        mIvIcon = rootView.findViewById(R.id.msg_notif_iv_icon);
        mTvContent = rootView.findViewById(R.id.msg_notif_tv_content);

        // 设置分割线高度
        RelativeLayout.LayoutParams linLayoutParams = (RelativeLayout.LayoutParams) dividerLine.getLayoutParams();
        // Thickens the inherited divider to 3 dp converted to pixels. This runs once per holder,
        // when its views are looked up, not on every bind.
        linLayoutParams.height = ResUtils.dp2px(3.0F);
        dividerLine.setLayoutParams(linLayoutParams);
        dividerLine.invalidate();
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // The card itself takes no taps; in group notices only the red-packet span is clickable.
        mItemLayout.setClickable(false);

        // 自定义消息类型
        final CustomMessageBean customMsg = msg.getCustomMessage();
        // A message without a custom payload changes nothing here beyond the background and width
        // set below.
        if (customMsg != null) {
            if (msg.isGroup()) {
                bindGroupMessage(msg, customMsg, position);
            } else {
                bindMessage(msg, customMsg);
            }
        }

        msgContentFrame.setBackground(null);
        // The card fills the message column on every bind, so a long notice wraps there.
        mItemLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        mMessageInfo = msg;
        mPosition = position;
        super.layoutViews(msg, position);
    }

    /**
     * 单聊通知提示
     */
    private void bindMessage(MessageInfo msg, CustomMessageBean customMsg) {
        ViewGroup.LayoutParams params = rowLayout.getLayoutParams();
        // Reset to WRAP_CONTENT first, because a recycled holder may still carry the zero height
        // of an earlier collapsed notice.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        String TXCode = AccountManager.instance().getTXCode();
        if ("7".equals(customMsg.getMsgType()) && !TextUtils.isEmpty(customMsg.getContent())) {
            Log.i(TAG, customMsg.getTXCode() + "===code===" + TXCode);
            // A matching TXCode, or a notice received from the other side, shows the notice with
            // its icon. Otherwise (a notice this user sent about another account) the row is
            // collapsed.
            if (TextUtils.equals(customMsg.getTXCode(), TXCode) || !msg.isSelf()) {
                mItemLayout.setVisibility(View.VISIBLE);
                leftUserIcon.setVisibility(View.GONE);
                // Every match of the user string, used as a regular expression, is removed, and so
                // is every colon. With that string written as X, 'X: hello' becomes ' hello'.
                mTvContent.setText(customMsg.getContent()
                        .replaceAll(mContext.getString(R.string.user), "")
                        .replaceAll(":", ""));
                mIvIcon.setVisibility(View.VISIBLE);
            } else {
                params.height = 0;
                mItemLayout.setVisibility(View.GONE);
            }
        } else {
            // Any other type, or an empty notice, collapses the row and clears the text and icons
            // so that recycled content does not show.
            params.height = 0;
            mItemLayout.setVisibility(View.GONE);
            leftUserIcon.setVisibility(View.GONE);
            mTvContent.setText("");
            mIvIcon.setVisibility(View.GONE);
        }
    }

    private void bindGroupMessage(final MessageInfo msg, CustomMessageBean customMsg, final int position) {
        String TXCode = AccountManager.instance().getTXCode();
        // The text is built for every group notice, but it is only displayed for msgType "4" or
        // "2". A notice without content gets no text.
        String clickContent = customMsg.getContent() == null ? null : customMsg.getContent()
                .replaceAll(mContext.getString(R.string.user), "")
                .replaceAll(":", "");
        // Stays empty when the notice has no content, so the row then shows blank text.
        SpannableStringBuilder style = new SpannableStringBuilder();
        if (clickContent != null) {
            style.append(clickContent);
            // Because the content ends with '红包', its last occurrence starts two characters before
            // the end, so exactly those two characters become the link. For 'A发了红包' (length 5),
            // the span runs from 3 to 5.
            if (clickContent.endsWith("红包")) {
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Reports the tapped widget together with the position and message
                        // captured when this bind ran.
                        onItemClickListener.onMessageOnClick(widget, position, msg);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        // Draws the link in the red_pack_notif_text colour, without an underline.
                        ds.setColor(rootView.getResources()
                                .getColor(R.color.red_pack_notif_text));
                    }
                }, clickContent.lastIndexOf("红包"), clickContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the TextView would not deliver taps to the
                // ClickableSpan.
                mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        ViewGroup.LayoutParams params = rowLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Type '4' shows for every member, without the icon. Type '2' shows only for the account
        // whose TXCode matches, with the icon. Any other type collapses the row.
        if ("4".equals(customMsg.getMsgType())) {
            mItemLayout.setVisibility(View.VISIBLE);
            leftUserIcon.setVisibility(View.GONE);
            rightUserIcon.setVisibility(View.GONE);
            mTvContent.setText(style);
            mIvIcon.setVisibility(View.GONE);
        } else if ("2".equals(customMsg.getMsgType()) && TextUtils.equals(customMsg.getTXCode(), TXCode)) {
            mItemLayout.setVisibility(View.VISIBLE);
            leftUserIcon.setVisibility(View.GONE);
            rightUserIcon.setVisibility(View.GONE);
            mTvContent.setText(style);
            mIvIcon.setVisibility(View.VISIBLE);
        } else {
            mItemLayout.setVisibility(View.GONE);
            params.height = 0;
        }
    }
}
