/*
 * Checks that CameraSnap.getInstance throws IllegalArgumentException while mApp is null, and that
 * building an ExampleHost around a Robolectric activity sets it. mApp is cleared first so that
 * state left by earlier tests cannot make the check pass. Afterwards, mApp must be the Robolectric
 * application and getInstance must return the static mCameraSnap.
 */
package com.sytator.module;

import android.app.Activity;

import com.sytator.example.ExampleHost;
import com.torlario.cameralibrary.CameraSnap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theHostsStartRunsTheHookThatStartsTheCameraLibrary() throws Exception {
        CameraSnap.mApp = null;
        try {
            CameraSnap.getInstance();
            fail("the camera library must refuse to work before the app has started it");
        } catch (IllegalArgumentException expected) {
        }

        new ExampleHost(Robolectric.buildActivity(Activity.class).setup().get());

        assertSame(RuntimeEnvironment.getApplication(), CameraSnap.mApp);
        assertSame(CameraSnap.mCameraSnap, CameraSnap.getInstance());
    }
}
