/*
 * Reflection helpers that recover generic type arguments which survive erasure because a class,
 * often an anonymous one, fixes them in its superclass declaration.
 */
package com.tencent.RxRetrofitHttp.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads generic type arguments from a class's superclass.
 */
public class Utils {

    /**
     * The type argument T of the generic superclass, e.g. UserInfo for
     * new ResultWrapper&lt;UserInfo&gt;() {}.
     */
    public static Type findNeedClass(Class<?> cls) {
        // The class must directly extend a parameterized type; with a plain superclass this cast
        // fails with ClassCastException.
        ParameterizedType superType = (ParameterizedType) cls.getGenericSuperclass();
        return superType.getActualTypeArguments()[0];
    }

    /**
     * The raw class of T, e.g. List for ResultWrapper&lt;List&lt;X&gt;&gt;.
     */
    public static Type findRawType(Class<?> cls) {
        Type type = findNeedClass(cls);
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getRawType();
        }
        return type;
    }

    /**
     * The class of the i-th type argument of a parameterized type, or the class itself.
     */
    public static Class<?> getClass(Type type, int i) {
        if (type instanceof ParameterizedType) {
            // E.g. for Map<String, List<X>> and i = 1 the argument is List<X>, and List is
            // returned.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[i];
            if (arg instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) arg).getRawType();
            }
            return (Class<?>) arg;
        }
        // A type that is neither a class nor parameterized, such as a type variable, fails this
        // cast.
        return (Class<?>) type;
    }
}
