package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

/**
 * The chat a screen opens: travels as the "chatInfo" extra. type is the IM conversation type,
 * 1 for a one-to-one chat and 2 for a group.
 */
public class ChatInfo implements Serializable {

    private int type;

    private String id;

    private String chatName;

    private String conversationId;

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

    public boolean isGroup() {
        return type == 2;
    }
}
