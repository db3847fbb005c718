/* Stand-in for the AMap SDK's ScaleAnimation (from x/y scale to x/y scale). */
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    private final float toX;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.toX = toX;
    }

    @Override
    public float endScale() {
        return toX;
    }
}
