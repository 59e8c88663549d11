/*
 * Abstract base that holds one chat's message list as a ChatProvider, plus paging state;
 * subclasses supply the IM calls for their kind of chat. Each subclass singleton registers an IM
 * listener once, and received or revoked messages reach the current provider. setCurrentChatInfo
 * resets the provider, loadChatMessages fills it one page at a time, and send, revoke and delete
 * update it from IM answers. Each async path captures the provider at call time and compares it
 * with mCurrentProvider on return. Answers for a chat that was closed or switched are therefore
 * dropped rather than landing in the new list.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.Collections;
import java.util.List;

/**
 * The open chat's messages: loads them page by page, sends, revokes and deletes, and takes in
 * what the IM SDK receives for it. One chat is open at a time.
 */
public abstract class ChatManagerKit {
    protected static final String TAG = "ChatManagerKit";
    /** Messages a page. */
    protected static final int MSG_PAGE_COUNT = 20;

    protected ChatProvider mCurrentProvider;
    /**
     * True until a page returns fewer than MSG_PAGE_COUNT messages. It only gates older-page
     * loads, never the newest page.
     */
    protected boolean mIsMore = true;
    /**
     * Set while a history request is out, so overlapping paging calls answer with null instead of
     * loading twice.
     */
    private boolean mIsLoading;

