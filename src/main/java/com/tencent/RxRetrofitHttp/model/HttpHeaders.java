/*
 * Insertion-ordered map of header names to values; put with an existing name replaces its value,
 * and PostRequest copies the entries in that order.
 */
package com.tencent.RxRetrofitHttp.model;

import java.util.LinkedHashMap;

/**
 * Request headers by name.
 */
public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public void remove(String key) {
        headersMap.remove(key);
    }
}
