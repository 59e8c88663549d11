/*
 * Shows conversation search results in a fuzzy-search list, where each row shows a conversation's
 * title and the first of its icon URLs. A tap on a row builds a ChatInfo from that conversation
 * and opens ChatActivity with it. The context for that start comes from the parent seen in
 * onCreateViewHolder, so it is set before any row can be clicked.
 */
package com.midaza.suichat.ui.modules.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.component.searchlib.FuzzySearchBaseAdapter;
import com.tencent.qcloud.tim.uikit.component.searchlib.IFuzzySearchRule;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.midaza.suichat.R;

import java.util.List;

public class ContactSearchAdapter extends FuzzySearchBaseAdapter<ContactSearchItem, ContactSearchAdapter.ViewHolder> {
    private Context context;

    /**
     * The constructors differ only in the search rule and starting list handed to the base; where
     * a rule is omitted, null is passed.
     */
    public ContactSearchAdapter() {
        super(null);
    }

    public ContactSearchAdapter(IFuzzySearchRule iFuzzySearchRule) {
        super(iFuzzySearchRule);
    }

    public ContactSearchAdapter(List<ContactSearchItem> list) {
        super(null, list);
    }

    public ContactSearchAdapter(IFuzzySearchRule iFuzzySearchRule, List<ContactSearchItem> list) {
        super(iFuzzySearchRule, list);
    }

    private void onItemClick(ConversationInfo conversationInfo, View view) {
        openChat(conversationInfo);
    }

    /**
     * 打开聊天界面
     */
    private void openChat(ConversationInfo conversationInfo) {
        ChatInfo chatInfo = new ChatInfo();
        // Group conversations open as group chats and all others as one-to-one chats; the
        // conversation ID is copied as well.
        chatInfo.setType(conversationInfo.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        chatInfo.setConversationId(conversationInfo.getConversationId());

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // The stored context may be the parent's context rather than an Activity, and starting an
        // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactSearchItem vm = mDataList.get(position);
        ConversationInfo info = vm.getConversationInfo();
        holder.bindInfo(info);
        // The listener captures this row's info, so a recycled holder gets a fresh listener on
        // each bind.
        holder.itemView.setOnClickListener(view -> onItemClick(info, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_search, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_contact_search_avatar)
        public ImageView img_avatar;
        @BindView(R.id.item_contact_search_name)
        public TextView txt_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindInfo(ConversationInfo conversationInfo) {
            txt_name.setText(conversationInfo.getTitle());
            // Only the first entry of the icon URL list is loaded into the avatar.
            GlideEngine.loadImage(img_avatar, conversationInfo.getIconUrlList().get(0));
        }
    }
}
