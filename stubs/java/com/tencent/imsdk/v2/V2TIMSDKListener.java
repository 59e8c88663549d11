// Stands in for the Tencent IM SDK's V2TIMSDKListener (com.tencent.imsdk.v2), which cannot load on the JVM.
package com.tencent.imsdk.v2;

/** Told on the main thread when the server replacement says another device took this login. */
public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }
}
