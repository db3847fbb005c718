/*
 * Names for a local database, its version number and one error-log table with its columns. Each
 * column constant's value equals the matching ErrorLogBean field name, so rows and beans line up
 * field for field.
 */
package com.sytator.base.utils;

public class Constant {
    public static final String DATABASE_NAME = "acme.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * The table whose columns are named by the constants below.
     */
    public static final String TABLE_ERROR_LOG = "rz_error_log";
    public static final String ID = "id";
    public static final String BRAND = "brand";
    public static final String MODEL = "model";
    public static final String MANUFACTURER = "manufacturer";
    public static final String VERSION_NAME = "versionName";
    public static final String VERSION_CODE = "versionCode";
    public static final String ERROR_TEXT = "errorText";
    public static final String STATUS     = "status";
    public static final String CREATE_DATE = "createDate";
    public static final String UPDATE_DATE = "updateDate";
}
