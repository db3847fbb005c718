/*
 * Shared constants for the camera library: a debug switch, the set of permissions requested before
 * taking photos, and a preference key.
 */
package com.torlario.cameralibrary.helper;

import android.Manifest;

public class Constants {
    /**
     * 是否为调试版本：打开日志、Bugly调试模式和相册三击入口
     */
    public static final boolean ISDEBUG = false;

    /**
     * 相机需要的权限：相机和外部存储
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 是否使用默认相机SDK的偏好key，切换SDK版本时写入
     */
    public static final String ISLMSDK = "is_lm_sdk";
}
