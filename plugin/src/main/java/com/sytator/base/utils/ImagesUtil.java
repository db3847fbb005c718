/*
 * Reads a whole file into memory and returns it as one Base64 line, or null when the path is null
 * or reading fails.
 */
package com.sytator.base.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImagesUtil {

    /**
     * 图片转base64（文件的全部字节，不换行）；读取失败返回null
     */
    public static String imageToBase64(String path) {
        if (path == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks until read returns -1, so files of any size are copied in full.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // A failure while closing is only printed, and a string already computed in the try
            // block is still returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
