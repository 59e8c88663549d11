/*
 * Keeps one in-memory list of conversation rows, shared through getInstance. loadConversation
 * replaces the list with the SDK's first page. The SDK listener set in the constructor merges
 * later changes through onRefreshConversation, and pin and delete update both the SDK and the
 * list. Every change ends in sortAndNotify, which reorders the list and gives each watcher a fresh
 * copy. Rows are looked up by the bare user or group id, not by the SDK conversation id.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's conversation list: loaded from the IM SDK and kept up to date by its
 * conversation listener; pinned conversations first, then the newest. Watchers hear of every
 * change.
 */
public class ConversationManagerKit {
    private static final String TAG = "ConversationManagerKit";
    /**
     * Size of the one page loadConversation asks for; conversations beyond the first 100 reach the
     * list only when the listener reports them.
     */
    private static final int PAGE_COUNT = 100;
    /**
     * Built eagerly when the class loads, so the SDK listener is registered the first time the
     * class is used.
     */
    private static final ConversationManagerKit sInstance = new ConversationManagerKit();

    private final List<ConversationInfo> mConversations = new ArrayList<>();
    /**
     * Copy-on-write, so a watcher may add or remove watchers while being notified without breaking
     * the loop in sortAndNotify.
     */
    private final List<ConversationWatcher> mWatchers = new CopyOnWriteArrayList<>();

    private ConversationManagerKit() {
        // New and changed conversations go through the same merge, so a conversation the list has
        // never seen is added either way.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                onRefreshConversation(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                onRefreshConversation(conversationList);
            }
        });
    }

    public static ConversationManagerKit getInstance() {
        return sInstance;
    }

    /** data is the list. */
    public void loadConversation(final IUIKitCallBack callBack) {
        V2TIMManager.getConversationManager().getConversationList(0, PAGE_COUNT, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                // The list is cleared only on success; on error the previous rows stay.
                mConversations.clear();
                for (V2TIMConversation c : result.getConversationList()) {
                    mConversations.add(convert(c));
                }
                sortAndNotify();
                if (callBack != null) {
                    // Hands back a copy taken after sorting, so the callback and the watchers see
                    // the same order.
                    callBack.onSuccess(getConversations());
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(TAG, code, desc);
                }
            }
        });
    }

    /**
     * Conversations that changed or began replace their rows (or join the list); one left with no
     * message and not pinned leaves it.
     */
    public void onRefreshConversation(List<V2TIMConversation> changed) {
        for (V2TIMConversation c : changed) {
            ConversationInfo info = convert(c);
            int i = indexOf(info.getId());
            // A row is shown when it has a last message or is pinned. Present and shown is
            // replaced in place; present and not shown is removed; absent and shown is appended;
            // absent and not shown is ignored. The sort after the loop moves appended rows into
            // place.
            boolean shown = info.getLastMessage() != null || info.isTop();
            if (i >= 0 && shown) {
                mConversations.set(i, info);
            } else if (i >= 0) {
                mConversations.remove(i);
            } else if (shown) {
                mConversations.add(info);
            }
        }
        // One sort and one notification per batch, not one per conversation.
        sortAndNotify();
    }

    public List<ConversationInfo> getConversations() {
        // Copies the list, not the rows: callers can't reorder the list, but they share the
        // ConversationInfo objects.
        return new ArrayList<>(mConversations);
    }

    public boolean isTopConversation(String id) {
        int i = indexOf(id);
        return i >= 0 && mConversations.get(i).isTop();
    }

    /** Pins the conversation with id (a user, or a group when the list has it so) or unpins it. */
    public void setConversationTop(String id, final boolean isTop) {
        int i = indexOf(id);
        // An id not in the list is treated as a user, so the SDK is asked with the c2c_ prefix.
        boolean group = i >= 0 && mConversations.get(i).isGroup();
        V2TIMManager.getConversationManager().pinConversation(conversationId(id, group), isTop, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Looked up again because the list may have changed or been re-sorted before the
                // SDK answered; a row gone by then is left alone.
                int at = indexOf(id);
                if (at >= 0) {
                    mConversations.get(at).setTop(isTop);
                    sortAndNotify();
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        });
    }

    /** Deletes the conversation and its messages for me. */
    public void deleteConversation(String id, boolean isGroup) {
        // The row leaves the list at once; the SDK call has no callback, so a failure there is not
        // reported.
        int i = indexOf(id);
        if (i >= 0) {
            mConversations.remove(i);
            sortAndNotify();
        }
        V2TIMManager.getConversationManager().deleteConversation(conversationId(id, isGroup), null);
    }

    /** Forgets the list of the user who signed out. */
    public void destroyConversation() {
        mConversations.clear();
        sortAndNotify();
    }

    public void addConversationWatcher(ConversationWatcher watcher) {
        if (!mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
        }
    }

    public void removeConversationWatcher(ConversationWatcher watcher) {
        mWatchers.remove(watcher);
    }

    private static String conversationId(String id, boolean isGroup) {
        // Builds the SDK conversation id: for example, id 42 as a group gives group_42.
        return (isGroup ? "group_" : "c2c_") + id;
    }

    private int indexOf(String id) {
        for (int i = 0; i < mConversations.size(); i++) {
            if (mConversations.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void sortAndNotify() {
        // Pinned rows come first, then the newer last message wins. For example, pinned at 100
        // precedes unpinned at 500, and unpinned 500 precedes unpinned 100. Rows with no message
        // keep time 0 and sink to the end of their part.
        Collections.sort(mConversations, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
        });
        List<ConversationInfo> list = getConversations();
        for (ConversationWatcher watcher : mWatchers) {
            watcher.onConversationsChanged(list);
        }
    }

    private static ConversationInfo convert(V2TIMConversation c) {
        ConversationInfo info = new ConversationInfo();
        boolean group = c.getType() == V2TIMConversation.V2TIM_GROUP;
        info.setConversationId(c.getConversationID());
        info.setGroup(group);
        // Takes the group id or the user id by type; indexOf matches on this key.
        info.setId(group ? c.getGroupID() : c.getUserID());
        info.setTitle(c.getShowName());
        info.setUnRead(c.getUnreadCount());
        info.setTop(c.isPinned());
        info.setAtInfoList(c.getGroupAtInfoList());
        List<Object> icons = new ArrayList<>();
        icons.add(c.getFaceUrl());
        info.setIconUrlList(icons);
        if (c.getLastMessage() != null) {
            info.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(c.getLastMessage(), group));
            info.setLastMessageTime(c.getLastMessage().getTimestamp());
        }
        return info;
    }

    public interface ConversationWatcher {
        void onConversationsChanged(List<ConversationInfo> conversations);
    }
}
