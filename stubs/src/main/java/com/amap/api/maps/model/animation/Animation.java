/* Stand-in for the AMap SDK's marker Animation: duration and fill mode kept; the end scale applies. */
package com.amap.api.maps.model.animation;

public abstract class Animation {
    private long duration;
    private int fillMode;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public abstract float endScale();
}
