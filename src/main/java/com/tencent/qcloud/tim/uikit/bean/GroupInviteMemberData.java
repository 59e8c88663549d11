/*
 * Public-field record of one invite candidate; userId is numeric while txCode is the IM id.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * A friend the app server offers to invite into a group.
 */
public class GroupInviteMemberData {
    public long userId;
    public String userCode;
    public String txCode;
    public String nickname;
    public String faceUrl;
}
