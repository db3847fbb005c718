/*
 * Stand-in for the AMap search SDK's GeocodeSearch (AMap's servers are not reachable here): reverse
 * geocoding gives the province and city of the nearest place of the stand-in's place data, delivered
 * on the main looper with code 1000.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiItem place = Places.nearest(query.getPoint());
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query,
                            new RegeocodeAddress(place.getProvinceName(), place.getCityName())), 1000);
                }
            }
        });
    }
}
