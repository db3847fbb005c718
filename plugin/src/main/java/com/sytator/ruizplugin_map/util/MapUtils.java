/*
 * Location helpers for an activity. initLocation starts a single high-accuracy AMap fix and
 * delivers results to the context itself as the listener. checkLocalPermission asks for fine
 * location only when it is missing, and openGPSDialog offers the user a jump to the app's settings
 * page. initLocation does not check the permission itself, so the check or request has to happen
 * first.
 */
package com.sytator.ruizplugin_map.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;

/**
 * Client and option live in static fields, so each initLocation call releases and replaces the
 * previously stored client.
 */
public class MapUtils {

    private static AMapLocationClient mLocationClient;
    private static AMapLocationClientOption mLocationOption;
    private static LocationSource.OnLocationChangedListener mListener;
    private static AMapLocation aMapLocation;

    /**
     * Precondition: context must implement AMapLocationListener; otherwise the cast below throws
     * ClassCastException after the new client is stored but before startLocation runs.
     */
    public static void initLocation(Context context) {
        // The client of an earlier call is released before it is replaced.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化client
        mLocationClient = new AMapLocationClient(context);
        // 设置定位监听
        mLocationClient.setLocationListener((AMapLocationListener) context);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为true，强制刷新。
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * 检查 定位  权限
     */
    public static void checkLocalPermission(Context context) {
        // A request is made only when fine location is not yet granted; the grant or denial is
        // reported to the activity's onRequestPermissionsResult with request code 2.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The cast requires an Activity context; any other Context type throws
            // ClassCastException here.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},  2);
        }
    }

    /**
     * 提示用户前往设置开启定位权限
     */
    public static void openGPSDialog(Context context) {
        // Cancel routes through CancelClickListener; the neutral button passes the context to
        // SettingsClickListener, which opens this app's settings page.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您未给应用授权定位服务,是否前往设置?")
                .setNegativeButton("取消", new CancelClickListener())
                .setNeutralButton("去设置", new SettingsClickListener(context))
                .create()
                .show();
    }
}
