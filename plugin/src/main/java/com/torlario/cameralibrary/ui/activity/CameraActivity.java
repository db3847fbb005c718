/*
 * Runs a full-screen camera screen that captures photos by saving the next preview frame as a
 * JPEG, rather than by a still-capture call, and hands the collected file paths back to the
 * caller. A shutter tap waits for autofocus or a one-second timer, then sets pendingAction so that
 * onPreviewFrame passes one NV21 frame to a single-thread executor. The executor rotates the
 * frame, writes it, and posts a TakePictureResult on RxBus. The subscriber set up in
 * subscribeTakePictureEvents handles adds and deletes alike: it updates photoPaths, the optional
 * per-group lists and the thumbnail, count and buttons. Group switching is also deferred to the
 * next preview frame. Leaving the screen either returns the paths through setResult and the
 * CameraSnap callback, or deletes the files first.
 */
package com.torlario.cameralibrary.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlario.cameralibrary.CameraSnap;
import com.torlario.cameralibrary.R;
import com.torlario.cameralibrary.base.BaseActivity;
import com.torlario.cameralibrary.helper.BitmapUtils;
import com.torlario.cameralibrary.helper.CameraOrientationListener;
import com.torlario.cameralibrary.helper.CameraUtil;
import com.torlario.cameralibrary.helper.Constants;
import com.torlario.cameralibrary.helper.DialogHelper;
import com.torlario.cameralibrary.helper.FileUtils;
import com.torlario.cameralibrary.helper.ImageLoader;
import com.torlario.cameralibrary.helper.ImageUtil;
import com.torlario.cameralibrary.helper.RxBus;
import com.torlario.cameralibrary.helper.RxUtil;
import com.torlario.cameralibrary.helper.SensorControler;
import com.torlario.cameralibrary.helper.SharedPreferencesHelper;
import com.torlario.cameralibrary.helper.ToastUtil;
import com.torlario.cameralibrary.model.TaskImageBean;
import com.torlario.cameralibrary.model.event.TakePictureResult;
import com.torlario.cameralibrary.widget.CameraLine;
import com.socks.library.KLog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.drakeet.materialdialog.MaterialDialog;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, SensorControler.CameraFocusListener, View.OnClickListener {
    private static final String TAG = "CameraActivity";
    private Camera camera;//系统相机
    /**
     * Request code checked in onActivityResult for a gallery pick whose chosen image is added like
     * a captured photo.
     */
    private static final int REQUEST_OPEN_GLLARY_PHOTO =1000;
    private static int FRONT_CAMERA_ID = 1;
    private static int BACK_CAMERA_ID = 0;//后置摄像头
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView closeButton;
    private ImageView takePhotoButton;
    private ImageView modeButton;
    /**
     * Static, so it is shared by every instance of this activity; returnTaskResult and onDestroy
     * set it back to null.
     */
    private static MaterialDialog limitDialog;
    private Activity activity;
    private ImageView sureButton;
    private ImageView switchButton;
    private ImageView thumbnailView;
    private ImageView deleteButton;
    private TextView countText;
    private MaterialDialog exitDialog;
    private MaterialDialog cameraSwitchDialog;
    private MaterialDialog sdkSwitchDialog;
    /**
     * A single worker thread, so frame saves run one at a time in the order they were requested;
     * shut down in onDestroy.
     */
    private ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    private MaterialDialog deleteDialog;
    private boolean canTakePhoto;
    private List<String> photoPaths = new ArrayList<>();//拍摄的所有图片的集合
    private List<String> watermarkPaths = new ArrayList<>();
    private static final int OPEN_GLLARY_IMG = 1003;
    /**
     * 1 tells the next preview frame to be saved; onPreviewFrame resets it to 0 before saving, so
     * one request saves exactly one frame. The delete dialog sets it to 2, which onPreviewFrame
     * treats the same as 0.
     */
    private int pendingAction = 0;
    /**
     * -1 means no capture is in progress; 0 means a shutter tap is waiting for focus or the delay
     * before finishCapture runs.
     */
    private int captureState = -1;
    private Bundle extras;
    private ImageView flashButton;
    private int scanMode = 0;// 拍摄模式：0多张，1单张

    /**
     * Index into groupPhotos; it only grows, by one per completed group switch in onPreviewFrame.
     */
    private int groupIndex = 0;//分组情况下的当前组id
    /**
     * Set by the next-group tap and cleared by onPreviewFrame once the switch has been done or
     * refused.
     */
    private boolean groupSwitchPending = false;
    private LinearLayout nextGroupLayout;
    /**
     * Created in initCamera only when grouping is enabled, so any code that reads it must check
     * groupEnabled first.
     */
    private Map<Integer, List<String>> groupPhotos = null;
    private TextView nextGroupText;
    private TextView lightTipsText;
    private RelativeLayout hitsLayout;//隐藏协议标题栏的布局
    private int currentCameraId = BACK_CAMERA_ID;
    private boolean flashOn = false;// 是否打开闪光灯
    /**
     * The last ten tap times on the hidden title bar, oldest at index 0, used to detect a rapid
     * burst of taps.
     */
    private long[] clickTimes = new long[10];//点击的时间

    private CameraLine cameraLine;
    private String exceedLimitHint;//超出图片限制数量的 提示文本

    private boolean watermarkEnabled = false;
    private boolean lightEnabled = false;
    private String watermarkTime = "";
    private String watermarkAddress = "";

    private boolean groupEnabled = false;
    private boolean frontCameraEnabled = false;
    /**
     * Cap on the total across all groups; onCreate replaces values below 1 with 40.
     */
    private int photoLimit = 40;
    private String groupText = "下一组";
    private CameraOrientationListener orientationListener;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler();
    private Camera.CameraInfo mCameraInfo;
    /**
     * Ensures the surface is resized only on the first configureCamera call, so later camera
     * switches keep that size.
     */
    private boolean layoutAdjusted = false;
    private Camera.Size mPreviewSize;
    private int cameraOrientation;
    private int displayDegrees;

    @SuppressLint("CheckResult")
    private void subscribeTakePictureEvents() {
        // Single handler for both adding and removing photos; the capture path, the gallery pick
        // and the delete dialog all post here instead of changing photoPaths directly.
        RxBus.getInstance()
                .toFlowable(TakePictureResult.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe((TakePictureResult result) -> {
                    // Adds beyond the limit are dropped silently, but deletes still go through, so
                    // the user can free a slot.
                    if (photoPaths.size()>= photoLimit&&result.isAdd){
                        return;
                    }
                    // groupCache is the same list object that is stored in the map, so the later
                    // put calls store the same reference again.
                    List<String> groupCache = null;
                    if (groupEnabled) {
                        groupCache = groupPhotos.get(groupIndex);
                    }
                    if (result.isAdd) {
                        photoPaths.add(result.mPath);

                        // Reports each added path to the CameraSnap callback at once, before any
                        // watermark or EXIF step.
                        CameraSnap.getInstance().getLocalPathCall().takePhoto(result.mPath, true);
                        if (watermarkEnabled) {
                            this.addWatermark(result.mPath);
                        }
                        if (groupEnabled) {
                            groupCache.add(result.mPath);
                            groupPhotos.put(groupIndex, groupCache);
                            // Tags the saved file with its group so the grouping survives on disk;
                            // groupIndex 2 writes {"GroupId":2} into the image description.
                            ExifInterface exifInterface = new ExifInterface(result.mPath);
                            // 设置组ID
                            exifInterface.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "{\"GroupId\":" + groupIndex + "}");
                            exifInterface.saveAttributes();
                        }
                    } else {//删除图片
                        if (groupEnabled) {
                            // Deletes the current group's last file. Each add appends the same
                            // path to both lists, so this matches the last entry of photoPaths
                            // while the group holds photos.
                            BitmapUtils.deleteImageWithPath(activity, groupCache.get(groupCache.size() - 1));
                            groupCache.remove(groupCache.size() - 1);
                            groupPhotos.put(groupIndex, groupCache);
                        } else {
                            BitmapUtils.deleteImageWithPath(activity, photoPaths.get(photoPaths.size() - 1));
                        }
                        // The callback receives the path without its file scheme prefix, and it
                        // runs before the entry is removed so that the last element still exists.
                        CameraSnap.getInstance().getLocalPathCall().takePhoto(photoPaths.get(photoPaths.size() - 1).replace("file://",""),false);

                        photoPaths.remove(photoPaths.size() - 1);
                    }
                    // Group mode counts only the current group. For example, group index 0 with 3
                    // photos passes 1 and 3 to the count string.
                    if (groupEnabled) {
                        int groupSize = groupPhotos.get(groupIndex).size();
                        if (groupSize > 0) {
                            thumbnailView.setVisibility(View.VISIBLE);
                            sureButton.setVisibility(View.VISIBLE);
                            ImageLoader.onDisplayImageGlide(activity, thumbnailView, "file://" + groupPhotos.get(groupIndex).get(groupPhotos.get(groupIndex).size() - 1));
                            deleteButton.setVisibility(View.VISIBLE);
                            modeButton.setVisibility(View.INVISIBLE);
                        } else {
                            deleteButton.setVisibility(View.INVISIBLE);
                            thumbnailView.setVisibility(View.INVISIBLE);
                            sureButton.setVisibility(View.INVISIBLE);
                            modeButton.setVisibility(View.INVISIBLE);
                        }
                        countText.setText(getString(R.string.lm_group_count, groupIndex + 1, groupSize));//张
                    } else {
                        countText.setText(getString(R.string.lm_photo, photoPaths.size()));//张
                        if (photoPaths.size() > 0) {
                            thumbnailView.setVisibility(View.VISIBLE);
                            sureButton.setVisibility(View.VISIBLE);
                            ImageLoader.onDisplayImageGlide(activity, thumbnailView, "file://" + photoPaths.get(photoPaths.size() - 1));
                            deleteButton.setVisibility(View.VISIBLE);
                            modeButton.setVisibility(View.INVISIBLE);
                        } else {
                            deleteButton.setVisibility(View.INVISIBLE);
                            thumbnailView.setVisibility(View.INVISIBLE);
                            sureButton.setVisibility(View.INVISIBLE);
                            modeButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The next-group control depends on the total across all groups, not on the
                    // current group's size.
                    if (photoPaths.size() >= photoLimit) {
                        if (groupEnabled) {
                            nextGroupLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (groupEnabled) {
                            nextGroupLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    /**
     * 初始化超出限制的弹框
     */
    private void initLimitDialog() {
        // The message comes from exceedLimitHint, which onCreate fills before initCamera calls
        // this, falling back to a resource string when the extra is empty.
        limitDialog = new MaterialDialog(activity);
        limitDialog.setMessage(exceedLimitHint);
        limitDialog.setCanceledOnTouchOutside(true);
        limitDialog.setPositiveButton(R.string.lm_ok, v -> onLimitOk(v));
    }

    /**
     * 初始化试图
     */
    private void initViews() {

        // Finds each view and routes every tap to onClick, which dispatches on the view id.
        surfaceView = (SurfaceView) this.findViewById(R.id.my_surfaceView);
        closeButton = (ImageView) this.findViewById(R.id.btnClose);
        takePhotoButton = (ImageView) this.findViewById(R.id.btnTakePhoto);
        countText = (TextView) this.findViewById(R.id.tvCloumn);
        lightTipsText = (TextView) this.findViewById(R.id.tvLigthOnTips);
        countText.setText(getString(R.string.lm_photo, 0));
        sureButton = (ImageView) this.findViewById(R.id.imgSureCamera);
        thumbnailView = (ImageView) this.findViewById(R.id.imgThumbnail);
        deleteButton = (ImageView) this.findViewById(R.id.imgDelete);
        switchButton = (ImageView) this.findViewById(R.id.imgSwitch);
        modeButton = (ImageView) this.findViewById(R.id.imgTakePhotoModel);
        nextGroupLayout = (LinearLayout) this.findViewById(R.id.llHeapsNext);
        nextGroupText = (TextView) this.findViewById(R.id.tvNextGroup);
        // groupText is read from the intent in onCreate before initCamera reaches this method, so
        // the custom label is already in place.
        nextGroupText.setText(groupText);
        cameraLine = (CameraLine) this.findViewById(R.id.cameraLine);
        flashButton = (ImageView) this.findViewById(R.id.imgFlash);

        LinearLayout llMain = (LinearLayout) this.findViewById(R.id.ll_main);
        llMain.setBackgroundColor(Color.BLACK);

        nextGroupLayout.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        hitsLayout = (RelativeLayout) this.findViewById(R.id.rlHits);
        hitsLayout.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        // The flash toggle exists only when the caller enabled light; clearPhotos later hides or
        // restores it when the camera is switched.
        if (lightEnabled) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示删除一张图片的dialog
     */
    private void showDeleteLastDialog() {
        // The dialog is built once, but both button listeners are set again on every show.
        if (deleteDialog == null) {
            deleteDialog = new MaterialDialog(activity);
            deleteDialog.setMessage(R.string.delete_last_image);
        }
        deleteDialog.setNegativeButton(R.string.lm_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setPositiveButton(R.string.lm_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Posts a delete event with no path; the subscriber removes the last photo instead
                // of adding one.
                RxBus.getInstance().post(new TakePictureResult(null,false));
                pendingAction = 2;
            }
        });
        deleteDialog.show();
    }

    /**
     * 退出dialog的确认
     *
     * @param view
     */
    private void onExitConfirm(View view) {
        exitDialog.dismiss();
        returnResultAndExit();
    }

    /**
     * 删除已拍摄的图片并退出activity
     */
    public void returnResultAndExit() {
        // The copy strips the file scheme before each file is deleted, so the callback receives
        // the paths of files that no longer exist, together with the false flag.
        List<String> deepCopy = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            deepCopy.add(photoPaths.get(i).replace("file://",""));
            BitmapUtils.deleteImageWithPath(activity, photoPaths.get(i));
        }
        CameraSnap.getInstance().getLocalPathCall().setImagepath(deepCopy, false);
        closeWithAnimation();
    }

    /**
     * 退出dialog的取消
     *
     * @param view
     */
    private void onExitCancel(View view) {
        exitDialog.dismiss();
    }

    /**
     * 切换sdk版本的dialog确定
     *
     * @param view
     */
    private void onSdkSwitchConfirm(View view) {
        // Stores the preference flag before opening CameraOptionalActivity with the same extras
        // and finishing this screen.
        SharedPreferencesHelper.commitBoolean(Constants.ISLMSDK, false);
        sdkSwitchDialog.dismiss();
        CameraOptionalActivity.start(activity, extras);
        finish();
    }

    /**
     * 关闭相机界面
     */
    private void closeWithAnimation() {
        // Runs finish before the slide-out transition, which replaces this activity's exit
        // animation.
        finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    /**
     * 切换sdk版本的dialog取消
     *
     * @param view
     */
    private void onSdkSwitchCancle(View view) {
        sdkSwitchDialog.dismiss();
    }

    /**
     * 切换摄像头的dialog确定
     */
    private void onSwitchCameraConfirm(View view) {
        // Deletes both the frame files and the watermark copies and empties both lists before
        // clearPhotos switches the camera. By then photoPaths is empty, so clearPhotos deletes
        // nothing more.
        cameraSwitchDialog.dismiss();
        deleteAllImages();
        photoPaths.clear();
        watermarkPaths.clear();
        sureButton.setVisibility(View.INVISIBLE);

        clearPhotos();
    }

    /**
     * 切换摄像头的dialog取消
     */
    private void onSwitchCameraCancel(View view) {
        cameraSwitchDialog.dismiss();
    }

    /**
     * 打开摄像头
     */
    private Camera openCamera(int id) {
        // Returns null when the camera cannot be opened; startPreview and the other callers treat
        // null as having no camera.
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return camera;
    }

    /**
     * 从系统获取角度
     */
    private void updateDisplayOrientation(Camera mCamera) {
        // Maps the display rotation constant to degrees, then applies the camera-facing formula.
        // For example, a front sensor at 270 with display rotation 0 gives (270 + 0) % 360 = 270,
        // then (360 - 270) % 360 = 90. A back sensor at 90 with rotation 0 gives 90.
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(currentCameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {
            // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        // cameraOrientation and displayDegrees are kept for computePictureRotation, from the sensor
        // of the camera in use. For back sensor orientation 90 and display rotation 0, the preview
        // is turned 90 and cameraOrientation is 90. With display rotation 270 both become
        // (90 - 270 + 360) % 360 = 180.
        cameraOrientation = (360 + info.orientation - degrees) % 360;
        displayDegrees = degrees;
        // The orientation fields above are updated even when no camera is passed, so
        // computePictureRotation still sees the current values.
        if (mCamera != null) {
            mCamera.setDisplayOrientation(result);
        }
        KLog.i(TAG, "displayOrientation:" + result);
    }

    /**
     * Degrees to rotate a saved preview frame, combining the sensor offset with the remembered
     * device orientation. Back camera with cameraOrientation 90, remembered 0 and displayDegrees 0
     * gives 90. The front sensor turns the other way: cameraOrientation 270, remembered 90 and
     * displayDegrees 0 give (270 + 0 - 90 + 360) % 360 = 180.
     */
    public int computePictureRotation() {

        int rotation = 0;
        if (currentCameraId == FRONT_CAMERA_ID) { // Front-facing camera
            rotation = (cameraOrientation + displayDegrees - orientationListener.getRememberedNormalOrientation() + 360) % 360;
        } else { // Back-facing camera
            rotation = (cameraOrientation + orientationListener.getRememberedNormalOrientation() + displayDegrees) % 360;
        }
        return rotation;
    }

    /**
     * 删除所有图片
     */
    private void deleteAllImages() {
        // Deletes watermark copies as well as the original frames; the lists themselves are left
        // for the caller to clear.
        for (int i = 0; i < photoPaths.size(); i++) {
            BitmapUtils.deleteImageWithPath(activity, photoPaths.get(i));
        }
        for (int i = 0; i < watermarkPaths.size(); i++) {
            BitmapUtils.deleteImageWithPath(activity, watermarkPaths.get(i));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OPEN_GLLARY_PHOTO && resultCode == RESULT_OK) {
            // Looks up the file path in the media store's DATA column and adds the file scheme.
            // The path is then posted as an add, so it passes the same limit check and UI update
            // as a captured frame.
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String photoUrl = "file://" + cursor.getString(columnIndex);
            KLog.d(TAG, "相册图片路径====" + photoUrl);
            cursor.close();
            RxBus.getInstance().post(new TakePictureResult(photoUrl, true));
        }


    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * With no photos the screen closes at once through returnResultAndExit, which passes an empty
     * list to the callback. Otherwise the user must confirm, because confirming deletes every
     * photo.
     */
    private void confirmExit() {
        if (photoPaths.size() == 0) {
            returnResultAndExit();
            return;
        }
        if (exitDialog == null) {
            exitDialog = new MaterialDialog(activity);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.setMessage(R.string.dialog_back);
            exitDialog.setPositiveButton(R.string.lm_ok, v -> onExitConfirm(v))
                    .setNegativeButton(R.string.lm_cancle, v -> onExitCancel(v));
        }
        exitDialog.show();
    }

    /**
     * 超出限制的dialog的确定
     */
    private static void onLimitOk(View view) {
        limitDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            confirmExit();
        } else if (id == R.id.btnTakePhoto) {
            // The limit is checked before any focus or capture starts, so a full screen only shows
            // the dialog.
            if (photoPaths.size() >= photoLimit) {
                showLimitDialog();
                return;
            }
            // Only an idle state starts a capture, so repeated taps during focus do nothing. Two
            // paths then lead to finishCapture: focus success and the 1000 ms timer. Whichever
            // runs first resets captureState, which turns the other into a no-op.
            if (captureState == -1) {
                captureState = 0;
                canTakePhoto = false;
                sureButton.setEnabled(false);
                sureButton.setImageResource(R.mipmap.unasure_camera);
                takePhotoButton.setEnabled(false);
                takePhotoButton.setImageResource(R.mipmap.take_picture_disabled);
                triggerAutoFocus();
                handler.postDelayed(this::onCaptureDelayed, 1000);
            }
        } else if (id == R.id.rlHits) {
            KLog.d("jdoe", "点击了");
            // Shifts the tap history left by one and records the newest tap at the end. If the
            // oldest of the last ten taps is within 2000 ms of now, all ten came within two
            // seconds.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if (clickTimes[0] >= SystemClock.uptimeMillis() - 2000) {
                KLog.d("jdoe", "五连击，弹框显示：是否切换SDK版本");
                // A fresh array clears the history, so the next burst needs ten new taps.
                clickTimes = null;
                clickTimes = new long[10];
                hitsLayout.setClickable(false);
                showSdkSwitchDialog();
                hitsLayout.setClickable(true);
            } else {
                // Any tap that does not complete a burst refocuses the camera.
                triggerAutoFocus();
            }
        } else if (id == R.id.imgDelete) {
            showDeleteLastDialog();
        } else if (id == R.id.imgSwitch) {
            if (photoPaths.size() > 0) {
                showCameraSwitchDialog();
            } else {
                clearPhotos();
            }
        } else if (id == R.id.imgSureCamera) {
            // Hides the confirm button before the result is built and the screen closes.
            sureButton.setVisibility(View.GONE);
            DialogHelper.dissMissLimitDialog();
            returnTaskResult();
        } else if (id == R.id.imgThumbnail) {
            if (groupEnabled) {
                // The casts hold because each list here is created as an ArrayList. Preview opens
                // at the last photo of the current group, or of all photos outside group mode.
                ImagePreviewActivity.start(activity, (ArrayList<String>) groupPhotos.get(groupIndex), groupPhotos.get(groupIndex).size() - 1, OPEN_GLLARY_IMG, -1, orientationListener.getRememberOriginalOrientation(), 1);
            } else {
                ImagePreviewActivity.start(activity, (ArrayList<String>) photoPaths, photoPaths.size() - 1, OPEN_GLLARY_IMG, -1, orientationListener.getRememberOriginalOrientation(), 1);
            }
        } else if (id == R.id.imgTakePhotoModel) {
            if (scanMode == 0) {// 切换到单张模式
                modeButton.setImageResource(R.mipmap.camera_normal);
                scanMode = 1;
            } else {// 切换到扫描多张模式
                modeButton.setImageResource(R.mipmap.camera_scanning);
                scanMode = 0;
            }
        } else if (id == R.id.llHeapsNext) {// 点击下一组
            // canTakePhoto starts false and only enableCaptureUi sets it true, so switching groups
            // is ignored until a first save or focus failure has re-enabled the UI.
            if (!canTakePhoto) {
                return;
            }
            if (groupSwitchPending) {
                KLog.d("DEADBEEF", "already issued next page");
            } else {
                // The switch itself happens on the next preview frame. An empty group only
                // triggers a toast here, and onPreviewFrame then cancels the request.
                groupSwitchPending = true;
                // 当前组没有拍摄过图片时给出提醒，切组在下一帧预览时执行
                List<String> cache = groupPhotos.get(groupIndex);
                if (cache.size() == 0) {
                    ToastUtil.shortShow(getString(R.string.lm_group_photo_empty));
                }
            }
        } else if (id == R.id.imgFlash) {
            // Torch mode keeps the light on continuously rather than firing once. configureCamera
            // applies flashOn again each time the preview starts.
            if (camera == null) return;
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null) {
                return;
            }
            if (flashOn) {
                // Turn flash off
                flashOn = false;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                flashButton.setImageResource(R.mipmap.lm_flash_off_white_24dp);
                lightTipsText.setVisibility(View.INVISIBLE);
            } else {
                // Turn flash on
                flashOn = true;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                flashButton.setImageResource(R.mipmap.lm_flash_on_white_24dp);
                lightTipsText.setVisibility(View.VISIBLE);
            }
            camera.setParameters(parameters);
        }
    }

    /**
     * 对焦等待结束后若仍在拍摄状态，则执行拍摄
     */
    private void onCaptureDelayed() {
        // Runs 1000 ms after a shutter tap, so a capture still goes ahead when focus never reports
        // success.
        if (captureState == 0) {
            scheduleFinishCapture();
        }
    }

    /**
     * 重置button
     */
    private void enableCaptureUi() {
        // Reverses what the shutter tap disabled. It runs after each save attempt, whether the
        // write succeeded or failed, and after each focus failure.
        canTakePhoto = true;
        sureButton.setEnabled(true);
        sureButton.setImageResource(R.mipmap.sure_camera);
        takePhotoButton.setEnabled(canTakePhoto);
        takePhotoButton.setImageResource(R.mipmap.take_picture);
    }

    /**
     * 执行拍摄：下一帧预览数据将被保存
     */
    private void finishCapture() {
        // Only acts while a capture is waiting. It turns the request into a pending frame save and
        // returns to the idle state in one step.
        if (captureState == 0) {
            pendingAction = 1;
            captureState = -1;
        }
    }

    /**
     * 将本地存储的图片集合返回给调用方
     */
    private void returnTaskResult() {

        // Clearing the static dialog makes showLimitDialog a no-op from here on.
        limitDialog = null;
        // Builds the result while holding the photoPaths lock. Update count 0, total count equal
        // to the number of paths, and one Image per path, each created through a separate
        // TaskImageBean instance because Image is an inner class.
        synchronized (this.photoPaths) {
            TaskImageBean bean = new TaskImageBean();
            bean.setUpdateCount(0);
            bean.setTotalCount(photoPaths.size());
            List<TaskImageBean.Image> imgs = new ArrayList<TaskImageBean.Image>();
            List<String> photoRela = new ArrayList<String>();
            for (int i = 0; i < this.photoPaths.size(); i++) {
                TaskImageBean tIb = new TaskImageBean();
                TaskImageBean.Image img = tIb.new Image();
                // Paths are passed exactly as stored, so gallery picks keep their file scheme
                // prefix here, unlike in returnResultAndExit.
                img.setLocalPath(this.photoPaths.get(i));
                photoRela.add(this.photoPaths.get(i));
                imgs.add(img);
            }
            bean.setImages(imgs);
            Intent it = new Intent();
            // The bean is added to the original intent extras, so the caller gets back every extra
            // it sent plus taskbean.
            this.extras.putSerializable("taskbean", bean);
            it.putExtras(this.extras);
            setResult(RESULT_OK, it);
            if (CameraSnap.getInstance().getLocalPathCall() != null) {
                CameraSnap.getInstance().getLocalPathCall().setImagepath(photoRela, true);
            }
            closeWithAnimation();
        }
    }

    /**
     * 初始化状态
     */
    protected void initCamera() {
        // Order matters: the views must exist before the surface callback and the group UI use
        // them, and groupPhotos must exist before the subscriber can read it.
        initViews();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraUtil.init(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        orientationListener = new CameraOrientationListener(activity);
        orientationListener.enable();

        // Group mode starts group 0 with an empty list and hides the camera switch.
        if (groupEnabled) {
            nextGroupLayout.setVisibility(View.VISIBLE);
            countText.setText(getString(R.string.lm_group_count, groupIndex + 1, 0));
            groupPhotos = new HashMap<Integer, List<String>>();
            List<String> temp = new ArrayList<String>();
            groupPhotos.put(groupIndex, temp);
            switchButton.setVisibility(View.INVISIBLE);
        }
        // The switch button is shown only when the front camera is allowed and grouping is off.
        if (frontCameraEnabled && !groupEnabled) {
            switchButton.setVisibility(View.VISIBLE);
        }
        initLimitDialog();
        subscribeTakePictureEvents();
    }

    @SuppressLint("CheckResult")
    public static void start(Activity activity, Bundle extras) {
        Intent it = new Intent(activity, CameraActivity.class);
        it.putExtras(extras);
        // Request code 200 identifies this screen's result to the calling activity.
        activity.startActivityForResult(it, 200);
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_camera);
        activity = CameraActivity.this;
        // Every option is read here, before initCamera builds the views that depend on these
        // values.
        groupEnabled = getIntent().getBooleanExtra("enable_group", false);
        lightEnabled = getIntent().getExtras().getBoolean("enable_light", false);
        watermarkTime = getIntent().getExtras().getString("watermark_time");
        watermarkAddress = getIntent().getExtras().getString("watermark_address");
        frontCameraEnabled = getIntent().getExtras().getBoolean("enable_camera_facing_front", false);
        //设置本组图片最大数量 ，默认40张
        photoLimit = getIntent().getIntExtra("limit_pic_num", 40);
        // 自定义当前组的下一组或结束按钮文字
        groupText = getIntent().getExtras().getString("group_text", getString(R.string.lmnext));
        // A limit of 0 or below, including a negative extra, falls back to 40.
        if (photoLimit < 1) {
            photoLimit = 40;
        }
        extras = getIntent().getExtras();
        exceedLimitHint = extras.getString("lm_exceedPhotoLimitHint", "");
        if (TextUtils.isEmpty(exceedLimitHint)) {
            exceedLimitHint = getString(R.string.dialog_photos_num_limit);
        }

        initCamera();
    }


    @Override
    public void onFocus() {
        triggerAutoFocus();
    }

    public void triggerAutoFocus() {
        requestAutoFocus(autoFocusCallback);
    }

    private final Camera.AutoFocusCallback autoFocusCallback =
            new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Cancels the focus run before acting on the result, so a later autoFocus call
                    // starts a fresh one.
                    camera.cancelAutoFocus();
                    if (success) {
                        // A waiting capture goes ahead once focus succeeds; scheduleFinishCapture
                        // posts it to the handler, not running it inside this callback.
                        if (captureState == 0) {
                            scheduleFinishCapture();
                        }
                        Camera.Parameters parameters = camera.getParameters();
                        KLog.i(TAG, "focus success");
                        // For the back camera, returns to continuous-picture focus after a
                        // successful one-shot focus; failures to set it are logged and ignored.
                        if (currentCameraId == BACK_CAMERA_ID) {
                            if (!parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                KLog.i(TAG, "switch back to continuous focus mode");
                                try {
                                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                    camera.setParameters(parameters);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        KLog.i(TAG, "continuous focus failed, switch to auto focus mode");
                        Camera.Parameters parameters = camera.getParameters();
                        // On failure it switches to one-shot auto focus and retries with this same
                        // callback, so it keeps retrying until focus succeeds or the camera is
                        // released. The UI is re-enabled while it retries.
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        camera.setParameters(parameters);
                        camera.autoFocus(autoFocusCallback);
                        enableCaptureOnUi();
                    }
                }
            };

    private void scheduleFinishCapture() {
        // Posting with zero delay puts finishCapture on the handler's queue instead of running it
        // in the caller's frame.
        handler.postDelayed(this::finishCapture, 0);
    }

    private void enableCaptureOnUi() {
        runOnUiThread(this::enableCaptureUi);
    }

    private boolean requestAutoFocus(Camera.AutoFocusCallback callback) {
        // Returns false when there is no camera or when autoFocus throws; the exception is logged.
        if (camera == null) {
            return false;
        }
        try {
            camera.autoFocus(callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause; onResume opens it again.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only after a release. The surface callback is registered again if the holder was
        // lost, and startPreview returns early when opening failed.
        if (camera == null) {
            camera = openCamera(currentCameraId);
            if (surfaceHolder == null) {
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                surfaceHolder.addCallback(this);
            }
            startPreview(camera);
        }
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            // The facing is reset to the back camera only when a camera is still open at this
            // point.
            currentCameraId = BACK_CAMERA_ID;
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        limitDialog = null;
        extras.clear();
        // Removes any pending onCaptureDelayed or finishCapture runnables. The executor shutdown
        // still lets queued saves finish, but accepts no new ones.
        handler.removeCallbacksAndMessages(null);
        saveExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so orientation tracking runs only while the screen is visible;
        // initCamera also enables it once at creation.
        orientationListener.enable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        orientationListener.disable();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(camera);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            // The preview is stopped and restarted so that configureCamera and the display
            // orientation are applied again for the new surface.
            camera.stopPreview();
            startPreview(camera);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * 删除已拍摄的照片并切换前后摄像头
     */
    public void clearPhotos() {
        // Deletes the current files and resets the thumbnail, delete button and count. When there
        // is no open camera it stops there without switching.
        for (int i = 0; i < photoPaths.size(); i++) {
            BitmapUtils.deleteImageWithPath(activity, photoPaths.get(i));
        }
        deleteButton.setVisibility(View.INVISIBLE);
        thumbnailView.setImageBitmap(null);
        countText.setText("0 张");
        if (camera == null) return;
        // Flash is turned off and its indicator reset before the camera is released, so the next
        // camera starts with flashOn false.
        if (flashOn) {
            flashOn = false;
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null) {
                return;
            }
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            flashButton.setImageResource(R.mipmap.lm_flash_off_white_24dp);
            lightTipsText.setVisibility(View.INVISIBLE);
            camera.setParameters(parameters);
        }
        releaseCamera();
        // Toggles between the two fixed ids: back to front hides the flash button, and front to
        // back shows it again only if light was enabled. Any other id leaves the camera released
        // and closed.
        if (currentCameraId == FRONT_CAMERA_ID) {
            if (lightEnabled) {
                flashButton.setVisibility(View.VISIBLE);

            }
            currentCameraId = BACK_CAMERA_ID;
            camera = openCamera(currentCameraId);
            startPreview(camera);
        } else if (currentCameraId == BACK_CAMERA_ID) {
            flashButton.setVisibility(View.INVISIBLE);

            currentCameraId = FRONT_CAMERA_ID;
            camera = openCamera(currentCameraId);
            startPreview(camera);
        }

    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // Detaching the preview callback first stops frames from reaching onPreviewFrame during
        // release. The finally block clears the field even if release throws.
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            camera = null;
        }
    }

    /**
     * 开始预览
     */
    private void startPreview(Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            // Parameters and display orientation are set before the surface is attached and the
            // preview starts. Every frame then goes to onPreviewFrame, which is how captures and
            // group switches are carried out.
            configureCamera(camera);
            camera.setPreviewDisplay(surfaceHolder);
            CameraUtil.getInstance().setCameraDisplayOrientation(this, currentCameraId, camera);
            /**
             * Set up preview callback
             */
            camera.setPreviewCallback((data, camera1) -> CameraActivity.this.onPreviewFrame(data, camera1));
            camera.startPreview();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给图片添加水印并保存
     */
    private void addWatermark(String imgPath) {
        // The watermarked image is written to a new file, while the original path stays in
        // photoPaths. The new path is recorded only so that deleteAllImages can remove it.
        String watermarkPath = FileUtils.genFileName("-wm");
        Bitmap img = FileUtils.getDiskBitmap(imgPath.replace("file://", ""));
        // The text is the address and the time joined by a space, drawn with size 14, red, and
        // offsets of 10 and 10.
        String waterTxt = watermarkAddress + " " + watermarkTime;
        Bitmap watermarkImg = ImageUtil.drawTextToRightBottom(CameraActivity.this, img, waterTxt, 14, ContextCompat.getColor(this, R.color.color_red_text), 10, 10);
        FileUtils.saveImgToDisk(watermarkPath, watermarkImg);
        watermarkPaths.add(watermarkPath);
    }

    private void configureCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        updateDisplayOrientation(camera);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // continuous-picture is the string value of FOCUS_MODE_CONTINUOUS_PICTURE; cameras that do
        // not list it keep their current focus mode.
        if (focusModes.contains("continuous-picture")) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mPreviewSize = CameraUtil.findBestPreviewResolution(camera);//寻找最优分辨率
        KLog.d(TAG, "mPreviewSize,width=" + mPreviewSize.width+"height="+mPreviewSize.height);
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        if (flashOn)
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        else
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        if (!layoutAdjusted) {
            layoutAdjusted = true;
            ///根据设置获取到的 分辨率适配
            final int w = CameraUtil.screenWidth;
            // Height scales the screen width by the preview's long side over its short side. For
            // example, screen width 1080 and preview 1920x1080 give 1080 * 1920 / 1080 = 1920. The
            // grid overlay gets the same size.
            final int h = w * mPreviewSize.width / mPreviewSize.height;
            RelativeLayout.LayoutParams sfParams = new RelativeLayout.LayoutParams(w, h);
            surfaceView.setLayoutParams(sfParams);
            //三条线
            cameraLine.setLayoutParams(sfParams);

        }
        mCameraInfo = new Camera.CameraInfo();
        // The info is always read for the back camera, whichever camera is open.
        Camera.getCameraInfo(BACK_CAMERA_ID, mCameraInfo);
    }

    private void onPreviewFrame(byte[] data, Camera camera) {
        // Resetting the flag before saving ensures that only this one frame is saved for the
        // request.
        if (pendingAction == 1) {//开始保存图片
            pendingAction = 0;
            savePhotoAsync(data);
        }
        // 切换到下一组
        if (groupSwitchPending) {
            // An empty current group cancels the request, so a group is never left without photos.
            if (groupPhotos.get(groupIndex).size() == 0) {
                groupSwitchPending = false;
            } else {
                thumbnailView.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);

                // The new group starts empty. For example, leaving group index 0 moves to index 1,
                // shows 2 and 0 in the count, and hides the thumbnail and delete button until the
                // next photo arrives.
                groupIndex++;
                countText.setText(getString(R.string.lm_group_count, groupIndex + 1, 0));
                ToastUtil.shortShow("已经切换到第" + (groupIndex + 1) + "组");
                List<String> cache = new ArrayList<String>();
                groupPhotos.put(groupIndex, cache);
                groupSwitchPending = false;
            }
        }
    }

    private void showCameraSwitchDialog() {
        // Built once and reused; shown only when photos exist, because confirming deletes them.
        if (cameraSwitchDialog == null) {
            cameraSwitchDialog = new MaterialDialog(activity);
            cameraSwitchDialog.setCanceledOnTouchOutside(true);
            cameraSwitchDialog.setMessage("切换摄像头将删除已拍摄的照片，是否确认切换?");
            cameraSwitchDialog.setNegativeButton("不切换", v -> onSwitchCameraCancel(v));
            cameraSwitchDialog.setPositiveButton("切换", v -> onSwitchCameraConfirm(v));
        }
        cameraSwitchDialog.show();
    }

    private void showSdkSwitchDialog() {
        // Reached through the rapid-tap burst on the hidden title bar; confirming stores the
        // preference and moves to the other camera screen.
        if (sdkSwitchDialog == null) {
            sdkSwitchDialog = new MaterialDialog(activity);
            sdkSwitchDialog.setMessage("是否切换SDK版本?");
            sdkSwitchDialog.setPositiveButton(R.string.lm_ok, v -> onSdkSwitchConfirm(v));
            sdkSwitchDialog.setNegativeButton(R.string.lm_cancle, v -> onSdkSwitchCancle(v));
        }

        sdkSwitchDialog.show();
    }

    private void showLimitDialog() {
        // Skips showing while the activity is finishing or destroyed, and also after
        // returnTaskResult has cleared the static dialog.
        if (!isFinishing() && !isDestroyed()) {
            if (limitDialog != null) {
                limitDialog.show();
            }
        }
    }

    /**
     * 在线程池中保存预览帧
     */
    private void savePhotoAsync(byte[] data) {
        // The preview size is read here, on the preview thread, because the camera may be
        // released before the executor runs.
        Camera.Size size = camera.getParameters().getPreviewSize();
        saveExecutor.execute(() -> saveJpegPhoto(data, size));
    }

    /**
     * 本地保存图片
     */
    private void saveJpegPhoto(byte[] data, Camera.Size size) {
        // Runs on saveExecutor, so it reads nothing from the camera, which may be released by now.

        String photoId = FileUtils.genFileName("-common");
        // The frame is read with the preview size it was captured at. For a 1920x1080 preview an
        // NV21 frame is 1920*1080*3/2 = 3,110,400 bytes.
        int w = size.width;
        int h = size.height;
        // NV21 is the default preview format of this camera API. The frame is compressed to an
        // intermediate JPEG at quality 80 and then decoded, so that it can be rotated as a Bitmap.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, w, h), 80, os);
        byte[] tmp = os.toByteArray();
        Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
        // The rotation is computed here, on the executor, from the orientation fields and the
        // listener at save time, not at the moment the frame was captured.
        bmp = BitmapUtils.rotateBitmap(bmp, computePictureRotation());

        final Bitmap bmpfinal = bmp;
        // The rotated image is written again at quality 60; try-with-resources closes the stream
        // on both paths.
        try (FileOutputStream fos = new FileOutputStream(photoId)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);

            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Nothing is posted for a photo that was not written.
            return;
        } finally {
            // The finally block recycles the bitmap and re-enables the shutter, whether or not the
            // write succeeded.
            if (bmpfinal != null) {
                bmpfinal.recycle();
            }
            enableCaptureOnUi();
        }
        // The saved path goes to the RxBus subscriber, which adds it to photoPaths and updates the
        // UI.
        RxBus.getInstance().post(new TakePictureResult(photoId, true));
    }
}
