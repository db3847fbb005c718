package com.torlario.cameralibrary.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.Matrix;

import com.google.ar.core.ArCoreApk;
import com.torlario.cameralibrary.CameraSnap;
import com.torlario.cameralibrary.R;
import com.torlario.cameralibrary.helper.RxBus;
import com.torlario.cameralibrary.model.event.TakePictureResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ARActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    /** A photo of ArOldCameraActivity whose scene mark could not be built is deleted all the same. */
    @Test
    public void aPhotoWithoutAMarkCanBeDeleted() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        CameraSnap.initApplication(RuntimeEnvironment.getApplication());
        ActivityController<ArOldCameraActivity> controller = Robolectric.buildActivity(
                ArOldCameraActivity.class, new Intent().putExtra("limit_pic_num", 9)).setup();
        try {
            ArOldCameraActivity screen = controller.get();
            File file = folder.newFile();
            screen.sceneNodes.add(null);
            RxBus.getInstance().post(new TakePictureResult("file://" + file, true));
            screen.findViewById(R.id.imgDelete).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(ArScreensTest.clickText(dialog.getWindow().getDecorView(), screen.getString(R.string.lm_ok)));
            shadowOf(screen.getMainLooper()).idle();
            assertFalse(file.exists());
        } finally {
            controller.pause().stop().destroy();
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }
}
