/*
 * A static wrapper over one private preferences file. init binds it through the application
 * context, so later calls need no Context.
 */
package com.torlario.cameralibrary.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 相机库的偏好存储，init 之后才能读写
 */
public class SharedPreferencesHelper {
    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        // Until init runs, sp is null and commitBoolean throws.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean commitBoolean(String key, boolean value) {
        // commit writes synchronously and returns whether the write succeeded.
        return sp.edit().putBoolean(key, value).commit();
    }
}
