/*
 * Requests runtime permissions through a chained builder. request checks each permission; if all
 * are granted, the callback fires at once on the caller's thread. Otherwise only the missing
 * permissions go by intent to PermissionActivity, and the callback waits in a static field that
 * the activity takes when the system answers. Because that field is shared, one request is handled
 * at a time: a second request before the first answer replaces the first callback.
 */
package com.torlario.cameralibrary.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionCallback;

/**
 * 运行时权限申请：GPermisson.with(activity).permisson(...).callback(...).request()
 * 已全部授予时立即回调 onGranted，否则由一个透明的 PermissionActivity 向系统申请并回调结果。
 */
public class GPermisson {
    private static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * 正在申请中的回调，PermissionActivity 收到结果后取走
     */
    private static PermissionCallback pendingCallback;

    private final Activity activity;
    private String[] permissions;
    private PermissionCallback callback;

    private GPermisson(Activity activity) {
        this.activity = activity;
    }

    public static GPermisson with(Activity activity) {
        return new GPermisson(activity);
    }

    public GPermisson permisson(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public GPermisson callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * permisson and callback must both be set before this call, because both are used without null
     * checks.
     */
    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(activity, PermissionActivity.class);
        // Only the permissions still missing are sent. If the camera is already granted, the
        // system dialog asks only for the two storage permissions.
        intent.putExtra(EXTRA_PERMISSIONS, denied.toArray(new String[0]));
        activity.startActivity(intent);
    }

    /**
     * 透明页面：申请权限，把结果交给回调后关闭
     */
    public static class PermissionActivity extends Activity {
        private static final int REQUEST_CODE = 42;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When the activity is recreated, for example after a rotation, savedInstanceState is
            // non-null, so the request is not sent a second time.
            if (savedInstanceState == null) {
                ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The callback is taken and cleared before anything else so it fires at most once. The
            // transparent page then finishes whatever the result turns out to be.
            PermissionCallback callback = pendingCallback;
            pendingCallback = null;
            finish();
            if (callback == null || requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The first permission not granted decides the outcome and stops the loop. If
                    // a rationale may still be shown, the user can be asked again, so onDenied is
                    // called. Otherwise asking again is blocked, so onNeverAskAgain is called.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        callback.onDenied(permissions[i]);
                    } else {
                        callback.onNeverAskAgain(permissions[i]);
                    }
                    return;
                }
            }
            // 申请被中断时结果为空，按拒绝处理
            if (permissions.length == 0) {
                // The callback must accept a null permission in this case.
                callback.onDenied(null);
                return;
            }
            callback.onGranted();
        }
    }
}
