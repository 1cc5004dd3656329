/*
 * Turns objects into JSON text and back through one Gson instance kept for the life of the class.
 */
package com.brareno.util;

import com.google.gson.Gson;

/**
 * JSON through one shared Gson.
 */
public final class GsonUtil {

    private static final Gson sGson = new Gson();

    private GsonUtil() {
    }

    public static String GsonString(Object object) {
        return sGson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }
}
