/*
 * File helpers for photos kept in one fixed directory. They build time-based jpg paths, decode a
 * file into a bitmap, and write a bitmap as a JPEG.
 */
package com.torlario.cameralibrary.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * 照片目录，RuizModule.deleteImage 清空的也是这个目录
     */
    public static final String PHOTO_DIR = "/mnt/sdcard/sytator";

    /**
     * 在照片目录下生成一个新的jpg文件路径，目录不存在时创建
     */
    public static String genFileName(String suffix) {
        File dir = new File(PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // With the suffix "-ar", the result is PHOTO_DIR/<millis>-ar.jpg. Two calls in the same
        // millisecond with the same suffix return the same path.
        return PHOTO_DIR + File.separator + System.currentTimeMillis() + suffix + ".jpg";
    }

    /**
     * 读取本地图片，文件不存在时返回null
     */
    public static Bitmap getDiskBitmap(String path) {
        try (FileInputStream fis = new FileInputStream(path)) {
            // decodeStream also returns null for data it cannot decode. A null result therefore
            // means either an unreadable or missing file or undecodable content.
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把图片以jpg格式保存到指定路径
     */
    public static void saveImgToDisk(String path, Bitmap bitmap) {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // Quality is 90 out of 100. A write failure is only printed, so the caller gets no
            // signal that it happened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
