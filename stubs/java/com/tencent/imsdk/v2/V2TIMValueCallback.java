// Stands in for the Tencent IM SDK's V2TIMValueCallback (com.tencent.imsdk.v2), which cannot load on the JVM.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
