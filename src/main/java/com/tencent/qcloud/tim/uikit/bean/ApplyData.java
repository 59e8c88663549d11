/*
 * Record of one application from the app server, read through getters; only state and the group
 * flag can change after loading, and being Serializable the record can be passed whole as an
 * Intent extra.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.io.Serializable;

/**
 * One friend or group application as the app server lists it. state: 1 waiting, 2 accepted,
 * 3 refused. For a group application the group fields name the group the user asks to join.
 */
public class ApplyData implements Serializable {
    private String id;
    private String userId;
    private String userCode;
    private String userName;
    private String userAvatar;
    private String txCode;
    private String message;
    /**
     * time stays the string as sent; nothing here parses it.
     */
    private String time;
    private int state;
    /**
     * read has a getter only, so nothing in this class changes it.
     */
    private boolean read;
    private String groupId;
    private String groupName;
    private String groupTxCode;
    private boolean isGroup;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getTxCode() {
        return txCode;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public int getState() {
        return state;
    }

    /**
     * The only way to change state after parsing, so a screen can mark the record handled in
     * place.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isRead() {
        return read;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupTxCode() {
        return groupTxCode;
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * The getter of this flag is isGroup(), and it is the only other field with a setter.
     */
    public void setGroup(boolean group) {
        isGroup = group;
    }
}
