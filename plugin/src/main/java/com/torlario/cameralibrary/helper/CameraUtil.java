/*
 * Helpers for the legacy android.hardware.Camera API. init stores the screen size in static
 * fields, and findBestPreviewResolution reads those fields, so init must run first.
 * setCameraDisplayOrientation combines the current display rotation with the sensor's mount angle
 * and applies the result to the preview.
 */
package com.torlario.cameralibrary.helper;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.util.List;

public class CameraUtil {
    private static CameraUtil instance;
    /**
     * 屏幕宽高（像素），init 时读取
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * The single instance is created on the first call and reused after that.
     */
    public static CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 按屏幕方向和摄像头的安装角度设置预览方向
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Surface rotation constants become degrees; ROTATION_0 and any other value fall through
        // to 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        // The front camera's preview is mirrored, so its mount angle and the display angle are
        // added and then negated. For example, a front sensor at 270 with a display at 90 gives
        // (360 - 0) % 360 = 0, while a back sensor at 90 with a display at 0 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * 在支持的预览尺寸中选出宽高比最接近屏幕（竖屏，高比宽）的一组，取其中面积最大的
     */
    public static Camera.Size findBestPreviewResolution(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supported = parameters.getSupportedPreviewSizes();
        // When the driver offers no list, the current preview size is kept.
        if (supported == null || supported.isEmpty()) {
            return parameters.getPreviewSize();
        }
        SizeMap sizeMap = new SizeMap();
        for (Camera.Size size : supported) {
            sizeMap.add(new SizeHelper(size.width, size.height));
        }
        // Dividing the long side by the short side gives the same ratio in portrait and landscape;
        // 1080x1920 gives about 1.78. If init never ran, both values are 0, the ratio is NaN,
        // every comparison below is false, and the first ratio group is kept.
        float screenRatio = (float) Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
        AspectRatio best = null;
        for (AspectRatio ratio : sizeMap.ratios()) {
            if (best == null || Math.abs(ratio.toFloat() - screenRatio) < Math.abs(best.toFloat() - screenRatio)) {
                best = ratio;
            }
        }
        // The last size in the chosen ratio group is taken as the largest. Its width and height
        // are then matched back to an entry in the supported list, because the method must return
        // a Camera.Size.
        SizeHelper largest = sizeMap.sizes(best).last();
        for (Camera.Size size : supported) {
            if (size.width == largest.getWidth() && size.height == largest.getHeight()) {
                return size;
            }
        }
        // This is reached only if no supported entry has the chosen dimensions.
        return parameters.getPreviewSize();
    }
}
