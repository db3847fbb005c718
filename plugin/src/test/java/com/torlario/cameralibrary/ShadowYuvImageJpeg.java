package com.torlario.cameralibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * Test stand-in for the device's native NV21-to-JPEG encoder behind YuvImage.compressToJpeg, which
 * Robolectric (even in native graphics mode) leaves as a no-op returning false. Converts the NV21
 * rectangle the framework hands over to RGB and encodes it with the real Bitmap JPEG encoder.
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = yuv[offsets[0] + y * strides[0] + x] & 0xFF;
                int vu = offsets[1] + y / 2 * strides[1] + (x & ~1);
                int v = (yuv[vu] & 0xFF) - 128;
                int u = (yuv[vu + 1] & 0xFF) - 128;
                argb[y * width + x] = Color.rgb(clamp(lum + 1.402f * v), clamp(lum - 0.344f * u - 0.714f * v), clamp(lum + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, Math.round(c)));
    }
}
