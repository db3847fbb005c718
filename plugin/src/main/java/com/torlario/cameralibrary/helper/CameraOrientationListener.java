/*
 * Follows the device's physical orientation from the sensor and keeps the last usable reading in
 * two forms: the raw angle and the angle snapped to a quarter turn. Other code reads these values
 * through the getters whenever it needs them.
 */
package com.torlario.cameralibrary.helper;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * 记住设备最后一次的方向：原始角度和归整到 0/90/180/270 的角度
 */
public class CameraOrientationListener extends OrientationEventListener {
    private int rememberedNormalOrientation = 0;
    private int rememberOriginalOrientation = 0;

    public CameraOrientationListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // An unknown reading, such as when the device lies flat, is ignored, so the previous
        // values stay in place.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        rememberOriginalOrientation = orientation;
        // Adding 45 before the integer division rounds to the nearest multiple of 90. For example,
        // 44 gives 0, 46 gives 90, and 350 gives 360, which the modulo folds back to 0.
        rememberedNormalOrientation = ((orientation + 45) / 90 * 90) % 360;
    }

    public int getRememberedNormalOrientation() {
        return rememberedNormalOrientation;
    }

    public int getRememberOriginalOrientation() {
        return rememberOriginalOrientation;
    }
}
