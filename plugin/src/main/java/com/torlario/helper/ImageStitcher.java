/*
 * Declares static native entry points for image stitching with no Java bodies and no library
 * loader of its own. Calls link only after a library holding them is loaded, for example by
 * ShotAngle's static initializer.
 */
package com.torlario.helper;

import android.graphics.Bitmap;

public class ImageStitcher {
  public static native boolean start();
  public static native int track(byte[] data, int width, int height, int left ,int top,int right,int bottom ,int status, int imageID, int frameIndex, String title, int imageType,int visitid);
  public static native boolean stop();
  public static native boolean getPanoramaStatus();
  public static native int renderPanorama(Bitmap panorama);
  public static native void setMaxPanoramaSize(int width,int height);
  public static native float[] getoverlaprect();
}
