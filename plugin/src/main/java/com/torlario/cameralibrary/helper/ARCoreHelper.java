/*
 * Static checks that decide whether ARCore can run: the availability reported by ArCoreApk, plus
 * an API level of at least 24 and OpenGL ES 3.0 or newer.
 */
package com.torlario.cameralibrary.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.google.ar.core.ArCoreApk;

public class ARCoreHelper {

    /*必须支持OpenGL 3.0 以上版本*/
    private static final double MIN_OPENGL_VERSION = 3.0;

    public static boolean checkARCore(ArCoreApk.Availability availability) {
        if (availability == null) return false;
        // isSupported is also true when ARCore is supported but not yet installed or out of date;
        // a null availability counts as unsupported.
        if (availability.isSupported()) {
            return true;
        }
        return false;
    }


    public static boolean checkIsSupportedDeviceOrFinish(Activity activity) {

        /*低于7.0不支持*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        /*判断OpenGL是否为3.0以上版本*/
        String openGlVersionString =
                ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                        .getDeviceConfigurationInfo()
                        .getGlEsVersion();

        // A version string such as "3.0" passes and "2.0" fails; a non-numeric string would throw
        // NumberFormatException.
        if (Double.parseDouble(openGlVersionString) < MIN_OPENGL_VERSION) {
            return false;
        }

        return true;
    }

}
