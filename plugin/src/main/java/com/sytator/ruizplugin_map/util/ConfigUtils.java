/*
 * Static holder for a cache key string, read as ConfigUtils.UserCity.
 */
package com.sytator.ruizplugin_map.util;

public class ConfigUtils {
    /**
     * 缓存用户当前位置数据
     */
    public static String UserCity = "USER_CITY";
}
