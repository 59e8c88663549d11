/*
 * Public-field record; time is a string shown as received, with no parsing.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * One member who left a group (from /appqunchengyuan/dellist): local id, nickname, avatar and the
 * time of leaving.
 */
public class QuitGroupData {
    public String userId;
    public String nickname;
    public String avatar;
    public String time;
}
