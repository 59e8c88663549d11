/*
 * Plain data for one offline push, read and written through public fields, with chatType set to
 * one-to-one by default.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

/**
 * What an offline push of a message carries: its text, who sent it (the group for a group chat,
 * chatType 2) and the sender's nickname and avatar.
 */
public class OfflineMessageBean {
    public String content;
    public String sender;
    public String nickname;
    public String faceUrl;
    /** 1 one-to-one, 2 group. */
    public int chatType = 1;
}