    protected ChatManagerKit() {
        // Registered once per instance. Both kits are singletons, so each one hears every new IM
        // message and filters with isCurrentChat.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                onReceiveMessage(msg);
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                onMessageRevoked(msgID);
            }
        });
    }

    public abstract ChatInfo getCurrentChatInfo();

    public abstract void setCurrentChatInfo(ChatInfo info);

    protected abstract boolean isGroup();

    /** Whether the IM message belongs to the open chat. */
    protected abstract boolean isCurrentChat(V2TIMMessage msg);

    /** Up to count messages before lastMsg (null: the newest), newest first. */
    protected abstract void loadHistory(int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback);

    protected abstract void sendTo(V2TIMMessage msg, V2TIMSendCallback<V2TIMMessage> callback);

    protected abstract void markRead();

    /** A chat was opened: it starts with an empty list. */
    protected void resetProvider() {
        mCurrentProvider = new ChatProvider();
        mIsMore = true;
        mIsLoading = false;
    }

    public void destroyChat() {
        // A null provider makes later loads, sends and received messages do nothing, and in-flight
        // answers fail the provider comparison.
        mCurrentProvider = null;
        mIsMore = true;
        mIsLoading = false;
    }

    public ChatProvider getProvider() {
        return mCurrentProvider;
    }

    /**
     * The page before lastMessage (null: the newest page) goes before the messages shown; data is
     * the provider.
     */
    public void loadChatMessages(MessageInfo lastMessage, IUIKitCallBack callBack) {
        ChatProvider provider = mCurrentProvider;
        // Skipped loads answer success with null data: no open chat, a load already running, or an
        // older page requested after the end was reached.
        if (provider == null || mIsLoading || (lastMessage != null && !mIsMore)) {
            callBack.onSuccess(null);
            return;
        }
        mIsLoading = true;
        loadHistory(MSG_PAGE_COUNT, lastMessage == null ? null : lastMessage.getTimMessage(),
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        // The flag is cleared before the chat check, so a newly opened chat can
                        // still load. Results meant for a replaced provider are dropped.
                        mIsLoading = false;
                        if (provider != mCurrentProvider) {
                            return;
                        }
                        // Example: 20 messages back means there may be more, so mIsMore stays
                        // true. 7 messages back set it false, and the next older-page request is
                        // skipped.
                        mIsMore = messages.size() >= MSG_PAGE_COUNT;
                        provider.addMessageList(MessageInfoUtil.TIMMessages2MessageInfos(messages, isGroup()), true);
                        // Only the newest page marks the chat read; paging back does not.
                        if (lastMessage == null) {
                            markRead();
                        }
                        callBack.onSuccess(provider);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        mIsLoading = false;
                        callBack.onError(TAG, code, desc);
                    }
                });
    }

    /**
     * Shows the message as sending, then as sent or failed. retry sends a failed message of the
     * list again in its place.
     */
    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        // With no open chat the send is ignored and the callback is never called.
        if (mCurrentProvider == null || getCurrentChatInfo() == null) {
            return;
        }
        ChatProvider provider = mCurrentProvider;
        // Status is set before the list sees the message, so the row shows as sending. A retry
        // updates the existing row instead of appending a duplicate.
        message.setSelf(true);
        message.setGroup(isGroup());
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (retry) {
            provider.updateMessageInfo(message);
        } else {
            provider.addMessageInfo(message);
        }
        sendTo(message.getTimMessage(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage sent) {
                // The server's ID and time replace the local ones; later revoke lookups by ID
                // depend on this.
                message.setId(sent.getMsgID());
                message.setMsgTime(sent.getTimestamp());
                message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                provider.updateMessageInfo(message);
                callBack.onSuccess(provider);
            }

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                // The same row flips to failed, which is the row a later retry updates in place.
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                provider.updateMessageInfo(message);
                callBack.onError(TAG, code, desc);
            }
        });
    }

    /** Revoked for both sides: the message shows as a revoke tip. */
    public void revokeMessage(final int position, final MessageInfo message) {
        ChatProvider provider = mCurrentProvider;
        V2TIMManager.getMessageManager().revokeMessage(message.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The row is found by message ID and rebuilt from the revoked IM message. If the
                // chat changed or the row is gone, nothing happens.
                if (provider != null && provider == mCurrentProvider) {
                    int index = provider.indexOf(message.getId());
                    if (index >= 0) {
                        provider.replace(index, MessageInfoUtil.TIMMessage2MessageInfo(message.getTimMessage(), isGroup()));
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                com.tencent.qcloud.tim.uikit.utils.ToastUtil.toastLongMessage(
                        TXApplication.getAppContext().getString(R.string.revoke_fail, desc));
            }
        });
    }

    /** Deleted for both sides: the message leaves the list. */
    public void deleteMessage(final int position, final MessageInfo message) {
        ChatProvider provider = mCurrentProvider;
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(message.getTimMessage()), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (provider != null && provider == mCurrentProvider) {
                    // The row is looked up by the MessageInfo object itself in the current data
                    // source.
                    provider.remove(provider.getDataSource().indexOf(message));
                }
            }

            @Override
            public void onError(int code, String desc) {
                com.tencent.qcloud.tim.uikit.utils.ToastUtil.toastLongMessage(
                        TXApplication.getAppContext().getString(R.string.delete_fail, desc));
            }
        });
    }

    /** A message received for the open chat joins its list and is read. */
    protected void onReceiveMessage(V2TIMMessage msg) {
        // The null checks come first because isCurrentChat reads the current chat's ID.
        if (mCurrentProvider == null || getCurrentChatInfo() == null || !isCurrentChat(msg)) {
            return;
        }
        mCurrentProvider.addMessageInfo(MessageInfoUtil.TIMMessage2MessageInfo(msg, isGroup()));
        // Each received message of the open chat marks the whole chat read.
        markRead();
    }

    /**
     * Runs for revokes from either side, and only a row with that ID in the current list changes.
     * Own messages get the revoke_tips_you text; others get a tip naming the sender's alias or
     * name. The row is then redrawn in place.
     */
    protected void onMessageRevoked(String msgID) {
        if (mCurrentProvider == null) {
            return;
        }
        int index = mCurrentProvider.indexOf(msgID);
        if (index >= 0) {
            MessageInfo old = mCurrentProvider.getDataSource().get(index);
            old.setStatus(MessageInfo.MSG_STATUS_REVOKE);
            old.setExtra(old.isSelf() ? TXApplication.getAppContext().getString(R.string.revoke_tips_you)
                    : TXApplication.getAppContext().getString(R.string.revoke_tips_other, old.getAliasOrName()));
            mCurrentProvider.updateMessageInfo(old);
        }
    }
}
