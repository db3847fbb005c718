/*
 * Shows a dialog that explains why camera and storage permissions are needed. It offers a button
 * that opens this app's system settings page, where the user can grant them by hand.
 */
package com.torlario.cameralibrary.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionsDialogUtils {
    /**
     * 说明为什么需要相机和存储权限，并提供跳转到应用设置页的入口
     */
    public static void showPermissionsDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("拍照需要相机和存储权限，请在设置-权限中开启后重试")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("去设置", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI selects this app's details page. FLAG_ACTIVITY_NEW_TASK lets
                    // the start work even when the context is not an Activity.
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .show();
    }
}
