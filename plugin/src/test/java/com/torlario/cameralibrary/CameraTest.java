/*
 * Robolectric tests of the camera library, from chooseImage on the example host through
 * CameraActivity, CameraOptionalActivity and ImagePreviewActivity. setUp registers a back camera
 * at id 0 mounted at 90 degrees and a front camera at id 1 at 270, and the photo directory is
 * emptied before and after each test. shoot() makes a photo: it taps the shutter, reports a
 * successful focus, feeds one synthetic preview frame, and then polls until the screen's count
 * label changes. Helpers read private fields of the screens by reflection and find dialog buttons
 * by their text, and tearDown ends every screen built.
 */
package com.torlario.cameralibrary;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytator.example.ExampleHost;
import com.torlario.cameralibrary.helper.CameraOrientationListener;
import com.torlario.cameralibrary.helper.Constants;
import com.torlario.cameralibrary.helper.FileUtils;
import com.torlario.cameralibrary.helper.GPermisson;
import com.torlario.cameralibrary.in.ImagePathCallback;
import com.torlario.cameralibrary.model.TaskImageBean;
import com.torlario.cameralibrary.model.bean.IntentKey;
import com.torlario.cameralibrary.ui.activity.CameraActivity;
import com.torlario.cameralibrary.ui.activity.CameraOptionalActivity;
import com.torlario.cameralibrary.ui.activity.ImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give real bitmap decoding and pixel values, which the size, rotation and
 * watermark checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImageJpeg.class)
