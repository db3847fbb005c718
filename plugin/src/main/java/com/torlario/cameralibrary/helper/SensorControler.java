/*
 * Holds only the callback interface that other code implements to be told when to refocus the
 * camera.
 */
package com.torlario.cameralibrary.helper;

public class SensorControler {
    /**
     * 需要相机重新对焦时回调
     */
    public interface CameraFocusListener {
        void onFocus();
    }
}
