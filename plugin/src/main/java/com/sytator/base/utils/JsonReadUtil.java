/*
 * Loads an asset file as a UTF-8 string, giving an empty string rather than null when it is
 * missing or unreadable.
 */
package com.sytator.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 文件读取
 */
public class JsonReadUtil {

    /**
     * 读取assets下的文件内容（UTF-8）；读取失败返回空字符串
     */
    public static String getJsonStr(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding the collected bytes once, not chunk by chunk, keeps multi-byte characters
            // that straddle a chunk boundary intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
