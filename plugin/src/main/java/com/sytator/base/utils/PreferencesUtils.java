/*
 * Stores and reads strings in one private SharedPreferences file, named by PREFERENCE_NAME and
 * shared by all three methods.
 */
package com.sytator.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "ruiz_preferences";

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns false if the write failed, so callers can check
        // the result.
        return editor.commit();
    }

    /**
     * 没有该值时返回null
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
