/*
 * Subclasses implement only onSuccess; every failure, including a body of an unsupported type,
 * ends in the empty onError.
 */
package com.tencent.RxRetrofitHttp.callback;

import com.tencent.RxRetrofitHttp.exception.ApiException;

/**
 * A callback that only cares about success; errors are ignored.
 */
public abstract class SingleCallBack<T> extends CallBack<T> {

    @Override
    public void onError(ApiException e) {
    }
}
