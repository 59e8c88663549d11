// Stands in for the old Tencent IM SDK's TIMConversation (com.tencent.imsdk, v4 API): a conversation
// of the signed-in user, by its type and peer (user id or group id).
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    public TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }
}
