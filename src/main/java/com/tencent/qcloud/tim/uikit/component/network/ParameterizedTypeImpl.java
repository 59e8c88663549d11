/*
 * Pairs a raw class with its type arguments, so that a generic type known only at runtime can be
 * passed wherever a Type is expected.
 */
package com.tencent.qcloud.tim.uikit.component.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic type built at runtime, e.g. List&lt;X&gt; for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> raw;

    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // A null owner marks the type as top-level, with no enclosing type.
        return null;
    }
}
