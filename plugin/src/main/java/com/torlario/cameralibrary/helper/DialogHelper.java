/*
 * Keeps one static reference to a limit dialog and closes it on request. The reference is cleared
 * even when the dialog was not showing.
 */
package com.torlario.cameralibrary.helper;

import android.app.Dialog;

public class DialogHelper {
    /**
     * 当前显示的数量上限提示框
     */
    private static Dialog limitDialog;

    /**
     * 关闭数量上限提示框（若正在显示）
     */
    public static void dissMissLimitDialog() {
        if (limitDialog != null && limitDialog.isShowing()) {
            limitDialog.dismiss();
        }
        limitDialog = null;
    }
}
