/*
 * Binds the shared chat-manager logic to group chats. The single eager instance keeps the open
 * ChatInfo, whose id serves as the group ID for history, sends and read marks, together with the
 * matching GroupInfo. The group info is known at once when the opened chat is itself a GroupInfo.
 * Otherwise it stays null until ChatLayout.loadGroupInfo stores the loaded one. destroyChat clears
 * both fields.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

import java.util.List;

/**
 * The open group chat, and its group once loaded.
 */
public class GroupChatManagerKit extends ChatManagerKit {

    private static final GroupChatManagerKit sInstance = new GroupChatManagerKit();

    private ChatInfo mCurrentChatInfo;
    private GroupInfo mCurrentGroupInfo;

    private GroupChatManagerKit() {
        super();
    }

    public static GroupChatManagerKit getInstance() {
        return sInstance;
    }

    @Override
    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    @Override
    public void setCurrentChatInfo(ChatInfo info) {
        mCurrentChatInfo = info;
        // Any earlier chat's group info is dropped here, so a previous group never survives a
        // switch.
        mCurrentGroupInfo = info instanceof GroupInfo ? (GroupInfo) info : null;
        resetProvider();
    }

    public GroupInfo getCurrentGroupInfo() {
        return mCurrentGroupInfo;
    }

    public void setCurrentGroupInfo(GroupInfo info) {
        mCurrentGroupInfo = info;
    }

    @Override
    public void destroyChat() {
        super.destroyChat();
        mCurrentChatInfo = null;
        mCurrentGroupInfo = null;
    }

    @Override
    protected boolean isGroup() {
        return true;
    }

    @Override
    protected boolean isCurrentChat(V2TIMMessage msg) {
        // One-to-one messages carry a null group ID, so equals returns false for them.
        return mCurrentChatInfo.getId().equals(msg.getGroupID());
    }

    @Override
    protected void loadHistory(int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(mCurrentChatInfo.getId(), count, lastMsg, callback);
    }

    @Override
    protected void sendTo(V2TIMMessage msg, V2TIMSendCallback<V2TIMMessage> callback) {
        // The group ID goes in the group slot and the receiver slot is null, the reverse of the
        // one-to-one send.
        V2TIMManager.getMessageManager().sendMessage(msg, null, mCurrentChatInfo.getId(), 0, false, null, callback);
    }

    @Override
    protected void markRead() {
        V2TIMManager.getMessageManager().markGroupMessageAsRead(mCurrentChatInfo.getId(), null);
    }
}
