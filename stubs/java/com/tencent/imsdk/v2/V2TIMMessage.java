// Stands in for the Tencent IM SDK's V2TIMMessage (com.tencent.imsdk.v2): one message, made by the
// message manager's create calls or filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    private String msgID;
    private long seq;
    private String sender;
    private String nickName;
    private String faceUrl;
    private String userID;
    private String groupID;
    private long timestamp;
    private int status;
    private final int elemType;
    private V2TIMTextElem textElem;
    private V2TIMCustomElem customElem;
    private V2TIMImageElem imageElem;
    private V2TIMSoundElem soundElem;
    private V2TIMVideoElem videoElem;
    private V2TIMFileElem fileElem;
    private List<String> groupAtUserList = new ArrayList<>();

    /**
     * A created message has no msgID until the server answers its send, while the Tencent SDK
     * gives a message its id when it is created.
     */
    V2TIMMessage(int elemType) {
        this.elemType = elemType;
        this.sender = V2TIMManager.getInstance().getLoginUser();
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    V2TIMMessage(JsonObject o) {
        elemType = o.get("elemType").getAsInt();
        update(o);
        String url = ImClient.text(o, "url");
        String fileName = ImClient.text(o, "fileName");
        int duration = o.has("duration") ? o.get("duration").getAsInt() : 0;
        long size = o.has("fileSize") ? o.get("fileSize").getAsLong() : 0;
        switch (elemType) {
            case V2TIM_ELEM_TYPE_TEXT:
                textElem = new V2TIMTextElem(ImClient.text(o, "text"));
                break;
            case V2TIM_ELEM_TYPE_CUSTOM:
                String data = ImClient.text(o, "data");
                customElem = new V2TIMCustomElem(data == null ? new byte[0] : Base64.getDecoder().decode(data));
                break;
            case V2TIM_ELEM_TYPE_IMAGE:
                imageElem = new V2TIMImageElem(null);
                imageElem.url = url;
                break;
            case V2TIM_ELEM_TYPE_SOUND:
                soundElem = new V2TIMSoundElem(null, duration);
                soundElem.url = url;
                break;
            case V2TIM_ELEM_TYPE_VIDEO:
                videoElem = new V2TIMVideoElem(null, null, duration);
                videoElem.videoUrl = url;
                videoElem.snapshotUrl = ImClient.text(o, "snapshotUrl");
                break;
            case V2TIM_ELEM_TYPE_FILE:
                fileElem = new V2TIMFileElem(null, fileName, size);
                fileElem.url = url;
                break;
            default:
                break;
        }
    }

    /** Takes what the server gave the message: id, order, sender, peer, time and status. */
    void update(JsonObject o) {
        msgID = ImClient.text(o, "msgID");
        seq = o.get("seq").getAsLong();
        sender = ImClient.text(o, "sender");
        nickName = ImClient.text(o, "nickName");
        faceUrl = ImClient.text(o, "faceUrl");
        userID = ImClient.text(o, "userID");
        groupID = ImClient.text(o, "groupID");
        timestamp = o.get("timestamp").getAsLong();
        status = o.get("status").getAsInt();
        if (o.has("url") && !o.get("url").isJsonNull()) {
            String url = o.get("url").getAsString();
            if (imageElem != null) {
                imageElem.url = url;
            } else if (soundElem != null) {
                soundElem.url = url;
            } else if (videoElem != null) {
                videoElem.videoUrl = url;
                videoElem.snapshotUrl = ImClient.text(o, "snapshotUrl");
            } else if (fileElem != null) {
                fileElem.url = url;
            }
        }
    }

    long getSeq() {
        return seq;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setTextElem(V2TIMTextElem elem) {
        textElem = elem;
    }

    void setGroupAtUserList(List<String> list) {
        groupAtUserList = list;
    }

    void setCustomElem(V2TIMCustomElem elem) {
        customElem = elem;
    }

    void setImageElem(V2TIMImageElem elem) {
        imageElem = elem;
    }

    void setSoundElem(V2TIMSoundElem elem) {
        soundElem = elem;
    }

    void setVideoElem(V2TIMVideoElem elem) {
        videoElem = elem;
    }

    void setFileElem(V2TIMFileElem elem) {
        fileElem = elem;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The other side of a one-to-one message: the receiver of mine, the sender of theirs. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds since the epoch: the server's time once sent. */
    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /** The members (IM ids) a text of mine mentions. */
    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMVideoElem getVideoElem() {
        return videoElem;
    }

    public V2TIMFileElem getFileElem() {
        return fileElem;
    }
}
