/*
 * Base of every message-list row holder, plus the factory the adapter calls from
 * onCreateViewHolder. Each holder keeps the adapter, so rows can look up neighbours by position.
 * It also keeps the shared Properties styles and the item listener, which the adapter sets again
 * on every bind. The adapter then calls layoutViews with the row's message, and subclasses decide
 * what it draws. Factory picks the layout and the holder class from the view type that
 * MessageListAdapter.getItemViewType computed.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A row of the message list. Factory makes the row for a view type (a message type, the header,
 * a revoked message's tip, or a custom message's msgType code added to the custom type).
 */
public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {

    /**
     * Factory sets this right after construction, so it is still null inside holder constructors.
     */
    public MessageListAdapter mAdapter;
    /**
     * The same object for every holder, read on each bind.
     */
    public MessageLayoutUI.Properties properties = MessageLayoutUI.Properties.getInstance();
    public MessageLayout.OnItemClickListener onItemClickListener;
    /**
     * The inflated row itself, assigned before any subclass constructor work runs, so subclass
     * view lookups can search it.
     */
    protected View rootView;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Receives null for the header row; every other row gets the adapter's message for its
     * position.
     */
    public abstract void layoutViews(MessageInfo msg, int position);

    public static class Factory {

        /**
         * The header and revoked tips get their own layouts; every other type shares the content
         * row layout and differs only in holder class. A custom msgType code c arrives as
         * MSG_TYPE_CUSTOM + c, so code 11 picks MessageShakeHolder. A code with no case here, such
         * as 3, and any plain type not listed fall to MessageTextHolder.
         */
        public static RecyclerView.ViewHolder getInstance(ViewGroup parent, MessageListAdapter adapter, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            MessageBaseHolder holder;
            if (viewType == MessageListAdapter.MSG_TYPE_HEADER_VIEW) {
                holder = new MessageHeaderHolder(inflater.inflate(R.layout.message_adapter_item_header, parent, false));
            } else if (viewType == MessageInfo.MSG_STATUS_REVOKE) {
                holder = new MessageTipsHolder(inflater.inflate(R.layout.message_adapter_item_empty, parent, false));
            } else {
                // The row is inflated with attachToRoot false because RecyclerView attaches rows
                // itself. The parent is passed so the row's layout params resolve against it.
                View view = inflater.inflate(R.layout.message_adapter_item_content, parent, false);
                switch (viewType) {
                    case MessageInfo.MSG_TYPE_IMAGE:
                    case MessageInfo.MSG_TYPE_VIDEO:
                        holder = new MessageImageHolder(view);
                        break;
                    case MessageInfo.MSG_TYPE_AUDIO:
                        holder = new MessageAudioHolder(view);
                        break;
                    case MessageInfo.MSG_TYPE_FILE:
                        holder = new MessageFileHolder(view);
                        break;
                    case MessageInfo.MSG_TYPE_CUSTOM + 1:
                    case MessageInfo.MSG_TYPE_CUSTOM + 8:
                        holder = new MessagePacketHolder(view);
                        break;
                    case MessageInfo.MSG_TYPE_CUSTOM + 2:
                    case MessageInfo.MSG_TYPE_CUSTOM + 4:
                    case MessageInfo.MSG_TYPE_CUSTOM + 7:
                        holder = new MessageNotificationHolder(view);
                        break;
                    case MessageInfo.MSG_TYPE_CUSTOM + 6:
                        holder = new MessageTransferHolder(view);
                        break;
                    case MessageInfo.MSG_TYPE_CUSTOM + 10:
                    case MessageInfo.MSG_TYPE_CUSTOM + 12:
                        holder = new MessageCarteHolder(view);
                        break;
                    case MessageInfo.MSG_TYPE_CUSTOM + 11:
                        holder = new MessageShakeHolder(view);
                        break;
                    case MessageInfo.MSG_TYPE_CUSTOM + 13:
                        holder = new MessageAddressHolder(view);
                        break;
                    default:
                        holder = new MessageTextHolder(view);
                        break;
                }
            }
            // Done once for every branch, so MessageEmptyHolder can later look up the previous
            // message through the adapter.
            holder.setAdapter(adapter);
            return holder;
        }
    }
}
