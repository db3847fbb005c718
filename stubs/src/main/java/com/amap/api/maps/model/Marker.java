/*
 * Stand-in for the AMap SDK's Marker: keeps its options, z-index, animation and clickability;
 * startAnimation leaves the marker at the animation's end scale. Nothing is drawn.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final MarkerOptions options;
    private float zIndex;
    private Animation animation;
    private boolean clickable;
    private float scale = 1;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.zIndex = options.getZIndex();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        scale = animation.endScale();
        return true;
    }

    public float getScale() {
        return scale;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    /** Markers here have no info window content; nothing is drawn. */
    public void showInfoWindow() {
    }
}
