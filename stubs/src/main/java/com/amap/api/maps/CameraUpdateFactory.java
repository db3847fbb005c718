/*
 * Stand-in for the AMap SDK's CameraUpdateFactory: zoom, centre, and bounds (centre of the bounds, zoom
 * the largest whole level at which they fit a 256 px-per-tile world of about 1080 px less the padding).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return new CameraPosition(current.target, zoom);
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return new CameraPosition(latLng, current.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                LatLng sw = bounds.southwest;
                LatLng ne = bounds.northeast;
                double span = Math.max(ne.longitude - sw.longitude, ne.latitude - sw.latitude);
                double px = Math.max(1080 - 2 * padding, 1);
                float zoom = 19;
                while (zoom > 3 && span / 360.0 * 256 * Math.pow(2, zoom) > px) {
                    zoom--;
                }
                return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), zoom);
            }
        };
    }
}
