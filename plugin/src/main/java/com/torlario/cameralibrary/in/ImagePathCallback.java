/*
 * Receives result image paths, a captured photo file and an area value.
 */
package com.torlario.cameralibrary.in;

import java.util.List;

public interface ImagePathCallback {
    void setImagepath(List<String> imagepath,boolean isStr);
    void takePhoto(String tempFile,boolean isStr);
    void setArea(float round);
}
