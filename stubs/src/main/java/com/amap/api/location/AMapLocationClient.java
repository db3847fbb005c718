/*
 * Stand-in for the AMap location SDK's AMapLocationClient (AMap's location service is not here): each
 * startLocation delivers, on the main looper, the device's own last fix from Android's LocationManager
 * (the newest of its providers), with the address of the nearest place of the stand-in's place data;
 * again every interval until stopLocation unless the option asks for one fix. Error code 12 when the
 * app holds no location permission or the device has no fix.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        Location fix = null;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        }
        if (fix == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return failed;
        }
        AMapLocation location = new AMapLocation(fix);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        if (option.isNeedAddress()) {
            PoiItem place = Places.nearest(new LatLonPoint(fix.getLatitude(), fix.getLongitude()));
            String region = place.getProvinceName().equals(place.getCityName()) ? place.getCityName()
                    : place.getProvinceName() + place.getCityName();
            location.setPlace("中国", place.getProvinceName(), place.getCityName(), place.getAdName(),
                    place.getSnippet(), region + place.getAdName() + place.getSnippet() + "靠近" + place.getTitle());
        }
        return location;
    }
}
