package com.tencent.qcloud.tim.uikit.bean;

/**
 * A user as the app server knows them. islook and lookstate are the moments permissions
 * (1 allowed, 2 not): whether they may see my moments, and whether I see theirs.
 */
public class LocalUserInfo {
    public int id;
    public String txCode;
    public String userCode;
    public String nickname;
    public String avatarUrl;
    public String signature;
    public String remark;
    public String userPhone;
    public int islook;
    public int lookstate;
    public boolean isFriend;
}
