/*
 * Base of all request callbacks; PostRequest reads the type argument from the callback's direct
 * superclass to decide how to deliver the body.
 */
package com.tencent.RxRetrofitHttp.callback;

import com.tencent.RxRetrofitHttp.exception.ApiException;

/**
 * Result of a request, delivered on the main thread.
 */
public abstract class CallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
