/*
 * Two static helpers for image files and bitmaps. One deletes a photo file and tells the media
 * scanner about the removed path. The other rotates a bitmap in memory and then releases the
 * source.
 */
package com.torlario.cameralibrary.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;

public class BitmapUtils {
    /**
     * 删除本地图片（路径可带 file:// 前缀），并通知媒体库刷新
     */
    public static boolean deleteImageWithPath(Context context, String path) {
        File file = new File(path.replace("file://", ""));
        boolean deleted = file.delete();
        if (deleted) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return deleted;
    }

    /**
     * 顺时针旋转图片，旋转后回收原图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the input itself, so the source is recycled only when a new
        // bitmap was made. After this call, callers must use only the returned bitmap and not the
        // one they passed in.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
