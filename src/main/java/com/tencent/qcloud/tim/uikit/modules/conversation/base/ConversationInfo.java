/*
 * A plain mutable bean that ConversationManagerKit.convert fills from an SDK conversation; the
 * manager sorts rows by top and lastMessageTime and finds them by id.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the conversation list: who (id, title, icons), the last message, unread count and
 * whether it is pinned.
 */
public class ConversationInfo {
    /**
     * The SDK's full conversation id, unlike id, which holds the bare user or group id.
     */
    private String conversationId;
    private String id;
    private String title;
    private boolean group;
    private boolean top;
    private int unRead;
    /** Seconds. */
    private long lastMessageTime;
    /**
     * Null when the conversation has no last message; the manager then keeps the row only if it is
     * pinned.
     */
    private MessageInfo lastMessage;
    /**
     * The lists start empty rather than null, but the setters store whatever list they are given,
     * null included.
     */
    private List<Object> iconUrlList = new ArrayList<>();
    private List<V2TIMGroupAtInfo> atInfoList = new ArrayList<>();

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /** The other user's id, or the group's. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    /**
     * 0 when the conversation had no last message, which puts the row last among its pinned or
     * unpinned peers.
     */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** Avatar URLs (a group may show several); the first is the one shown. */
    public List<Object> getIconUrlList() {
        // Returns the live list, not a copy, so changes made through it change the row.
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public List<V2TIMGroupAtInfo> getAtInfoList() {
        return atInfoList;
    }

    public void setAtInfoList(List<V2TIMGroupAtInfo> atInfoList) {
        this.atInfoList = atInfoList;
    }
}
