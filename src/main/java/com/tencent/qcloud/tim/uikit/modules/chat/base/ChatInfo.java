/*
 * Serializable value object describing one chat. type decides isGroup, and id is the peer user ID
 * or group ID that the chat managers pass to IM calls. The remaining fields hold display and
 * relation data that ChatLayout fills in as its lookups answer.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMGroupAtInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The chat a screen opens: travels as the "chatInfo" extra. type is the IM conversation type,
 * 1 for a one-to-one chat and 2 for a group.
 */
public class ChatInfo implements Serializable {

    /**
     * The default of 0 counts as not a group, the same as 1.
     */
    private int type;

    /**
     * The chat managers query IM and match incoming messages with this id, so it must be set
     * before the chat opens.
     */
    private String id;

    private String chatName;

    private String conversationId;

    /**
     * Filled from the profile's face URL once loadUserProfile answers.
     */
    private String avatarUrl;

    /** Whether the other side of a one-to-one chat is a friend; the chat layout checks it. */
    private boolean friend;

    /** The unread @ of a group conversation, as the conversation list had them. */
    private List<V2TIMGroupAtInfo> atInfoList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public List<V2TIMGroupAtInfo> getAtInfoList() {
        return atInfoList;
    }

    public void setAtInfoList(List<V2TIMGroupAtInfo> atInfoList) {
        this.atInfoList = atInfoList;
    }

    public boolean isGroup() {
        return type == 2;
    }
}
