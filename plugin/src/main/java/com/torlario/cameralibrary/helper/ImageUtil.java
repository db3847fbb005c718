/*
 * Helpers for bitmaps and camera images. One stamps text at a bitmap's bottom-right corner. The
 * other turns an ARCore YUV_420_888 camera image into a cropped JPEG file with EXIF tags:
 * copyPlane repacks the three planes into one NV21 array, YuvImage compresses it, and the file is
 * then reopened to add metadata.
 */
package com.torlario.cameralibrary.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.media.Image;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

public class ImageUtil {

    /**
     * 在图片右下角绘制文字（水印），返回新的图片；大小和边距单位为dp
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color, int paddingRight, int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // A null config falls back to ARGB_8888. Copying with the mutable flag set gives a bitmap
        // that can be drawn on and leaves the input untouched.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        // The x position leaves room for the measured text width plus the right padding. The y
        // position is the text baseline, so descenders extend down into the bottom padding.
        canvas.drawText(text,
                result.getWidth() - bounds.width() - dp2px(context, paddingRight),
                result.getHeight() - dp2px(context, paddingBottom),
                paint);
        return result;
    }

    /**
     * AR拍照：相机图片（YUV_420_888）按crop裁剪后存为jpg，exif文本写入UserComment，分组时组号按
     * {"GroupId":n}写入ImageDescription；返回文件路径
     */
    public static String saveImageToDisk(Image image, Rect crop, String exif, boolean group, int groupIndex) {
        int width = image.getWidth();
        int height = image.getHeight();
        // NV21 needs w*h luma bytes plus w*h/2 chroma bytes; for 640x480 that is 307200 + 153600 =
        // 460800. The halving assumes even width and height.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, nv21, 0, 1);
        // NV21：Y之后V、U交错
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        // U samples fill the odd positions after the Y block. At 640x480, V starts at 307200 and U
        // at 307201, and each advances by 2.
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
        String path = FileUtils.genFileName("-ar");
        try {
            try (FileOutputStream out = new FileOutputStream(path)) {
                new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(crop, 90, out);
            }
            // EXIF tags are written only after the JPEG stream is closed, because ExifInterface
            // rewrites the finished file. The Image is not closed by this method.
            ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, exif);
            if (group) {
                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "{\"GroupId\":" + groupIndex + "}");
            }
            exifInterface.saveAttributes();
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
        return path;
    }

    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Addressing by row stride and pixel stride lets the same loop read padded rows
                // and interleaved chroma planes. A pixel stride of 2 skips over the other chroma
                // channel.
                out[offset] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
                offset += step;
            }
        }
    }

    private static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 14 dp at density 2.625 is
        // 36.75, which becomes 37.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
