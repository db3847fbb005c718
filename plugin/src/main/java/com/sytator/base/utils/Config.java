/*
 * Mutable static settings, where the upload URL can be overridden through the upload.url system
 * property.
 */
package com.sytator.base.utils;

public class Config {
    public static String UPLOAD_URL = System.getProperty("upload.url", "https://ftp.example");
    public static String UNI_PACKAGE = "__UNI__0000000";
    public static Integer TIME_OUT_TIME = 300;
}
