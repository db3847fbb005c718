/*
 * Singleton entry point for the camera library. initApplication must run before getInstance, which
 * otherwise throws; it sets up logging, preferences and crash reporting and takes an initial
 * ARCore availability reading. isSuppportAr combines that reading with the device checks in
 * ARCoreHelper. startCamera gates the launch of CameraActivity on runtime permissions and keeps
 * the caller's ImagePathCallback in instance state that getLocalPathCall hands back.
 */
package com.torlario.cameralibrary;

import permission.PermissionCallback;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.google.ar.core.ArCoreApk;
import com.torlario.cameralibrary.helper.ARCoreHelper;
import com.torlario.cameralibrary.helper.Constants;
import com.torlario.cameralibrary.helper.GPermisson;
import com.torlario.cameralibrary.helper.PermissionsDialogUtils;
import com.torlario.cameralibrary.helper.SharedPreferencesHelper;
import com.torlario.cameralibrary.in.ImagePathCallback;
import com.torlario.cameralibrary.ui.activity.CameraActivity;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

public final class CameraSnap {

    private final static String TAG = CameraSnap.class.getSimpleName();
    public static Application mApp;
    /**
     * Created eagerly when the class loads; the mApp check in getInstance is the only guard
     * against use before initialisation.
     */
    public static CameraSnap mCameraSnap = new CameraSnap();
    private ImagePathCallback mCallback = null;
    /*ArCore是否安装，是否支持等检测*/
    private static ArCoreApk.Availability availability;

    public static CameraSnap getInstance() {
        if (mApp == null)
            throw new IllegalArgumentException("Please call initApplication first");
        return mCameraSnap;
    }

    public static void initApplication(Application app) {
        mApp = app;
        KLog.init(Constants.ISDEBUG);
        SharedPreferencesHelper.init(mApp, "sytator");
        CrashReport.initCrashReport(mApp, "YOUR_BUGLY_APP_ID", Constants.ISDEBUG);
        // Availability is read here. isSuppportAr reads it again while it is still transient
        // (checking), and re-checks it live at call time.
        availability = ArCoreApk.getInstance().checkAvailability(app);
        availability.isTransient();
    }

    private CameraSnap() {
    }

    /**
     * Private so every launch goes through startCamera, which applies the permission gate.
     */
    private void judgePage(Activity context, Bundle bundle) {

        CameraActivity.start(context, bundle);

    }

    public ImagePathCallback getLocalPathCall() {
        return mCallback;
    }

    /*判断是否支持Ar*/
    public boolean isSuppportAr(Activity activity) {
        // A null value, meaning initApplication never ran, skips the refresh and then fails
        // checkARCore.
        if (availability != null && availability.isTransient()) {
            availability = ArCoreApk.getInstance().checkAvailability(activity);
        }
        /*不支持ArCore*/
        if (!ARCoreHelper.checkARCore(availability)) {
            return false;
        }
        /*版本低于7.0或OpenGL版本不足时不支持*/
        if (!ARCoreHelper.checkIsSupportedDeviceOrFinish(activity)) {
            return false;
        }
        /*此时可以正确使用ArCore*/
        return ArCoreApk.getInstance().checkAvailability(activity) == ArCoreApk.Availability.SUPPORTED_INSTALLED;
    }

    /**
     * Replaces the stored callback without launching anything; startCamera overwrites it again
     * whenever it launches the page.
     */
    public void setCallback(ImagePathCallback callback) {
        mCallback = callback;
    }

    public void startCamera(final Activity context, final Bundle bundle, final ImagePathCallback callback) {

        /**
         * 如果当前版本小于6.0 相机权限和本地写入权限默认会被自动授予,所以可以第一时间跳转相机。
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mCallback = callback;
            judgePage(context, bundle);
            return;
        }

        /**
         * 如果当前版本>=6.0, 先请求权限，再跳去相机
         */
        GPermisson
                .with(context)
                .permisson(Constants.PERMISSIONS)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The callback is stored only when the page is actually launched. After a
                        // denial, getLocalPathCall still returns any earlier callback.
                        mCallback = callback;
                        judgePage(context, bundle);
                    }

                    @Override
                    public void onNeverAskAgain(String permisson) {
                        // 用户勾选了不再提示,这里要提示用户为什么要需要相机和本地存储权限
                        PermissionsDialogUtils.showPermissionsDialog(context);
                    }

                    @Override
                    public void onDenied(String permisson) {
                        // 权限被拒绝,这里要提示用户为什么要需要相机和本地存储权限
                        PermissionsDialogUtils.showPermissionsDialog(context);
                    }
                })
                .request();
    }
}
