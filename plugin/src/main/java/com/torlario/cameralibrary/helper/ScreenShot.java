/*
 * takePhoto returns at once, and the result arrives later through ScreenShotCallback when
 * PixelCopy finishes, or immediately when there is nothing to copy.
 */
package com.torlario.cameralibrary.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;

import com.google.ar.sceneform.ArSceneView;
import com.torlario.cameralibrary.ui.fragment.LMARFragment;

/**
 * AR画面截图：把ArSceneView当前的像素复制到Bitmap，在复制线程上回调结果。
 */
public class ScreenShot {

    public interface ScreenShotCallback {
        void onResult(boolean ok, Bitmap bitmap);
    }

    public static void takePhoto(LMARFragment fragment, ScreenShotCallback callback) {
        ArSceneView view = fragment.getArSceneView();
        // createBitmap rejects a zero size, so an unlaid-out or missing view reports failure right
        // away, on the caller's thread.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            callback.onResult(false, null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Each call gets its own thread to receive the copy result. quitSafely ends that thread
        // after the callback returns.
        HandlerThread copyThread = new HandlerThread("PixelCopier");
        copyThread.start();
        PixelCopy.request(view, bitmap, copyResult -> {
            // ok is false for any result other than SUCCESS, yet the bitmap is still passed, so
            // callers must check ok before using it.
            callback.onResult(copyResult == PixelCopy.SUCCESS, bitmap);
            copyThread.quitSafely();
        }, new Handler(copyThread.getLooper()));
    }
}
