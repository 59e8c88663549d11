/*
 * Holds one chat message as plain fields that the kit's views read: the sender, the kind of
 * message and its send state, its time, its media path or Uri, its parsed custom payload and the
 * IM message it came from. It does no work of its own. MessageInfoUtil fills it in, either for a
 * message being sent (self true, sender the login user) or from an IM message.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;

/**
 * One message as the chat kit shows it: built from an IM message by MessageInfoUtil. extra is
 * what the conversation list and offline pushes show of it (the text, "[Picture]" ...; for a
 * custom message the JSON of its data).
 */
public class MessageInfo {
    /**
     * These are the kinds stored in msgType. The custom kind carries its parsed payload in
     * customMessage.
     */
    public static final int MSG_TYPE_TEXT = 0x00;
    public static final int MSG_TYPE_IMAGE = 0x20;
    public static final int MSG_TYPE_AUDIO = 0x30;
    public static final int MSG_TYPE_VIDEO = 0x40;
    public static final int MSG_TYPE_FILE = 0x50;
    public static final int MSG_TYPE_CUSTOM = 0x80;
    /** A revoked message shows as a tip line. */
    public static final int MSG_STATUS_REVOKE = 0x113;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    /**
     * The IM message id. Messages built for sending leave it null.
     */
    private String id;
    private String fromUser;
    private String nickName;
    private String faceUrl;
    private int msgType;
    private int status;
    /**
     * True when the login user is the sender.
     */
    private boolean self;
    private boolean group;
    /** Seconds. */
    private long msgTime;
    /**
     * In every case the builders set, this is a String: the text, a placeholder label, the raw
     * custom JSON or a revoke tip.
     */
    private Object extra;
    private String dataPath;
    /**
     * For a video, the snapshot, either as a file Uri or as a parsed URL.
     */
    private Uri dataUri;
    private int customInt;
    private CustomMessageBean customMessage;
    private V2TIMMessage timMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    /** The sender's nickname, else the sender's id. */
    public String getAliasOrName() {
        // An empty nickname counts as missing: nickName "" with fromUser "u1" gives "u1", and both
        // null gives null.
        return nickName != null && !nickName.isEmpty() ? nickName : fromUser;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /** 1 sending, 2 sent, 3 failed, MSG_STATUS_REVOKE revoked. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** The local file of a picture, voice, video or file message, or its URL once received. */
    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public Uri getDataUri() {
        return dataUri;
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }

    /** Red packets: 0 unclaimed, 1 received or finished, 2 expired. */
    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    public CustomMessageBean getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(CustomMessageBean customMessage) {
        this.customMessage = customMessage;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /**
     * A one-line form for logs. It leaves out the nickname, face URL, paths and custom payload.
     */
    public String toShortString() {
        return "MessageInfo{id='" + id + "', fromUser='" + fromUser + "', msgType=" + msgType
                + ", status=" + status + ", self=" + self + ", group=" + group + ", msgTime=" + msgTime
                + ", extra=" + extra + "}";
    }
}