public class CameraTest {
    /**
     * Photos are written here; emptying it around each test keeps file checks from seeing photos
     * left by earlier tests.
     */
    private static final File DIR = new File(FileUtils.PHOTO_DIR);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records each ImagePathCallback call, in call order, as "set <paths> <flag>" or "take <path>
     * <flag>".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every screen built by build(), so that tearDown can end it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        clearDir();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The rotation tests depend on these sensor orientations: 90 for the back camera and 270
        // for the front camera.
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Takes each screen through pause, stop and destroy, so its shutdown code runs before
            // the next test.
            screen.pause().stop().destroy();
        }
        clearDir();
    }

    private void clearDir() {
        File[] files = DIR.listFiles();
        // listFiles returns null when the directory does not exist, and the loop condition checks
        // for that before indexing.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    // ---- chooseImage through the example host ----

    @Test
    public void chooseImageTakesTwoPhotosAndReturnsThemWithBase64() throws Exception {
        // With the permissions already granted, chooseImage starts CameraActivity at once instead
        // of the permission screen.
        shadowOf(app).grantPermissions(Constants.PERMISSIONS);
        ExampleHost host = new ExampleHost(Robolectric.buildActivity(Activity.class).setup().get());
        // picNum and exceedPhotoLimitHint reach the camera as intent extras. enableGroup "0"
        // leaves groups off, so the label reads "2 张" with no page.
        host.call("RuizModule", "chooseImage", JSONObject.parseObject(
                "{\"enableGroup\":\"0\",\"picNum\":5,\"includeBase64\":\"true\",\"exceedPhotoLimitHint\":\"最多5张\"}"));
        Intent intent = last(host.started, CameraActivity.class);
        assertEquals(5, intent.getIntExtra(IntentKey.LIMIT_PIC_NUM, 0));
        assertEquals("最多5张", intent.getStringExtra(IntentKey.LM_EXCEEDPHOTOLIMITHINT));
        CameraActivity camera = build(CameraActivity.class, intent);

        shoot(camera);
        shoot(camera);
        assertEquals("2 张", text(camera, R.id.tvCloumn));
        // Confirming answers the host with code 0, type 1 and one entry per photo, and returns a
        // TaskImageBean in the result intent.
        click(camera, R.id.imgSureCamera);

        Map<?, ?> result = (Map<?, ?>) host.callbacks.get(0);
        assertEquals(0, result.get("code"));
        assertEquals(1, result.get("type"));
        List<?> data = (List<?>) result.get("data");
        assertEquals(2, data.size());
        for (Object o : data) {
            Map<?, ?> img = (Map<?, ?>) o;
            File file = new File((String) img.get("url"));
            assertEquals(DIR, file.getParentFile());
            byte[] bytes = Files.readAllBytes(file.toPath());
            // Each file starts with the JPEG start-of-image marker FF D8. Its base64 field is sent
            // because includeBase64 is "true", and it decodes to the same bytes.
            assertEquals((byte) 0xFF, bytes[0]);
            assertEquals((byte) 0xD8, bytes[1]);
            assertTrue(Arrays.equals(bytes, Base64.decode((String) img.get("base64"), Base64.DEFAULT)));
            assertEquals(0, img.get("delFlag"));
        }
        Intent back = shadowOf(camera).getResultIntent();
        TaskImageBean bean = (TaskImageBean) back.getSerializableExtra(IntentKey.TASKIMAGEBEAN);
        assertEquals(2, bean.getTotalCount());
        assertEquals(data.size(), bean.getImages().size());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void leavingWithBackDeletesThePhotosAndReportsType2() throws Exception {
        shadowOf(app).grantPermissions(Constants.PERMISSIONS);
        ExampleHost host = new ExampleHost(Robolectric.buildActivity(Activity.class).setup().get());
        host.call("RuizModule", "chooseImage", JSONObject.parseObject("{\"enableGroup\":\"0\"}"));
        CameraActivity camera = build(CameraActivity.class, last(host.started, CameraActivity.class));
        File photo = shoot(camera);

        // Back asks first. Cancelling keeps the screen and the photo. Confirming deletes the
        // photo, finishes, and reports type 2 with no data.
        camera.onBackPressed();
        press(app.getString(R.string.lm_cancle));
        assertFalse(camera.isFinishing());
        assertTrue(photo.exists());
        camera.onBackPressed();
        press(app.getString(R.string.lm_ok));

        assertTrue(camera.isFinishing());
        assertFalse(photo.exists());
        Map<?, ?> result = (Map<?, ?>) host.callbacks.get(0);
        assertEquals(2, result.get("type"));
        assertEquals(0, ((List<?>) result.get("data")).size());
    }

    @Test
    public void deniedPermissionExplainsAndGrantedOpensTheCamera() throws Exception {
        // No permissions are granted, so chooseImage first starts the permission screen.
        ExampleHost host = new ExampleHost(Robolectric.buildActivity(Activity.class).setup().get());
        JSONObject args = JSONObject.parseObject("{\"enableGroup\":\"1\"}");
        host.call("RuizModule", "chooseImage", args);
        // Denial shows an alert about camera and storage permission and starts no camera.
        answerPermissions(host, PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("相机和存储权限"));
        assertNull(find(host.started, CameraActivity.class));

        // Asking again and granting opens the camera with ENABLE_GROUP set from enableGroup "1".
        // No answer reaches the host while the camera is open.
        host.call("RuizModule", "chooseImage", args);
        answerPermissions(host, PackageManager.PERMISSION_GRANTED);
        Intent intent = last(host.started, CameraActivity.class);
        assertTrue(intent.getBooleanExtra(IntentKey.ENABLE_GROUP, false));
        assertTrue(host.callbacks.isEmpty());
    }

    /**
     * Builds the permission screen from the intent the host recorded and checks it asked for
     * exactly Constants.PERMISSIONS. It answers every permission with the same result, expects the
     * screen to finish, and then calls settle(0) so the host can go on.
     */
    private void answerPermissions(ExampleHost host, int answer) throws Exception {
        Intent ask = last(host.started, GPermisson.PermissionActivity.class);
        Activity permission = build(GPermisson.PermissionActivity.class, ask);
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Arrays.asList(Constants.PERMISSIONS), Arrays.asList(request.requestedPermissions));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(permission.isFinishing());
        host.settle(0);
    }

    // ---- CameraActivity rules ----

    @Test
    public void limitDialogStopsTheShutterAtTheLimit() throws Exception {
        // A limit of 1 with an empty hint, so the second shutter tap must be stopped.
        CameraActivity camera = open(CameraActivity.class, IntentKey.LIMIT_PIC_NUM, 1, IntentKey.LM_EXCEEDPHOTOLIMITHINT, "");
        shoot(camera);
        Camera device = device(camera);
        // Clears the focus request the first shot left, so the flag below reflects only the next
        // tap.
        device.cancelAutoFocus();
        click(camera, R.id.btnTakePhoto);
        assertFalse(shadowOf(device).hasRequestedAutoFocus());
        // The tap shows the limit dialog instead of focusing, and no second path is added.
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.dialog_photos_num_limit)));
        assertEquals(1, paths(camera, "photoPaths").size());
    }

    @Test
    public void groupsCountSwitchOnTheNextFrameAndTagEachPhoto() throws Exception {
        CameraActivity camera = open(CameraActivity.class, IntentKey.ENABLE_GROUP, true, IntentKey.GROUP_TEXT, "换组",
                IntentKey.ENABLE_CAMERA_FACING_FRONT, true);
        // In group mode the next-group button shows GROUP_TEXT, and the switch button is hidden
        // even though the front camera is enabled. The label reads page, then count.
        assertEquals("换组", text(camera, R.id.tvNextGroup));
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.imgSwitch).getVisibility());
        assertEquals("第1面0张", text(camera, R.id.tvCloumn));
        File first = shoot(camera);
        assertEquals("第1面1张", text(camera, R.id.tvCloumn));
        // Each photo carries its group index as JSON in the EXIF image description, 0 for the
        // first page.
        assertEquals("{\"GroupId\":0}", new ExifInterface(first.getPath()).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION));

        click(camera, R.id.llHeapsNext);
        // The page change shows only after the next preview frame, and the new page starts with no
        // thumbnail.
        frame(camera);
        assertEquals("第2面0张", text(camera, R.id.tvCloumn));
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.imgThumbnail).getVisibility());
        click(camera, R.id.llHeapsNext);
        // Next on an empty page is refused with a toast, and a further frame leaves the page at 2.
        assertEquals(app.getString(R.string.lm_group_photo_empty), toast());
        frame(camera);
        assertEquals("第2面0张", text(camera, R.id.tvCloumn));

        File second = shoot(camera);
        assertEquals("第2面1张", text(camera, R.id.tvCloumn));
        assertEquals("{\"GroupId\":1}", new ExifInterface(second.getPath()).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION));
        // The thumbnail previews only the current page, so the list holds just the second photo,
        // at index 0.
        click(camera, R.id.imgThumbnail);
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(Arrays.asList(second.getPath()), preview.getStringArrayListExtra(IntentKey.IMAGE_PICTURE));
        assertEquals(0, preview.getIntExtra(IntentKey.INDEX, -1));

        // Deleting removes the current page's last photo and leaves the first page's photo on
        // disk.
        click(camera, R.id.imgDelete);
        press(app.getString(R.string.lm_ok));
        assertEquals("第2面0张", text(camera, R.id.tvCloumn));
        assertFalse(second.exists());
        assertTrue(first.exists());
        // takePhoto was reported with false for the deleted photo; confirming reports the
        // remaining path list with true.
        assertTrue(calls.contains("take " + second + " false"));
        click(camera, R.id.imgSureCamera);
        assertEquals("set [" + first + "] true", calls.get(calls.size() - 1));
    }

    @Test
    public void deleteLastAndPreviewAtTheLastPhoto() throws Exception {
        CameraActivity camera = open(CameraActivity.class);
        File first = shoot(camera);
        File second = shoot(camera);
        // The thumbnail's image arrives after the shot is counted, so the tap waits until it has a
        // drawable.
        waitFor(() -> ((ImageView) camera.findViewById(R.id.imgThumbnail)).getDrawable() != null);
        click(camera, R.id.imgThumbnail);
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens at the last photo, index 1 of two.
        assertEquals(1, preview.getIntExtra(IntentKey.INDEX, -1));

        click(camera, R.id.imgDelete);
        // Delete asks with delete_last_image. Cancelling keeps the file; confirming removes only
        // the last photo, and the count drops to 1.
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.delete_last_image)));
        press(app.getString(R.string.lm_cancle));
        assertTrue(second.exists());
        click(camera, R.id.imgDelete);
        press(app.getString(R.string.lm_ok));
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals("1 张", text(camera, R.id.tvCloumn));
    }

    @Test
    public void flashModeAndFrontBackSwitch() throws Exception {
        CameraActivity camera = open(CameraActivity.class, IntentKey.ENABLE_LIGHT, true, IntentKey.ENABLE_CAMERA_FACING_FRONT, true);
        // The flash button toggles between torch and off, swaps its icon, and shows a tip while
        // the torch is on.
        click(camera, R.id.imgFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device(camera).getParameters().getFlashMode());
        assertEquals(R.mipmap.lm_flash_on_white_24dp, icon(camera, R.id.imgFlash));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tvLigthOnTips).getVisibility());
        click(camera, R.id.imgFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device(camera).getParameters().getFlashMode());
        assertEquals(R.mipmap.lm_flash_off_white_24dp, icon(camera, R.id.imgFlash));

        // The mode button alternates between the camera_normal and camera_scanning icons.
        click(camera, R.id.imgTakePhotoModel);
        assertEquals(R.mipmap.camera_normal, icon(camera, R.id.imgTakePhotoModel));
        click(camera, R.id.imgTakePhotoModel);
        assertEquals(R.mipmap.camera_scanning, icon(camera, R.id.imgTakePhotoModel));

        // Switching opens camera 1 and hides the flash button.
        click(camera, R.id.imgSwitch);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.imgFlash).getVisibility());
        File photo = shoot(camera);
        // Switching back with a photo taken asks first. Confirming with 切换 reopens camera 0,
        // deletes the photo, resets the count and shows the flash button again.
        click(camera, R.id.imgSwitch);
        press("切换");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(photo.exists());
        assertEquals("0 张", text(camera, R.id.tvCloumn));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.imgFlash).getVisibility());
    }

    @Test
    public void photoIsTurnedToTheWayTheDeviceWasHeld() throws Exception {
        CameraActivity camera = open(CameraActivity.class);
        Camera.Size size = device(camera).getParameters().getPreviewSize();
        // With the back sensor at 90 degrees and the default orientation, the photo is turned a
        // quarter: its width is the preview's height.
        Bitmap upright = decode(shoot(camera));
        assertEquals(size.height, upright.getWidth());
        assertEquals(size.width, upright.getHeight());
        ((CameraOrientationListener) field(camera, "orientationListener")).onOrientationChanged(80);
        Bitmap turned = decode(shoot(camera));
        assertEquals(size.width, turned.getWidth());
        assertEquals(size.height, turned.getHeight());
    }

    @Test
    public void frontPhotoIsTurnedByTheFrontSensor() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 270; // a back sensor mounted the other way round; the front stays at 270
        // Replaces camera 0's entry from setUp, so both sensors now report 270.
        ShadowCamera.addCameraInfo(0, back);
        CameraActivity camera = open(CameraActivity.class, IntentKey.ENABLE_CAMERA_FACING_FRONT, true);
        click(camera, R.id.imgSwitch);
        Bitmap photo = decode(shoot(camera));
        // The frame darkens to its left edge, which the front sensor's 270 degrees turn to the bottom.
        int x = photo.getWidth() / 2;
        // On the grey frame the red channel follows brightness, so the top pixel must be brighter
        // than the bottom one.
        assertTrue(Color.red(photo.getPixel(x, 0)) > Color.red(photo.getPixel(x, photo.getHeight() - 1)));
    }

    @Test
    public void photoIsKeptWhenTheScreenPausesWhileItIsSaved() throws Exception {
        CameraActivity camera = open(CameraActivity.class);
        // Occupies the save executor with a task that waits on the gate for up to 10 seconds,
        // holding back the photo's save.
        CountDownLatch gate = new CountDownLatch(1);
        ((ExecutorService) field(camera, "saveExecutor")).submit(() -> gate.await(10, TimeUnit.SECONDS));
        click(camera, R.id.btnTakePhoto);
        Camera device = device(camera);
        shadowOf(device).invokeAutoFocusCallback(true, device);
        idle();
        frame(camera);
        // The screen pauses while the save is held; after the gate opens, the photo must still be
        // counted.
        screens.get(0).pause();
        gate.countDown();
        waitFor(() -> "1 张".equals(text(camera, R.id.tvCloumn)));
    }

    @Test
    public void tenTapsOnTheTopBarOfferTheOtherSdk() throws Exception {
        CameraActivity camera = open(CameraActivity.class, IntentKey.LIMIT_PIC_NUM, 7);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // Nine taps on the top bar show no dialog and leave the camera focusing; the tenth tap
        // offers to switch SDK.
        for (int i = 0; i < 9; i++) {
            click(camera, R.id.rlHits);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(device(camera)).hasRequestedAutoFocus());
        click(camera, R.id.rlHits);
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("是否切换SDK版本"));
        press(app.getString(R.string.lm_ok));

        // Confirming stores false under Constants.ISLMSDK in the sytator preferences, opens
        // CameraOptionalActivity with the same limit, and finishes this screen.
        assertFalse(app.getSharedPreferences("sytator", Context.MODE_PRIVATE).getBoolean(Constants.ISLMSDK, true));
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraOptionalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra(IntentKey.LIMIT_PIC_NUM, 0));
        assertTrue(camera.isFinishing());
    }

    // ---- CameraOptionalActivity ----

    @Test
    public void optionalCameraColumnsWatermarkDeleteAndConfirm() throws Exception {
        CameraOptionalActivity camera = open(CameraOptionalActivity.class, IntentKey.ENABLE_WATERMARK, true,
                IntentKey.WATERMARK_TIME, "2024-05-01 10:00", IntentKey.WATERMARK_ADDRESS, "上海", IntentKey.LIMIT_PIC_NUM, 9);
        ((RadioButton) camera.findViewById(R.id.rbTwosheet)).setChecked(true);
        assertEquals("第 1 列 0 张", text(camera, R.id.tvCloumn));
        File first = shoot(camera);
        assertEquals("第 1 列 1 张", text(camera, R.id.tvCloumn));
        // After the first photo the top strip shows and the sheet choice hides; after the second,
        // the left strip replaces the top strip.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.mosiacViewTop).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.rgChoiceSheet).getVisibility());
        File second = shoot(camera);
        assertEquals("第 2 列 0 张", text(camera, R.id.tvCloumn));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.mosiacViewLeft).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.mosiacViewTop).getVisibility());

        // Each photo gets a watermarked copy, listed in watermarkPaths beside the plain file.
        List<String> marked = paths(camera, "watermarkPaths");
        assertEquals(2, marked.size());
        File firstMark = new File(marked.get(0));
        File secondMark = new File(marked.get(1));
        Bitmap plain = decode(first);
        Bitmap mark = decode(new File(marked.get(0)));
        assertEquals(plain.getWidth(), mark.getWidth());
        // The copy keeps the photo's width and has more than 20 more strongly red pixels than the
        // plain grey photo.
        assertTrue(redPixels(mark) > redPixels(plain) + 20);

        click(camera, R.id.imgThumbnail);
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(Arrays.asList("file://" + first, "file://" + second), preview.getStringArrayListExtra(IntentKey.IMAGE_PICTURE));
        assertEquals(1, preview.getIntExtra(IntentKey.INDEX, -1));
        click(camera, R.id.imgDelete);
        press(app.getString(R.string.lm_ok));
        // Deleting removes both the photo and its watermarked copy.
        assertFalse(second.exists());
        assertFalse(secondMark.exists());
        assertEquals("第 1 列 1 张", text(camera, R.id.tvCloumn));
        click(camera, R.id.imgSureCamera);
        TaskImageBean bean = (TaskImageBean) shadowOf(camera).getResultIntent().getSerializableExtra(IntentKey.TASKIMAGEBEAN);
        assertEquals("file://" + firstMark, bean.getImages().get(0).getLocalPath());
        assertEquals(1, bean.getTotalCount());
        assertEquals(9, shadowOf(camera).getResultIntent().getIntExtra(IntentKey.LIMIT_PIC_NUM, 0));
        assertEquals("set [" + firstMark + "] true", calls.get(calls.size() - 1));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void optionalCameraGroupModeMovesToAnEmptyPage() throws Exception {
        CameraOptionalActivity camera = open(CameraOptionalActivity.class, IntentKey.ENABLE_GROUP, true);
        // In group mode, moving on after a photo reaches an empty page with the delete button
        // hidden.
        assertEquals("第1面0张", text(camera, R.id.tvCloumn));
        shoot(camera);
        click(camera, R.id.llHeapsNext);
        assertEquals("第2面0张", text(camera, R.id.tvCloumn));
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.imgDelete).getVisibility());
    }

    /**
     * Makes every Camera.open throw, as a camera service that cannot be reached would.
     */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void optionalCameraOpensWithoutACamera() throws Exception {
        CameraOptionalActivity camera = open(CameraOptionalActivity.class);
        // The screen still opens, and its camera field stays null.
        assertNull(device(camera));
    }

    @Test
    public void optionalCameraKeepsAFocusModeTheCameraHas() throws Exception {
        CameraOptionalActivity camera = open(CameraOptionalActivity.class);
        Camera device = device(camera);
        // A failed focus followed by a successful one still leaves the auto focus mode set.
        click(camera, R.id.my_surfaceView);
        shadowOf(device).invokeAutoFocusCallback(false, device);
        click(camera, R.id.my_surfaceView);
        shadowOf(device).invokeAutoFocusCallback(true, device);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, device.getParameters().getFocusMode());
    }

    @Test
    public void optionalCameraCloseDeletesThePhotos() throws Exception {
        CameraOptionalActivity camera = open(CameraOptionalActivity.class);
        File photo = shoot(camera);
        assertEquals("1 张", text(camera, R.id.tvCloumn));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.mosiacViewLeft).getVisibility());
        // Close deletes the photo and finishes with no result intent.
        click(camera, R.id.btnClose);
        assertFalse(photo.exists());
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getResultIntent());
    }

    // ---- ImagePreviewActivity ----

    @Test
    public void previewShowsTheGivenPhotoAndMovesBetweenThem() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the preview on three paths at index 1. The label shows the position plus one over
        // the total, here 2/3.
        ImagePreviewActivity.start(caller, new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")), 1, 1003, -1, 0, 1);
        ImagePreviewActivity preview = build(ImagePreviewActivity.class, shadowOf(caller).getNextStartedActivity());
        ViewPager pager = preview.findViewById(R.id.vpPreview);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(preview, R.id.tvPreviewIndex));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(preview, R.id.tvPreviewIndex));
        pager.setCurrentItem(0);
        assertEquals("1/3", text(preview, R.id.tvPreviewIndex));
        click(preview, R.id.imgPreviewBack);
        assertTrue(preview.isFinishing());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> type, Object... extras) throws Exception {
        CameraSnap.initApplication(app);
        CameraSnap.getInstance().setCallback(new ImagePathCallback() {
            public void setImagepath(List<String> paths, boolean isStr) {
                calls.add("set " + paths + " " + isStr);
            }

            public void takePhoto(String path, boolean isStr) {
                calls.add("take " + path + " " + isStr);
            }

            public void setArea(float round) {
            }
        });
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Boolean) bundle.putBoolean((String) extras[i], (Boolean) v);
            else if (v instanceof Integer) bundle.putInt((String) extras[i], (Integer) v);
            else bundle.putString((String) extras[i], (String) v);
        }
        return build(type, new Intent(app, type).putExtras(bundle));
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so that tearDown can end the screen.
        screens.add(controller);
        Thread.sleep(200); // the screens subscribe to RxBus on an io thread
        return controller.get();
    }

    /** Shutter, focus success, then one preview frame: waits until the screen has counted the photo. */
    private File shoot(Activity activity) throws Exception {
        // The wait below ends when this label text changes, so every shot must change it; a step
        // from 第 1 列 1 张 to 第 2 列 0 张 also counts.
        String count = text(activity, R.id.tvCloumn);
        click(activity, R.id.btnTakePhoto);
        Camera device = device(activity);
        shadowOf(device).invokeAutoFocusCallback(true, device);
        idle();
        frame(activity);
        waitFor(() -> !count.equals(text(activity, R.id.tvCloumn)));
        List<String> paths = paths(activity, activity instanceof CameraActivity ? "photoPaths" : "imagePaths");
        return new File(paths.get(paths.size() - 1).replace("file://", ""));
    }

    @SuppressWarnings("unchecked")
    private static List<String> paths(Activity activity, String name) throws Exception {
        return (List<String>) field(activity, name);
    }

    /** One NV21 preview frame of the current preview size: a grey gradient. */
    private void frame(Activity activity) throws Exception {
        Camera device = device(activity);
        Camera.Size size = device.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by half as many interleaved chroma bytes, so
        // a 640 by 480 preview needs 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Luma is 40 + x * 150 / width, rising from 40 at the left edge; for example, x = 320
            // of 640 gives 115. Chroma at 128 keeps the frame grey.
            nv21[i] = (byte) (i < size.width * size.height ? 40 + i % size.width * 150 / size.width : 128);
        }
        // Delivers the frame to the preview callback and runs what that callback posted.
        shadowOf(device).invokePreviewCallback(nv21);
        idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds and idles the main looper every 20 ms, so results posted from
        // background threads are handled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
        // A last short pause and idle let work that trails the condition finish.
        Thread.sleep(50);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static int redPixels(Bitmap bitmap) {
        int red = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // Counts pixels with red above 150 and green below 100; a grey pixel has equal red
                // and green and never passes.
                if ((c >> 16 & 0xFF) > 150 && (c >> 8 & 0xFF) < 100) red++;
            }
        }
        return red;
    }

    private static Camera device(Activity activity) throws Exception {
        return (Camera) field(activity, "camera");
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so that what the click posted has run.
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Robolectric records which resource a drawable was created from, and that resource
        // identifies the icon.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        // Toasts use a custom view whose tv_toast_msg holds the message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    /** Presses the dialog button with that text. */
    private static void press(String label) {
        // Idles first so the dialog is on screen before its view tree is searched.
        idle();
        View button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        // Fails with the label as the message when no shown view carries that text.
        assertNotNull(label, button);
        button.performClick();
        idle();
    }

    private static String textOf(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Walks depth-first and appends each TextView's text with a newline, for contains checks.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    private static View findText(View view, String label) {
        // Only a shown view matches, so a hidden view with the same text is passed over; the first
        // match in depth-first order wins.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    private static Intent find(List<Intent> started, Class<?> type) {
        Intent found = null;
        for (Intent intent : started) {
            // Later matches overwrite earlier ones, so the newest intent for that class is
            // returned; intents with no component are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found = intent;
        }
        return found;
    }

    private static Intent last(List<Intent> started, Class<?> type) {
        Intent intent = find(started, type);
        // Fails when that class was never started.
        assertNotNull(type.getName() + " not started", intent);
        return intent;
    }
}
