/*
 * Turns JSON text into objects of a given Type through one shared Gson instance; malformed JSON
 * makes Gson throw.
 */
package com.tencent.qcloud.tim.uikit.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to objects through Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The Type must describe the whole list, for example one built with a Gson TypeToken. The cast
     * to List is unchecked.
     */
    public static <T> List<T> jsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
