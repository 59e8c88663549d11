/*
 * Public-field red packet detail; each Claim in list is one person's share, with money kept as
 * text.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.util.List;

/**
 * A red packet with who claimed it: the sender, greeting, total money and count, state (as
 * RedPackState.state) and the claims.
 */
public class RedPackDetail {
    public String nickname;
    public String avatarUrl;
    public String remark;
    public String money;
    public int count;
    public int state;
    public List<Claim> list;

    /**
     * Static nested, so a Claim needs no RedPackDetail instance to be created.
     */
    public static class Claim {
        public String nickname;
        public String avatarUrl;
        public String money;
        public String createdate;
    }
}
