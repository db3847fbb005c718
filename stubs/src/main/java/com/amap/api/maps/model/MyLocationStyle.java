/* Stand-in for the AMap SDK's MyLocationStyle: keeps the settings; nothing is drawn. */
package com.amap.api.maps.model;

/**
 * Keeps the settings but, unlike AMap's class, offers no getters to read them back.
 */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    private int strokeColor;
    private int radiusFillColor;
    private long interval;
    private int myLocationType;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
