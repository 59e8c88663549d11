/*
 * getType may return a parameterized type, such as a List of some class, not only a plain class.
 */
package com.tencent.RxRetrofitHttp.callback;

import java.lang.reflect.Type;

/**
 * Gives the type a response is converted to.
 */
public interface IType<T> {

    Type getType();
}
