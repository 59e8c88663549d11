/*
 * Read-only pair; compare getTXCode with the member's own IM id to tell an invitation from a
 * self-application.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * Who brought a member into a group: the inviter's IM id and nickname. The member's own id means
 * they joined by their own application.
 */
public class InviterInfo {
    private String txCode;
    private String nickname;

    public String getTXCode() {
        return txCode;
    }

    public String getNickname() {
        return nickname;
    }
}
