/*
 * Opens the error-log database named in Constant and defines its single table, whose column names
 * also come from Constant.
 */
package com.sytator.base.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 错误日志数据库
 */
public class MySqliteHelper extends SQLiteOpenHelper {

    public MySqliteHelper(Context context) {
        super(context, Constant.DATABASE_NAME, null, Constant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is declared integer primary key, so SQLite fills it with a new row id when
        // an insert leaves it null.
        db.execSQL("create table if not exists " + Constant.TABLE_ERROR_LOG + " ("
                + Constant.ID + " integer primary key, "
                + Constant.BRAND + " text, "
                + Constant.MODEL + " text, "
                + Constant.MANUFACTURER + " text, "
                + Constant.VERSION_NAME + " text, "
                + Constant.VERSION_CODE + " integer, "
                + Constant.ERROR_TEXT + " text, "
                + Constant.STATUS + " integer, "
                + Constant.CREATE_DATE + " text, "
                + Constant.UPDATE_DATE + " text)");
    }

    /**
     * 日志列变化时重建表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored log row. SQLiteOpenHelper calls this when the
        // stored version is below Constant.DATABASE_VERSION.
        db.execSQL("drop table if exists " + Constant.TABLE_ERROR_LOG);
        onCreate(db);
    }
}
