/* Stand-in for Sceneform's ArSceneView (com.google.ar.sceneform; Sceneform is not served, a renderer): a
 * SurfaceView that, while resumed, updates its ARCore session once a display frame and keeps the latest Frame
 * and the camera; nothing is drawn. */
package com.google.ar.sceneform;

import android.content.Context;
import android.view.Choreographer;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;

public class ArSceneView extends SurfaceView implements Choreographer.FrameCallback {
    private final Camera camera = new Camera();
    private final Scene scene = new Scene(camera);
    private Session session;
    private Frame frame;
    private boolean resumed;

    public ArSceneView(Context context) {
        super(context);
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public Scene getScene() {
        return scene;
    }

    /** The frame of the latest update, null before the first. */
    public Frame getArFrame() {
        return frame;
    }

    public void resume() throws CameraNotAvailableException {
        if (session == null || resumed) {
            return;
        }
        session.resume();
        resumed = true;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void pause() {
        if (session != null && resumed) {
            resumed = false;
            Choreographer.getInstance().removeFrameCallback(this);
            session.pause();
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!resumed) {
            return;
        }
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        session.setDisplayGeometry(rotation, getWidth(), getHeight());
        try {
            frame = session.update();
            camera.update(frame, getWidth(), getHeight());
        } catch (CameraNotAvailableException e) {
            frame = null;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
