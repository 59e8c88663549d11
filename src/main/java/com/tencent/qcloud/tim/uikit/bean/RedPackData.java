/*
 * Public-field record row; only redPackId and type have getters, and money and createdate stay
 * strings as sent.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * A red packet as the records list shows it: payType 1 one I sent, 2 one I received; type is the
 * chat type it was sent in (1 one-to-one, 2 group); nickname is the other party.
 */
public class RedPackData {
    public String redPackId;
    /**
     * type is the chat kind, separate from payType's direction.
     */
    public int type;
    public int payType;
    public String money;
    public String remark;
    public String nickname;
    public String createdate;

    public String getRedPackId() {
        return redPackId;
    }

    public int getType() {
        return type;
    }
}
