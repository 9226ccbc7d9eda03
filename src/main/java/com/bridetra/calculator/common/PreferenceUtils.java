/*
 * Stores and reads single values in the private "calculator" SharedPreferences file of the
 * application instance. It picks the typed put or get method from the runtime class of the value
 * or the default.
 */
package com.bridetra.calculator.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.calculator.CalculatorApplication;

public class PreferenceUtils {
    public static void put(String key, Object value) {
        SharedPreferences sharedPreferences = CalculatorApplication.getInstance().getSharedPreferences("calculator", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only String, Integer, Boolean, Float and Long are written. Any other type, including
        // null, writes nothing, though commit still runs synchronously.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        }

        editor.commit();
    }

    /**
     * The default's class picks the getter, so get("key_is_night", false) reads a Boolean. The
     * unchecked cast to T must match the caller's variable, and a null or unsupported default
     * returns null.
     */
    public static <T> T get(String key, Object defaultValue) {
        SharedPreferences sharedPreferences = CalculatorApplication.getInstance().getSharedPreferences("calculator", Context.MODE_PRIVATE);
        if (defaultValue instanceof String)
            return (T) sharedPreferences.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            return (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) defaultValue));
        else if (defaultValue instanceof Boolean)
            return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) defaultValue));
        else if (defaultValue instanceof Float)
            return (T) Float.valueOf(sharedPreferences.getFloat(key, (Float) defaultValue));
        else if (defaultValue instanceof Long)
            return (T) Long.valueOf(sharedPreferences.getLong(key, (Long) defaultValue));
        else return null;
    }
}
