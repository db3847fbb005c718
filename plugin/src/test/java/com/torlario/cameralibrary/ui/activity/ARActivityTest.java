package com.torlario.cameralibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.opengl.Matrix;

import com.google.ar.core.ArCoreApk;
import com.torlario.cameralibrary.CameraSnap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ARActivityTest {

    /**
     * The capture keeps a photo only when its screen corners land on the anchor plane in this
     * order (x to the right, z towards the phone) and no more than 2 m apart.
     */
    @Test
    public void screenCornersAreUnprojectedOntoTheAnchorPlane() {
        CameraSnap.initApplication(RuntimeEnvironment.getApplication());
        ARActivity screen = Robolectric.buildActivity(ARCameraActivity.class, new Intent()).setup().get();
        // The phone 1.5 m above the anchor, looking straight down, the top of the screen pointing
        // along -z; a 60 degree field of view over a 9:16 screen.
        Matrix.setLookAtM(screen.arRenderer.viewMatrix, 0, 0, 1.5f, 0, 0, 0, 0, 0, 0, -1);
        Matrix.perspectiveM(screen.arRenderer.projectionMatrix, 0, 60, 0.5625f, 0.1f, 20f);
        float[] corners = {0, 0, 0, 1, 1, 1, 1, 0};
        screen.unprojectPoints(FloatBuffer.wrap(corners), 4);
        float halfHeight = 1.5f * (float) Math.tan(Math.toRadians(30));
        float halfWidth = halfHeight * 0.5625f;
        assertArrayEquals(new float[]{-halfWidth, -halfHeight, -halfWidth, halfHeight,
                halfWidth, halfHeight, halfWidth, -halfHeight}, corners, 1e-4f);

        // An anchor 1 m ahead, turned a quarter about the plane's normal: the screen centre is
        // 1 m along the anchor's -x axis.
        Matrix.setIdentityM(screen.arRenderer.modelMatrix, 0);
        Matrix.translateM(screen.arRenderer.modelMatrix, 0, 0, 0, -1);
        Matrix.rotateM(screen.arRenderer.modelMatrix, 0, 90, 0, 1, 0);
        float[] centre = {0.5f, 0.5f};
        screen.unprojectPoints(FloatBuffer.wrap(centre), 1);
        assertArrayEquals(new float[]{-1, 0}, centre, 1e-4f);
    }

    /** The availability read at app start may still be checking; the next question asks again. */
    @Test
    public void aStillCheckingAvailabilityIsCheckedAgain() throws Exception {
        CameraSnap.initApplication(RuntimeEnvironment.getApplication());
        Field availability = CameraSnap.class.getDeclaredField("availability");
        availability.setAccessible(true);
        availability.set(null, ArCoreApk.Availability.UNKNOWN_CHECKING);
        CameraSnap.getInstance().isSuppportAr(Robolectric.buildActivity(Activity.class).get());
        assertEquals(ArCoreApk.Availability.UNKNOWN_ERROR, availability.get(null));
    }
}
