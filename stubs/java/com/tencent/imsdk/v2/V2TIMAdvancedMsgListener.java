// Stands in for the Tencent IM SDK's V2TIMAdvancedMsgListener (com.tencent.imsdk.v2): told on the
// main thread of what the server replacement's poll brings.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
