/*
 * Runs each test once per AR screen, with the RxJava io and main-thread schedulers swapped for
 * trampoline so that a posted TakePictureResult is handled before photo() returns. Every
 * ImagePathCallback call is logged as text in calls, and tests assert on that log, on the
 * temporary files, and on views, toasts and dialogs. A test must call open() before photo(),
 * click() or text(), because they read activity and tearDown destroys controller.
 */
package com.torlario.cameralibrary.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ar.sceneform.Node;
import com.torlario.cameralibrary.CameraSnap;
import com.torlario.cameralibrary.R;
import com.torlario.cameralibrary.helper.RxBus;
import com.torlario.cameralibrary.in.ImagePathCallback;
import com.torlario.cameralibrary.model.TaskImageBean;
import com.torlario.cameralibrary.model.event.TakePictureResult;
import com.torlario.cameralibrary.ui.fragment.LMARFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both AR screens, on their shared layout. There is no AR session here (ARCore needs a phone's AR
 * service), so a photo enters the way each capture path ends: its marks (the plane outline of
 * ARCameraActivity, the scene node of ArOldCameraActivity) and the TakePictureResult it posts.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ArScreensTest {

    /**
     * Each inner array is one run; its string goes to the constructor and, through "{0}", names
     * the run.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{{"ARCameraActivity"}, {"ArOldCameraActivity"}});
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * True on the ARCameraActivity run; it chooses the class open() builds and the mark photo()
     * leaves.
     */
    private final boolean arCore;
    /**
     * Callback calls in arrival order, formatted as "photo <path> <flag>" or "paths [<p1>, <p2>]
     * <flag>", so tests can compare whole sequences and pick entries by index.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set only by open(); tearDown dereferences it, so a test that never opens a screen would fail
     * there.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    public ArScreensTest(String screen) {
        arCore = screen.equals("ARCameraActivity");
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        CameraSnap.initApplication(RuntimeEnvironment.getApplication());
        // Installed afresh before each test; closeWithoutAPathListenerStillDiscardsThePhotos later
        // replaces it with null.
        CameraSnap.getInstance().setCallback(new ImagePathCallback() {
            public void setImagepath(List<String> paths, boolean isStr) {
                calls.add("paths " + paths + " " + isStr);
            }

            public void takePhoto(String path, boolean isStr) {
                calls.add("photo " + path + " " + isStr);
            }

            // Area reports are not asserted, so they are dropped.
            public void setArea(float round) {
            }
        });
    }

    @After
    public void tearDown() {
        // Destroys only the last opened screen; a test that opens twice must destroy the first
        // itself.
        controller.pause().stop().destroy();
        // Restores the default schedulers so the trampoline does not leak into other test classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private void open(boolean group) {
        // Group mode is needed for llHeapsNext to show; the limit of 9 is what the mode switch is
        // expected to pass on to CameraActivity.
        Intent intent = new Intent().putExtra("enable_group", group).putExtra("limit_pic_num", 9);
        Class<? extends Activity> screen = arCore ? ARCameraActivity.class : ArOldCameraActivity.class;
        controller = Robolectric.buildActivity(screen, intent);
        // setup() runs the screen through create, start and resume, so its views and RxBus
        // subscription exist on return.
        activity = controller.setup().get();
    }

    private String photo() throws Exception {
        // An empty real file, so the tests can check whether the screen deleted it.
        File file = folder.newFile();
        if (arCore) {
            // The outline buffer is private, so reflection writes eight zero floats into it, four
            // x,z corner pairs as the capture would, giving the screen a mark for the photo.
            java.lang.reflect.Field f = ARCameraActivity.class.getDeclaredField("vertexBuffer");
            f.setAccessible(true);
            ((FloatBuffer) f.get(activity)).put(new float[8]);
        } else {
            ((ArOldCameraActivity) activity).sceneNodes.add(new Node());
        }
        RxBus.getInstance().post(new TakePictureResult("file://" + file, true));
        return file.getPath();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs tasks the click posted to the main looper, such as showing a dialog or finishing,
        // before the test asserts.
        shadowOf(activity.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view holds its text in tv_toast_msg; a plain toast has no view, so
        // the shadow's recorded text is used instead.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    private static void clickInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(clickText(dialog.getWindow().getDecorView(), label));
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals label; it reports true
     * only when performClick did, that is, when a click listener ran.
     */
    static boolean clickText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensWithoutAnArSessionAndTheShutterTakesNothing() {
        open(false);

        assertFalse(activity.isFinishing());
        // Only ARCameraActivity draws into surfaceview; the other screen hides it.
        assertEquals(arCore ? View.VISIBLE : View.GONE, activity.findViewById(R.id.surfaceview).getVisibility());
        if (arCore) {
            // Without ARCore the screen stays open and warns; the shutter then only shows the
            // plane-check toast instead of capturing.
            assertEquals("当前设备不支持AR，无法使用AR拍照", ShadowToast.getTextOfLatestToast());
            click(R.id.btnTakePhoto);
            assertEquals(activity.getString(R.string.ar_plane_check_success), ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals("Failed to create AR session", ShadowToast.getTextOfLatestToast());
            LMARFragment fragment = (LMARFragment) ((ArOldCameraActivity) activity).getSupportFragmentManager()
                    .findFragmentById(R.id.rlContainer);
            // With no session there is no frame, so the shutter below has nothing to capture.
            assertNull(fragment.getArSceneView().getArFrame());
            click(R.id.btnTakePhoto);
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgThumbnail).getVisibility());
        // Neither screen reported anything to the callback.
        assertTrue(calls.isEmpty());
        if (arCore) {
            // Switching mode is expected to hand the photo limit to CameraActivity and finish this
            // screen.
            click(R.id.tvSwitchMode);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(9, started.getIntExtra("limit_pic_num", 0));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void confirmReturnsThePhotosToTheCallerAndTheCallback() throws Exception {
        open(false);
        String first = photo();
        String second = photo();
        // Two results posted means two photos counted.
        assertEquals("2 张", text(R.id.tvCloumn));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgSureCamera).getVisibility());

        click(R.id.imgSureCamera);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TaskImageBean bean = (TaskImageBean) shadowOf(activity).getResultIntent().getSerializableExtra("taskbean");
        assertEquals(2, bean.getTotalCount());
        assertEquals("file://" + second, bean.getImages().get(1).getLocalPath());
        // One photo entry per capture with true, then one paths entry with all paths and true on
        // confirm.
        assertEquals(Arrays.asList("photo " + first + " true", "photo " + second + " true",
                "paths [" + first + ", " + second + "] true"), calls);
    }

    @Test
    public void closeAndBackDeleteThePhotosAndReportThem() throws Exception {
        open(false);
        String path = photo();
        click(R.id.btnClose);
        assertTrue(activity.isFinishing());
        assertFalse(new File(path).exists());
        // Entry 0 is the capture, entry 1 the discard report with false.
        assertEquals("paths [" + path + "] false", calls.get(1));
        // The first screen is destroyed here, so tearDown only has to destroy the reopened one;
        // calls keeps growing, hence index 3 below.
        controller.pause().stop().destroy();

        open(false);
        path = photo();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(new File(path).exists());
        assertEquals("paths [" + path + "] false", calls.get(3));
        // Leaving by back must also clear the local path callback.
        assertNull(CameraSnap.getInstance().getLocalPathCall());
    }

    @Test
    public void theDeleteDialogRemovesTheLastPhotoOnlyOnOk() throws Exception {
        open(true);
        String first = photo();
        String second = photo();

        click(R.id.imgDelete);
        // Cancel must leave the file in place.
        clickInDialog(activity.getString(R.string.lm_cancle));
        assertTrue(new File(second).exists());

        click(R.id.imgDelete);
        clickInDialog(activity.getString(R.string.lm_ok));
        assertFalse(new File(second).exists());
        assertTrue(new File(first).exists());
        // Entries 0 and 1 are the two captures; deleting reports the removed path with false.
        assertEquals("photo " + second + " false", calls.get(2));
        click(R.id.imgDelete);
        clickInDialog(activity.getString(R.string.lm_ok));
        assertFalse(new File(first).exists());
        // With no photos left, delete and confirm are hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgDelete).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgSureCamera).getVisibility());
    }

    @Test
    public void aNextGroupNeedsAPhotoAndThereAreAtMostFour() throws Exception {
        open(true);
        View next = activity.findViewById(R.id.llHeapsNext);
        assertEquals(View.VISIBLE, next.getVisibility());

        click(R.id.llHeapsNext);
        // An empty group is refused; the two screens word the toast differently.
        assertEquals(arCore ? activity.getString(R.string.lm_group_photo_empty) : "本页照片不能为空", toast());
        // Each pass fills the current group and moves on: group 2, 3 and 4 start at zero photos,
        // and the next button hides once the fourth is reached.
        for (int group = 2; group <= 4; group++) {
            photo();
            click(R.id.llHeapsNext);
            assertEquals("第" + group + "面0张", text(R.id.tvCloumn));
            assertEquals(group < 4 ? View.VISIBLE : View.INVISIBLE, next.getVisibility());
        }
        if (arCore) {
            assertEquals(activity.getString(R.string.hint_ar_camera1), text(R.id.tvHint));
        }
        // The fourth group still accepts photos even though no further group can be opened.
        photo();
        assertEquals("第4面1张", text(R.id.tvCloumn));
    }

    @Test
    public void closeWithoutAPathListenerStillDiscardsThePhotos() throws Exception {
        open(false);
        String path = photo();
        // With no callback set, closing must still delete the files instead of failing.
        CameraSnap.getInstance().setCallback(null);
        click(R.id.btnClose);
        assertTrue(activity.isFinishing());
        assertFalse(new File(path).exists());
    }

    @Test
    public void theNextGroupHidesTheDeleteButton() throws Exception {
        open(true);
        photo();
        click(R.id.llHeapsNext);
        // A new group starts with no photo of its own to delete.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgDelete).getVisibility());
    }
}
