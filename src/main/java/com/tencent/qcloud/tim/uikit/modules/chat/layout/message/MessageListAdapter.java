/*
 * Adapts the chat's message list to RecyclerView, adding one header row in front so that row p
 * shows message p - 1. Each row's view type comes from the message's status, its custom msgType
 * code or its plain type. MessageBaseHolder.Factory turns that view type into a holder. On every
 * bind the adapter hands the holder the current item listener and the message, and holders call
 * back into getItem to look at neighbouring rows.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the message list: a header row first, then the chat's messages, oldest first. A
 * revoked message shows as a tip row.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned only for position 0; Factory maps it to the header holder.
     */
    public static final int MSG_TYPE_HEADER_VIEW = -99;

    private List<MessageInfo> mDataSource = new ArrayList<>();
    private MessageLayout.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public MessageLayout.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /** null empties the list. */
    public void setDataSource(ChatProvider provider) {
        // A provider's list is read as it is returned, and provider.setAdapter registers this
        // adapter with the provider. A null provider swaps in a new empty list, so counts and
        // lookups keep working.
        if (provider == null) {
            mDataSource = new ArrayList<>();
        } else {
            mDataSource = provider.getDataSource();
            provider.setAdapter(this);
        }
        notifyDataSetChanged();
    }

    public void notifyDataSourceChanged() {
        notifyDataSetChanged();
    }

    /** The message of the row, null for the header. */
    public MessageInfo getItem(int position) {
        // Row 0 is the header, so position p reads entry p - 1. With an empty list every position
        // yields null.
        if (position == 0 || mDataSource.isEmpty()) {
            return null;
        }
        return mDataSource.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty chat still has one row.
        return mDataSource.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return MSG_TYPE_HEADER_VIEW;
        }
        MessageInfo msg = getItem(position);
        // Revoked status is checked first, so a revoked custom message still becomes a tip row.
        // Only a msgType of one or two digits counts: "6" gives MSG_TYPE_CUSTOM + 6, while "123"
        // or a code that is not numeric falls back to the plain message type.
        if (msg.getStatus() != MessageInfo.MSG_STATUS_REVOKE && msg.getCustomMessage() != null
                && msg.getCustomMessage().getMsgType() != null && msg.getCustomMessage().getMsgType().matches("\\d{1,2}")) {
            // A custom message's row follows its msgType code: custom type + code.
            return MessageInfo.MSG_TYPE_CUSTOM + Integer.parseInt(msg.getCustomMessage().getMsgType());
        }
        return msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE ? MessageInfo.MSG_STATUS_REVOKE : msg.getMsgType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return MessageBaseHolder.Factory.getInstance(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageBaseHolder baseHolder = (MessageBaseHolder) holder;
        // Set on every bind because RecyclerView reuses holders across positions, so a holder
        // always carries the adapter's current listener.
        baseHolder.setOnItemClickListener(mOnItemClickListener);
        // For the header position getItem gives null, which MessageHeaderHolder ignores.
        baseHolder.layoutViews(getItem(position), position);
    }
}
