/*
 * Callers cast the returned Object to the class they passed in, and must check it for null before
 * using it.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Gson parsing that answers null instead of throwing. */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Class<?> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
