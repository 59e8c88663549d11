/*
 * Binds the shared chat-manager logic to one-to-one chats. A single eager instance keeps the open
 * chat's ChatInfo, whose id serves as the peer user ID for history, sends and read marks. It also
 * keeps an optional exit handler that onForceExit runs. setCurrentChatInfo must come before any
 * load or send, because those methods dereference mCurrentChatInfo. destroyChat clears both fields
 * after the base class clears its own state.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

import java.util.List;

/**
 * The open one-to-one chat.
 */
public class C2CChatManagerKit extends ChatManagerKit {

    private static final C2CChatManagerKit sInstance = new C2CChatManagerKit();

    private ChatInfo mCurrentChatInfo;
    private Runnable mExitHandler;

    private C2CChatManagerKit() {
        super();
    }

    public static C2CChatManagerKit getInstance() {
        return sInstance;
    }

    @Override
    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    @Override
    public void setCurrentChatInfo(ChatInfo info) {
        // Setting a chat resets the base provider, so each open starts from an empty list. A
        // request still in flight for the previous chat then finds its captured provider replaced
        // and is dropped.
        mCurrentChatInfo = info;
        resetProvider();
    }

    /** Run by onForceExit: the chat screen closes. */
    public void setExitHandler(Runnable handler) {
        mExitHandler = handler;
    }

    /** The other side can no longer be chatted with (the friend was deleted): the open chat closes. */
    public void onForceExit() {
        // Read once into a local so the null check and the run see the same handler, even if
        // destroyChat clears the field in between.
        Runnable handler = mExitHandler;
        if (handler != null) {
            handler.run();
        }
    }

    @Override
    public void destroyChat() {
        super.destroyChat();
        mCurrentChatInfo = null;
        mExitHandler = null;
    }

    @Override
    protected boolean isGroup() {
        return false;
    }

    @Override
    protected boolean isCurrentChat(V2TIMMessage msg) {
        // The null group ID check keeps group messages out, even when their sender's ID equals the
        // peer's.
        return msg.getGroupID() == null && mCurrentChatInfo.getId().equals(msg.getUserID());
    }

    @Override
    protected void loadHistory(int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mCurrentChatInfo.getId(), count, lastMsg, callback);
    }

    @Override
    protected void sendTo(V2TIMMessage msg, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager.getMessageManager().sendMessage(msg, mCurrentChatInfo.getId(), null, 0, false, null, callback);
    }

    @Override
    protected void markRead() {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(mCurrentChatInfo.getId(), null);
    }
}
