/*
 * Converts objects to and from JSON with Gson. toEncodedJson passes the JSON through
 * StringCodec.encode and fromEncodedJson decodes before parsing, so each reads the other's output.
 */
package com.bridetra.calculator.common;

import com.google.gson.Gson;

public class GsonUtils {
    public static <T> T fromEncodedJson(String jsonStr, Class<T> tClass) {
        Gson gson = new Gson();
        return gson.fromJson(StringCodec.decode(jsonStr), tClass);
    }

    public static String toEncodedJson(Object object) {
        Gson gson = new Gson();
        return StringCodec.encode(gson.toJson(object));
    }
}
