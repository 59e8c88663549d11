/*
 * Read-only payload of one custom chat message; msgType decides which fields matter, and the ones
 * a message does not carry stay at their defaults, null or 0.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.io.Serializable;

/**
 * The data of a custom IM message (red packet, transfer, notice, card, location ...), as the
 * server puts it in the message's JSON. msgType tells which: see the holders and ChatFragment.
 */
public class CustomMessageBean implements Serializable {
    private String msgType;
    private int id;
    private String name;
    /** Milliseconds: when a red packet expires, or when a transfer was made. */
    private long dateTime;
    private int receiverId;
    /**
     * groupId is the only field with a setter, so a caller can fill it in after the payload is
     * built.
     */
    private int groupId;
    private String avatarUrl;
    private String nickname;
    /**
     * money is text, so amounts are shown as sent and must be parsed before any arithmetic.
     */
    private String money;
    private String content;
    private String TXCode;
    private String mBeiTuiRenTxcode;
    /**
     * The three mBeiTuiRen fields come together: a TX code, an avatar and a nickname, all as
     * strings.
     */
    private String mBeiTuiRenAvatar;
    private String mBeiTuiRenNickName;
    private String thumbnail;
    private String site;
    private String address;
    /**
     * Coordinates are strings; parse them before use, and note that parsing a missing (null) one
     * throws.
     */
    private String latitude;
    private String longitude;

    public String getMsgType() {
        return msgType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMoney() {
        return money;
    }

    public String getContent() {
        return content;
    }

    public String getTXCode() {
        return TXCode;
    }

    public String getmBeiTuiRenTxcode() {
        return mBeiTuiRenTxcode;
    }

    public String getmBeiTuiRenAvatar() {
        return mBeiTuiRenAvatar;
    }

    public String getmBeiTuiRenNickName() {
        return mBeiTuiRenNickName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSite() {
        return site;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Prints only msgType, id, name and content, so money, people and coordinates stay out of
        // logs.
        return "CustomMessageBean{msgType='" + msgType + "', id=" + id + ", name='" + name + "', content='" + content + "'}";
    }
}
