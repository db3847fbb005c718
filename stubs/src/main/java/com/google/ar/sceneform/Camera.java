/* Stand-in for Sceneform's Camera (com.google.ar.sceneform; Sceneform is not served): takes the view and
 * projection of the ARCore camera each frame and turns screen points into world rays. */
package com.google.ar.sceneform;

import android.opengl.Matrix;

import com.google.ar.core.Frame;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Vector3;

public class Camera {
    private final float[] inverseViewProjection = new float[16];
    private int width = 1;
    private int height = 1;

    Camera() {
        Matrix.setIdentityM(inverseViewProjection, 0);
    }

    void update(Frame frame, int viewWidth, int viewHeight) {
        if (frame.getCamera().getTrackingState() != TrackingState.TRACKING) {
            return;
        }
        float[] view = new float[16];
        float[] projection = new float[16];
        float[] viewProjection = new float[16];
        frame.getCamera().getViewMatrix(view, 0);
        frame.getCamera().getProjectionMatrix(projection, 0, 0.01f, 30f);
        Matrix.multiplyMM(viewProjection, 0, projection, 0, view, 0);
        Matrix.invertM(inverseViewProjection, 0, viewProjection, 0);
        width = viewWidth;
        height = viewHeight;
    }

    /** The ray from the near plane through the screen point (pixels, y down). */
    public Ray screenPointToRay(float x, float y) {
        float nx = 2 * x / width - 1;
        float ny = 1 - 2 * y / height;
        float[] near = unproject(nx, ny, -1);
        float[] far = unproject(nx, ny, 1);
        Vector3 direction = new Vector3(far[0] - near[0], far[1] - near[1], far[2] - near[2]);
        float length = direction.length();
        return new Ray(new Vector3(near[0], near[1], near[2]),
                new Vector3(direction.x / length, direction.y / length, direction.z / length));
    }

    private float[] unproject(float x, float y, float z) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, inverseViewProjection, 0, new float[]{x, y, z, 1}, 0);
        return new float[]{out[0] / out[3], out[1] / out[3], out[2] / out[3]};
    }
}
