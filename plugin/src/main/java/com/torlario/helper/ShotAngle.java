/*
 * Loading this class loads two native libraries, and enable, disable and get then call into them.
 */
package com.torlario.helper;

public class ShotAngle {

  static {
    System.loadLibrary("image_stitching_sdk");
    System.loadLibrary("detect_shot_angle_jni");
  }

  public static native void enable();

  public static native void disable();

  public static native float get();

}
