/*
 * Holds its own data list, filled only through setData, and binds one conversation per row under
 * the headers that BaseRVAdapter places first. Clicks are forwarded with the row's
 * ConversationInfo, and preview turns the last message into the row's second line.
 */
package com.midaza.suichat.ui.modules.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseRVAdapter;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the conversation list: avatar, title, last message, its time and the unread count;
 * pinned rows are shaded. A tap goes to the item listener.
 */
public class ConversationListAdapter extends BaseRVAdapter<ConversationInfo> {

    private OnItemClickListener listener;

    public ConversationListAdapter(Context context) {
        // Starts empty; rows appear after the first setData.
        super(context, new ArrayList<>());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ConversationInfo> list) {
        // Copies the given conversations into the adapter's own list, so later changes to the
        // caller's list show only after the next setData.
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_conversation;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        ConversationInfo info = getItem(position);
        holder.itemView.setBackgroundResource(info.isTop() ? R.color.conversation_top_bg : R.color.conversation_bg);
        ImageView icon = holder.getImageView(R.id.conversation_icon);
        // Only the first icon URL is used. An empty list gives null, which Glide shows as the
        // default head, the same as a failed load.
        Object url = info.getIconUrlList().isEmpty() ? null : info.getIconUrlList().get(0);
        Glide.with(context).load(url).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(icon);
        holder.getTextView(R.id.conversation_title).setText(info.getTitle());
        holder.getTextView(R.id.conversation_last_msg).setText(
                info.getLastMessage() == null ? "" : preview(info.getLastMessage()));
        holder.getTextView(R.id.conversation_time).setText(info.getLastMessageTime() == 0 ? ""
                : DateTimeUtil.getTimeFormatText(new Date(info.getLastMessageTime() * 1000)));
        TextView unread = holder.getTextView(R.id.conversation_unread);
        // Zero unread hides the badge, though its text is still set.
        unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        // Capped: 5 shows "5" and 120 shows "99+".
        unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        // A new listener is set on each bind, capturing this row's info, so a recycled view
        // reports the conversation it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, info);
            }
        });
    }

    /** The last message's text; a custom message (red packet, transfer, card ...) by its kind. */
    private String preview(MessageInfo msg) {
        // The custom bean is read only for custom-type messages; a custom message without a bean
        // falls back to its extra text like any other message.
        CustomMessageBean custom = msg.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM ? msg.getCustomMessage() : null;
        if (custom == null) {
            return String.valueOf(msg.getExtra());
        }
        // The type is compared in its string form: codes 1, 2, 7 and 8 share the red packet text,
        // and unknown codes get the generic custom text.
        switch (String.valueOf(custom.getMsgType())) {
            case "1":
            case "2":
            case "7":
            case "8":
                return context.getString(R.string.preview_red_packet);
            case "6":
                return context.getString(R.string.preview_transfer);
            case "10":
                return context.getString(R.string.preview_card);
            case "11":
                return context.getString(R.string.preview_shake);
            case "13":
                return context.getString(R.string.preview_location);
            case "4":
                return context.getString(R.string.preview_notice);
            default:
                return context.getString(R.string.custom_msg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ConversationInfo info);
    }
}
