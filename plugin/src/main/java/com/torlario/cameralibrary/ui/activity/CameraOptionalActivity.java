/*
 * Portrait camera screen that collects a batch of photos from the back camera's live preview and
 * returns their paths to the caller. A shutter tap disables capture and starts autofocus, and a
 * successful focus arms a flag so the next preview frame is converted from NV21 to JPEG, rotated
 * and written to a file on a single worker thread. Each saved file, gallery pick and delete
 * request travels as a TakePictureResult over RxBus to handleTakePictureResult, which updates
 * imagePaths, the optional per-group map and the watermark copies, and refreshUi then redraws the
 * counters and thumbnail. Confirming returns a TaskImageBean in the result intent and passes the
 * paths to the CameraSnap path callback, while closing or pressing back deletes the files listed
 * in both path lists.
 */
package com.torlario.cameralibrary.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlario.cameralibrary.CameraSnap;
import com.torlario.cameralibrary.R;
import com.torlario.cameralibrary.base.BaseActivity;
import com.torlario.cameralibrary.helper.BitmapUtils;
import com.torlario.cameralibrary.helper.CameraOrientationListener;
import com.torlario.cameralibrary.helper.CameraUtil;
import com.torlario.cameralibrary.helper.Constants;
import com.torlario.cameralibrary.helper.FileUtils;
import com.torlario.cameralibrary.helper.ImageLoader;
import com.torlario.cameralibrary.helper.ImageUtil;
import com.torlario.cameralibrary.helper.RxBus;
import com.torlario.cameralibrary.helper.RxUtil;
import com.torlario.cameralibrary.helper.SensorControler;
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

/**
 * Acts as its own surface callback, focus-sensor listener and click handler, so the camera, the
 * preview surface and the capture state all live in the fields below and are shared by those
 * callbacks and the worker thread.
 */
public class CameraOptionalActivity extends BaseActivity implements SurfaceHolder.Callback, SensorControler.CameraFocusListener, View.OnClickListener {
    private SurfaceView mSurfaceView;

    private ImageView btnClose;

    private ImageView btnTakePhoto;

    private TextView tvCloumn;

    private CameraLine cameraLine;

    private ImageView imgSureCamera;

    private ImageView imgThumbnail;
    private ImageView imgDelete;
    private LinearLayout llHeapsNext;
    private ImageView mosiacViewLeft;
    private ImageView mosiacViewTop;
    private RadioGroup rgChoiceSheet;
    private RadioButton rbOnesheet;
    private RadioButton rbTwosheet;
    private RadioButton rbThreesheet;

    private Activity hostActivity;

    private MaterialDialog deleteDialog; // 删除dialog
    private SurfaceHolder surfaceHolder; // 预览holder
    private Camera camera; // Camera实例
    private Camera.Size mPreviewSize; // 预览尺寸
    private CameraOrientationListener orientationListener; // 方向传感器

    private String path = "";
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Watermarked copies as plain paths without a scheme, appended right after the matching
     * imagePaths entry so that index i of both lists refers to the same photo.
     */
    private List<String> watermarkPaths = new ArrayList<>();

    private int sceneType;//场景类型，3为分组模式

    /**
     * Read and cleared in onPreviewFrame, so one request saves one frame.
     */
    private int SAVING = 0; // 为1时保存下一帧预览图
    private int index_takephoto_state = -1; //-1等待拍照，0正在对焦拍照
    private int index_sheetstate = 0;
    private int mCurrentGroup = 0; //批量图片的组
    private int itemSize = 1; //一面的图片数量-几列

    /**
     * Set by updateDisplayOrientation: realOrientation is the back-camera sensor angle minus the
     * display rotation, and displayrotation is the display rotation in degrees; getPhotoRotation
     * adds both.
     */
    private int displayrotation, realOrientation;

    /**
     * Timestamps of the last three taps on the preview, oldest first, for the debug triple-tap
     * check.
     */
    private long[] mHits = new long[3];
    /**
     * Being single-threaded, it writes saved frames one after another, in the order they were
     * requested, off the UI thread.
     */
    private ExecutorService modelBatchThread = Executors.newSingleThreadExecutor(); // 生成图片文件的线程

    /**
     * Maps a group index to that group's image paths; it is created only in group mode (sceneType
     * 3) and stays null otherwise.
     */
    private Map<Integer, List<String>> groupMap = null;

    /**
     * The launch extras, handed back to the caller with the result bean added under "taskbean".
     */
    private Bundle mBundle;
    /**
     * Read from the launch extras; when true, each accepted image also gets a copy with
     * waterAddress and waterTime drawn on it, and those copies are what is returned.
     */
    private boolean enableWatermark=false;
    private String waterTime="";
    private String waterAddress="";



    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    public void onBackPressed() {
        // Does not call super, because deleteCapturedImages finishes the activity itself; the
        // CameraSnap callback is cleared afterwards.
        deleteCapturedImages();
        CameraSnap.getInstance().setCallback(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            deleteCapturedImages();
        } else if (id == R.id.btnTakePhoto) {
            //拍照
            if (index_takephoto_state == -1) {
                // Moving to 0 marks the tap as a capture request, so the focus callback saves a
                // frame; further taps are ignored until requestSave sets the state back to -1.
                index_takephoto_state = 0;
                postDisableCapture();
                focusAt(false, null);
            }
        } else if (id == R.id.my_surfaceView) {
            if (Constants.ISDEBUG) {

                // Shifts the tap history left and appends now; three taps count as a triple tap
                // when the oldest is within 500 ms of now, e.g. taps at 1000, 1200 and 1400 ms
                // give 1000 >= 1400 - 500 = 900.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //数组左移一位
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                //为数组最后一位赋值
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    KLog.d("CameraActivity", "我被三击了");
                    // A fresh array stops a fourth tap from reusing the same history and firing
                    // again.
                    mHits = null;
                    mHits = new long[3];
                    //500毫秒内连续点击3次时打开相册
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");//选择图片
                    // Request code 1000 is handled in onActivityResult, which posts the picked
                    // image the same way as a captured one.
                    startActivityForResult(intent, 1000);
                } else {
                    // Any other tap on the preview just refocuses; with index_takephoto_state at
                    // -1, no frame is saved.
                    focusAt(false, null);

                }
            } else {
                focusAt(false, null);
            }
        } else if (id == R.id.imgDelete) {
            //删除最后一张照片
            showDeleteDialog();
        } else if (id == R.id.imgSureCamera) {
            imgSureCamera.setVisibility(View.GONE);
            //返回结果
            returnResult();
        } else if (id == R.id.imgThumbnail) {
            //查看所有的图片
            if (sceneType == 3) {
                // Previews only the current group's images, opening at the newest one.
                ImagePreviewActivity.start(hostActivity, (ArrayList<String>) groupMap.get(mCurrentGroup), groupMap.get(mCurrentGroup).size() - 1, 1003, -1, orientationListener.getRememberOriginalOrientation(), 1);
            } else {
                ImagePreviewActivity.start(hostActivity, (ArrayList<String>) imagePaths, imagePaths.size() - 1, 1003, -1, orientationListener.getRememberOriginalOrientation(), 1);
            }
        } else if (id == R.id.llHeapsNext) {
            //下一组，最多4组
            KLog.d("camera_dev","groupid"+mCurrentGroup);
            // An empty group cannot be closed, so no group behind the current one is left empty.
            if(groupMap.get(mCurrentGroup).size()==0){
                ToastUtil.shortShow("本页照片为空");
                return;
            }
            imgThumbnail.setVisibility(View.INVISIBLE);
            imgDelete.setVisibility(View.INVISIBLE);
            mosiacViewTop.setVisibility(View.INVISIBLE);
            mosiacViewLeft.setVisibility(View.INVISIBLE);

            // Only the current group's list ever grows or shrinks after this, which keeps
            // imagePaths in step with the groups.
            mCurrentGroup++;


            if (sceneType == 3&&index_sheetstate==1) {
                tvCloumn.setText("第 " + (mCurrentGroup) + " 面 第 " + (1) + " 列 0 张");
            } else {
                // Labels are 1-based, so moving from group 0 to group 1 shows face 2.
                tvCloumn.setText("第" + (mCurrentGroup+1) + "面0张");
            }

            // Hiding the button at index 3 caps the batch at four groups, keys 0 to 3.
            if (mCurrentGroup == 3) {
                llHeapsNext.setVisibility(View.INVISIBLE);
            }
            // The new group starts empty, so refreshUi and handleTakePictureResult always find a
            // list under mCurrentGroup.
            groupMap.put(mCurrentGroup, new ArrayList<>());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_optional_camera);
        hostActivity = this;
        // Requires launch extras; getString yields null for an absent watermark key.
        enableWatermark=getIntent().getExtras().getBoolean("enable_watermark",false);
        waterTime=getIntent().getExtras().getString("watermark_time");
        waterAddress=getIntent().getExtras().getString("watermark_address");
        // A true enable_group turns on group mode, encoded as sceneType 3; anything else gives 0.
        sceneType=getIntent().getExtras().getBoolean("enable_group",false)?3:0;
        mBundle = getIntent().getExtras();

        // Views, the surface callback, the orientation listener and the RxBus subscription are all
        // set up here, before the first onResume opens the camera.
        setupCamera();
    }

    @Override
    protected void onDestroy() {
        // Same teardown as releaseCamera, for a camera still held at destroy.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        handler.removeCallbacksAndMessages(null);
        // shutdown lets a frame that is already queued finish writing, but accepts no new tasks.
        modelBatchThread.shutdown();
        super.onDestroy();
    }

    /**
     * Called by the focus sensor listener; it refocuses and saves nothing unless a shutter request
     * is pending.
     */
    @Override
    public void onFocus() {
        //相机对焦回调
        focusAt(false, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is not held while paused; onResume opens it again.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null) { // 相机为null时重新初始化
            camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
            // When the holder already exists, the preview restarts here; otherwise surfaceCreated
            // starts it.
            if (surfaceHolder != null) {
                startPreview(camera, surfaceHolder);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 方向重力加速度传感器监听启动
        orientationListener.enable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 方向传感器监听停止
        orientationListener.disable();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Restarting applies the orientation and preview size again for the changed surface.
        if (camera != null) {
            camera.stopPreview();
            startPreview(camera, surfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // camera can still be null here, in which case startPreview returns at once.
        startPreview(camera, surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a surface the preview cannot run, so the camera is released; onResume reopens
        // it.
        releaseCamera();
    }

    private void configurePreview(Camera camera) {
        // Fills displayrotation and realOrientation, which getPhotoRotation later uses to rotate
        // saved frames.
        updateDisplayOrientation(camera);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture is used only when the camera lists it; a failed focus later switches
        // the mode to auto in the focus callback.
        if (focusModes.contains("continuous-picture")) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // 根据选出的PreviewSize, 设置SurfaceView大小
        mPreviewSize = CameraUtil.findBestPreviewResolution(camera);

        KLog.d("CameraActivity", "mPreviewSize,width=" + mPreviewSize.width + "height=" + mPreviewSize.height);
        KLog.d("size", "mPreviewSize,width=" + mPreviewSize.width + "height=" + mPreviewSize.height);
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        camera.setParameters(parameters);

        // Sizes are applied once, so later restarts from surfaceChanged or onResume do not lay the
        // views out again.
        if (!hasSetSurfaceViewSize) {
            // The preview's width maps to the view's height on this portrait screen: screenWidth
            // 1080 with a 1920x1080 preview gives 1080 * 1920 / 1080 = 1920 px tall, and the grid
            // overlays get a third of that, 360 px wide and 640 px tall.
            int height = CameraUtil.screenWidth * mPreviewSize.width / mPreviewSize.height;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CameraUtil.screenWidth, height);
            mSurfaceView.setLayoutParams(lp);
            cameraLine.setLayoutParams(lp);
            mosiacViewLeft.setLayoutParams(new RelativeLayout.LayoutParams((CameraUtil.screenWidth)/3, height));
            mosiacViewTop.setLayoutParams(new RelativeLayout.LayoutParams(CameraUtil.screenWidth, height/3));
            hasSetSurfaceViewSize = true;
        }



        // 获取相机信息
        cameraInfo = new Camera.CameraInfo();
        // Stored for the back camera, the only camera this screen opens.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
    }


    /**
     * Set after the first layout pass in configurePreview.
     */
    private boolean hasSetSurfaceViewSize;

    // 返回结果
    private void returnResult() {

        // canSave is false from a shutter tap until that frame's file is written, and also before
        // the first capture has finished, so a pending image is never left out of the result.
        if (!canSave) {
            ToastUtil.shortShow("正在生图片，请稍等");
            return;
        }

        TaskImageBean taskImageBean = new TaskImageBean();

        taskImageBean.setUpdateCount(0);
        // The total counts images across all groups, since imagePaths holds every one.
        taskImageBean.setTotalCount(imagePaths.size());
        taskImageBean.setSceneType(sceneType);
        List<TaskImageBean.Image> list = new ArrayList<>();

        // In group mode each file gets its group index as its EXIF image description, e.g.
        // "group_id:2" for the third group.
        if (sceneType == 3) {
            for (Map.Entry<Integer, List<String>> entry : groupMap.entrySet()) {
                int key = entry.getKey();
                List<String> imageList = entry.getValue();
                for (int x = 0; x < imageList.size(); x++) {
                    try {
                        // With the watermark on, the tag goes on the marked copy that is returned.
                        Uri uri = Uri.parse(enableWatermark ? watermarkPaths.get(imagePaths.indexOf(imageList.get(x))) : imageList.get(x));
                        ExifInterface exif = new ExifInterface(uri.getPath());

                        KLog.d("camera_dev","group_id"+key,imageList.get(x));

                        exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, "group_id:" + key);

                        // saveAttributes writes the new tag back into the file.
                        exif.saveAttributes();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();

                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        List<String> localPathList = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            TaskImageBean.Image image = new TaskImageBean().new Image();
            // With the watermark on, the caller gets the marked copy of each image.
            String imagePath = enableWatermark ? "file://" + watermarkPaths.get(i) : imagePaths.get(i);
            image.setLocalPath(imagePath);
            // localPathList gets the same paths without the scheme, for the CameraSnap callback.
            String mTrueLocalPath =imagePath .replace("file://", "");
            localPathList.add(mTrueLocalPath);
            list.add(image);
        }


        taskImageBean.setImages(list);


        Intent data = new Intent();
        // The result reuses the launch extras, so the caller gets back its own keys plus taskbean.
        mBundle.putSerializable("taskbean",taskImageBean);
        data.putExtras(mBundle);
        setResult(RESULT_OK, data);

        // The path callback is optional and receives the plain file paths along with true.
        if (CameraSnap.getInstance().getLocalPathCall() != null) {
            CameraSnap.getInstance().getLocalPathCall().setImagepath(localPathList, true);
        }


        // 结果返回给调用方的onActivityResult
        closeWithAnimation();
    }

    /**
     * Adds the sensor-relative angle, the remembered device orientation and the display rotation,
     * mod 360: realOrientation 90, display rotation 0 and a remembered 270 give 360 % 360 = 0, and
     * a remembered 0 gives 90.
     */
    public int getPhotoRotation() {
        int result = (realOrientation
                + orientationListener.getRememberedNormalOrientation() + displayrotation) % 360;
        return result;
    }

    protected void setupCamera() {
        initViews();
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化相机工具类
        CameraUtil.init(this);
        // The holder's callbacks drive the start of the preview and the release of the camera
        // through surfaceCreated, surfaceChanged and surfaceDestroyed.
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        // 初始化设备方向传感器，并启用
        orientationListener = new CameraOrientationListener(hostActivity);
        orientationListener.enable();

        // Group mode shows the next-group button and starts group 0 with an empty list.
        if (sceneType == 3) {
            llHeapsNext.setVisibility(View.VISIBLE);
            tvCloumn.setText("第" + (mCurrentGroup+1) + "面0张");

            groupMap = new HashMap<>();
            groupMap.put(mCurrentGroup, new ArrayList<>());
        }


        // Subscribed last, after groupMap exists, since results are handled against it.
        subscribeTakePictureEvents();
    }

    @SuppressLint("CheckResult")
    private void subscribeTakePictureEvents() {


        // Every image add or delete, whether from the camera worker, a gallery pick or the delete
        // dialog, arrives here; the subscription ends at DESTROY.
        RxBus.getInstance().toFlowable(TakePictureResult.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)) //生命周期管理
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(takePictureResult ->
                        {
                            handleTakePictureResult(takePictureResult);

                        }
                );

    }

    @SuppressLint("CheckResult")
    public static void start(Activity context, Bundle bundle) {
        // Launches for a result with request code 200 and slides the screen up from the bottom;
        // bundle becomes the extras that onCreate reads.
        Intent intent = new Intent(context, CameraOptionalActivity.class);

        intent.putExtras(bundle);

        context.startActivityForResult(intent, 200);
        context.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }


    private void initViews() {
        mSurfaceView = (SurfaceView) findViewById(R.id.my_surfaceView);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        btnTakePhoto = (ImageView) findViewById(R.id.btnTakePhoto);
        tvCloumn = (TextView) findViewById(R.id.tvCloumn);
        cameraLine = (CameraLine) findViewById(R.id.cameraLine);
        imgSureCamera = (ImageView) findViewById(R.id.imgSureCamera);
        imgThumbnail = (ImageView) findViewById(R.id.imgThumbnail);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        llHeapsNext = (LinearLayout) findViewById(R.id.llHeapsNext);
        mosiacViewLeft = (ImageView) findViewById(R.id.mosiacViewLeft);
        mosiacViewTop = (ImageView) findViewById(R.id.mosiacViewTop);
        rgChoiceSheet = (RadioGroup) findViewById(R.id.rgChoiceSheet);
        rbOnesheet = (RadioButton) findViewById(R.id.rbOnesheet);
        rbTwosheet = (RadioButton) findViewById(R.id.rbTwosheet);
        rbThreesheet = (RadioButton) findViewById(R.id.rbThreesheet);

        // One photo per column is the default, matching the initial itemSize of 1.
        rbOnesheet.setChecked(true);
        llHeapsNext.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        mSurfaceView.setOnClickListener(this);
        imgSureCamera.setOnClickListener(this);
        imgThumbnail.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        // The sheet count is chosen before shooting; refreshUi hides this group once any photo
        // exists and shows it again at zero, so itemSize does not change in the middle of a
        // column.
        rgChoiceSheet.setOnCheckedChangeListener((group, checkedId) -> {
            if (rbOnesheet.isChecked()) {
                itemSize = 1;
            } else if (rbTwosheet.isChecked()) {
                itemSize = 2;
            } else if (rbThreesheet.isChecked()) {
                itemSize = 3;
            }

            // Resets the counter text to the first column with no photos.
            if (itemSize > 1) {
                if (sceneType == 3) {
                    tvCloumn.setText("第 1 面 第 1 列 0 张");
                } else {
                    tvCloumn.setText("第 1 列 0 张");
                }
            } else {
                if (sceneType == 3) {
                    tvCloumn.setText("第 1 面 0 张");
                } else {
                    tvCloumn.setText("0 张");
                }
            }
        });
    }

    private Camera.CameraInfo cameraInfo;


    /**
     * Any failure to open, for example while another client holds the camera, yields null, and
     * startPreview then does nothing.
     */
    private Camera openCamera(int type) {
        Camera camera = null;
        try {
            camera = Camera.open(type);
        } catch (Exception e) {
            // 打开失败时返回null
        }
        return camera;
    }

    /**
     * Redraws the thumbnail, the buttons, the counter text and the grid overlays from the current
     * list, which is the current group's list in group mode and imagePaths otherwise.
     */
    private void refreshUi() {

        if (imagePaths == null) {
            return;
        }

        if (sceneType == 3) {
            if (groupMap == null) {
                return;
            }
            // The newest image of the group becomes the thumbnail; the delete and confirm buttons
            // appear only when there is something to act on.
            if (groupMap.get(mCurrentGroup).size() > 0) {
                imgThumbnail.setVisibility(View.VISIBLE);
                imgSureCamera.setVisibility(View.VISIBLE);
                ImageLoader.onDisplayImageGlide(
                        hostActivity,
                        imgThumbnail,
                        groupMap.get(mCurrentGroup).get(groupMap.get(mCurrentGroup).size() - 1));

                imgDelete.setVisibility(View.VISIBLE);
                rgChoiceSheet.setVisibility(View.INVISIBLE);
            } else {
                imgDelete.setVisibility(View.INVISIBLE);
                imgThumbnail.setVisibility(View.INVISIBLE);
                imgSureCamera.setVisibility(View.INVISIBLE);
                rgChoiceSheet.setVisibility(View.VISIBLE);
            }

            // With one photo per column, the left overlay marks that at least one shot exists.
            if (itemSize == 1) {
                tvCloumn.setText("第 " + (mCurrentGroup+1) + " 面 " + groupMap.get(mCurrentGroup).size() + " 张");
                if (groupMap.get(mCurrentGroup).size() > 0) {
                    mosiacViewLeft.setVisibility(View.VISIBLE);
                } else {
                    mosiacViewLeft.setVisibility(View.INVISIBLE);
                }

            } else {

                // Column numbers are 1-based: with itemSize 3 and 4 photos, 4 / 3 + 1 = 2 and the
                // count shown is 4 - (2 - 1) * 3 = 1; at exactly 3 photos the label already moves
                // to column 2 with 0.
                int disColnumn = groupMap.get(mCurrentGroup).size()/itemSize+1;

                if(disColnumn==1){
                    tvCloumn.setText("第 "+(mCurrentGroup+1)+" 面 第 "+ (disColnumn) + " 列 " + groupMap.get(mCurrentGroup).size() + " 张");

                }else {
                    tvCloumn.setText("第 "+(mCurrentGroup+1)+" 面 第 " + (disColnumn) + " 列 " + (groupMap.get(mCurrentGroup).size()-(disColnumn-1)*itemSize) + " 张");
                }

                if (groupMap.get(mCurrentGroup).size() > 0) {
                    // A full column, where the size divides by itemSize, shows the left overlay; a
                    // partly filled column shows the top overlay instead.
                    if (groupMap.get(mCurrentGroup).size() %itemSize == 0) {
                        mosiacViewTop.setVisibility(View.INVISIBLE);
                        mosiacViewLeft.setVisibility(View.VISIBLE);
                    } else {
                        mosiacViewTop.setVisibility(View.VISIBLE);
                        mosiacViewLeft.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mosiacViewTop.setVisibility(View.INVISIBLE);
                    mosiacViewLeft.setVisibility(View.INVISIBLE);
                }


            }


        } else {

            // The same rules as in group mode, applied to imagePaths.
            if (itemSize == 1) {
                tvCloumn.setText(imagePaths.size() + " 张");
                if (imagePaths.size() > 0) {
                    mosiacViewLeft.setVisibility(View.VISIBLE);
                } else {
                    mosiacViewLeft.setVisibility(View.INVISIBLE);
                }
            } else {
                // Same column arithmetic as above: itemSize 2 with 5 photos gives column 3 holding
                // 1.
                int disColunm = imagePaths.size()/itemSize+1;
                if(disColunm==1){
                    tvCloumn.setText("第 " + (disColunm) + " 列 " + imagePaths.size() + " 张");
                }else {
                    tvCloumn.setText("第 " + (disColunm) + " 列 " + (imagePaths.size()-(disColunm-1)*itemSize) + " 张");

                }

                if (imagePaths.size() > 0) {
                    if (imagePaths.size() %itemSize == 0) {
                        mosiacViewTop.setVisibility(View.INVISIBLE);
                        mosiacViewLeft.setVisibility(View.VISIBLE);
                    } else {
                        mosiacViewTop.setVisibility(View.VISIBLE);
                        mosiacViewLeft.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mosiacViewTop.setVisibility(View.INVISIBLE);
                    mosiacViewLeft.setVisibility(View.INVISIBLE);
                }

            }


            if (imagePaths.size() > 0) {
                imgThumbnail.setVisibility(View.VISIBLE);
                imgSureCamera.setVisibility(View.VISIBLE);
                ImageLoader.onDisplayImageGlide(
                        hostActivity,
                        imgThumbnail,
                        imagePaths.get(imagePaths.size() - 1));
                imgDelete.setVisibility(View.VISIBLE);
                rgChoiceSheet.setVisibility(View.INVISIBLE);
            } else {
                //删除图标消失，那么组群图标以及确定图标也需要消失
                imgDelete.setVisibility(View.INVISIBLE);
                imgThumbnail.setVisibility(View.INVISIBLE);
                imgSureCamera.setVisibility(View.INVISIBLE);
                rgChoiceSheet.setVisibility(View.VISIBLE);
            }

        }
    }

    private void startPreview(Camera camera, SurfaceHolder holder) {
        // Does nothing without a camera, as when openCamera failed.
        if (camera == null) {
            return;
        }
        try {
            // configurePreview runs on every start, so the orientation and preview size follow
            // each surface change.
            configurePreview(camera);
            camera.setPreviewDisplay(holder);
            // Called after configurePreview, so the display orientation set here is the one
            // applied last.
            CameraUtil.getInstance().setCameraDisplayOrientation(this, Camera.CameraInfo.CAMERA_FACING_BACK, camera);
            // Every frame passes through onPreviewFrame, but only a frame flagged by SAVING is
            // kept.
            camera.setPreviewCallback((byte[] data, Camera camera1) ->
                    onPreviewFrame(data, camera1));
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the shutter is usable and returnResult may proceed; set on the UI thread by
     * enableCapture and disableCapture.
     */
    private boolean canSave;

    /**
     * 请求保存时把当前预览帧旋转后存为图片文件
     */
    private void onPreviewFrame(byte[] data, Camera camera) {
        // SAVING is cleared before the work is queued, so the frames that follow are ignored until
        // requestSave sets it again.
        if (SAVING == 1) {
            SAVING = 0;
            // The size is read here, since the camera may be released before the task runs.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            modelBatchThread.execute(new Runnable() {
                @Override
                public void run() {

                    String takePhotoPath = FileUtils.genFileName("-common");
                    int Width = previewSize.width;
                    int Height = previewSize.height;

                    // The buffer is NV21, the Camera API's default preview format, which this code
                    // never changes, and it is read with the size captured above.
                    YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21  // 源数据的格式。必须为 NV21 或者 YUY2
                              ,
                            Width, Height,  // 源数据的长宽
                            null); // 可以选择通过该矩形截取原始数据。null表示不截取

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The full-frame JPEG at quality 100 is only an intermediate for
                    // BitmapFactory; the saved file is encoded again at quality 80 after rotation.
                    yuvImage.compressToJpeg(new Rect(0, 0, Width, Height), 100, baos);

                    byte[] bytsData = baos.toByteArray();
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytsData, 0, bytsData.length);
                    Bitmap saveBitmap = rotateBitmap(bmp);

                    // try-with-resources closes the stream even when compress fails.
                    try (FileOutputStream fos = new FileOutputStream(takePhotoPath)) {

                        saveBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                        fos.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing is posted for a frame that was not written.
                        postEnableCapture();
                        return;
                    } finally {
                        // The rotated bitmap is freed whether or not the write worked.
                        if (saveBitmap != null) {
                            saveBitmap.recycle();
                        }
                    }


                   path = "file://" + takePhotoPath;


                    // Sent only after the file is fully written, so the subscriber never sees a
                    // partial image.
                    RxBus.getInstance().post(new TakePictureResult(path, true));

                    // The shutter comes back only after this frame is done, so a second capture
                    // cannot overlap it.
                    postEnableCapture();
                }
            });
        }
    }

    /**
     * Rotates clockwise about the centre by getPhotoRotation; createBitmap sizes the output to the
     * rotated bounds, so a 1920x1080 frame at 90 degrees becomes 1080x1920.
     */
    private Bitmap rotateBitmap(Bitmap bmp) {
        Bitmap saveBitmap;
        int angle = getPhotoRotation();
        KLog.d("CameraActivity", "角度====" + angle);
        Matrix matrix = new Matrix();
        //这里的旋转角度是顺时针的。
        matrix.setRotate(angle, bmp.getWidth() / 2, bmp.getHeight() / 2);
        saveBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        return saveBitmap;
    }

    /**
     * Finish this Activity with animation
     */
    private void closeWithAnimation() {
        // The exit animation is set right after finish so that it applies to this transition.
        finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }


    /**
     * 依据摄像头方位设置角度
     *
     * @param camera the camera object
     */
    private void updateDisplayOrientation(Camera camera) {
        // Always reads the back camera's info, the camera that openCamera is given.
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);

        int rotation = this.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        // Maps the Surface rotation constant to degrees; a screen locked to portrait normally
        // reports 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int result;
        // Back camera example: sensor 90 and display 0 give (90 - 0 + 360) % 360 = 90; the front
        // branch mirrors the sum, so 270 + 0 gives (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // 对于处于镜像的前置摄像头来说，左右是反的
            result = (360 - result) % 360;
        } else {
            // 否则后置摄像头的旋转角度都是逆时针旋转固定的角度
            result = (info.orientation - degrees + 360) % 360;
        }

        // Saved photos use the back-camera formula whatever the facing, combined with
        // displayrotation in getPhotoRotation.
        realOrientation = (info.orientation - degrees + 360) % 360;
        displayrotation = degrees;
        camera.setDisplayOrientation(result);
        KLog.i("CameraActivity", "displayOrientation:" + result);
    }


    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // The preview callback is removed before stopping so that no frame arrives for a released
        // camera; the null field is what onResume checks before reopening.
        if (camera != null) {

            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Every focus request, whether from the shutter, a preview tap or the focus sensor, goes
     * through the same callback; whether a frame is saved depends only on index_takephoto_state.
     */
    public void focusAt(boolean countdown, Point pFocus) {

        startAutoFocus(autoFocusCallback);
    }

    /**
     * Reused for every focus attempt, including the retry it starts itself.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

            // Cancelling releases the focus lock, which lets continuous-picture focusing resume.
            camera.cancelAutoFocus();

            if (success) {

                //拍照按钮按下后对焦成功，请求保存
                if (index_takephoto_state == 0) {
                    // Only a pending shutter request arms a save; refocus taps pass through.
                    requestSave();
                }

                // After a success, continuous-picture is restored where the camera supports it,
                // since the failure branch may have left the mode on auto.
                Camera.Parameters parameters = camera.getParameters();
                String focusMode = parameters.getFocusMode();
                if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)
                        && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                }

                KLog.i("CameraActivity", "focus success");
            } else {
                // A failed focus switches to auto and retries with this same callback, so a
                // pending capture waits, with the shutter disabled, until some focus succeeds.
                KLog.i("CameraActivity", "continuous focus failed, switch to auto focus mode");
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * Returns false when there is no camera or when autoFocus throws.
     */
    private boolean startAutoFocus(Camera.AutoFocusCallback callback) {
        if (camera == null) {

            return false;
        }

        try {
            camera.autoFocus(callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Re-enables the shutter and swaps both icons back; it touches views, so code off the UI
     * thread goes through postEnableCapture.
     */
    private void enableCapture() {

        canSave = true;
        imgSureCamera.setImageResource(R.mipmap.sure_camera);
        btnTakePhoto.setEnabled(canSave);
        btnTakePhoto.setImageResource(R.mipmap.take_picture);
    }

    /**
     * Runs as soon as the shutter is tapped, so the button cannot queue a second request while
     * focusing and saving.
     */
    private void disableCapture() {
        canSave = false;
        imgSureCamera.setImageResource(R.mipmap.unasure_camera);
        btnTakePhoto.setEnabled(canSave);
        btnTakePhoto.setImageResource(R.mipmap.take_picture_disabled);
    }

    /**
     * runOnUiThread lets the worker task in onPreviewFrame reach the views; on the UI thread it
     * runs immediately.
     */
    private void postEnableCapture() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableCapture();
            }
        });

    }

    private void postDisableCapture() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disableCapture();
            }
        });

    }

    /**
     * Arms the next preview frame for saving and frees the shutter state; the button itself stays
     * disabled until the frame is written.
     */
    private void requestSave() {
        if (index_takephoto_state == 0) {
            SAVING = 1;
            index_takephoto_state = -1;
        }
    }

    // 退出时删除已拍摄的图片
    public void deleteCapturedImages() {
        // Deletes the files in imagePaths and watermarkPaths and finishes without setResult, so
        // the caller gets RESULT_CANCELED.
        for (int i = 0; i < imagePaths.size(); i++) {
            BitmapUtils.deleteImageWithPath(hostActivity, imagePaths.get(i));
        }
        for (int i = 0; i < watermarkPaths.size(); i++) {
            BitmapUtils.deleteImageWithPath(hostActivity, watermarkPaths.get(i));
        }

        // Finishing here is also what ends the screen on a back press and on the close button.
        closeWithAnimation();


    }


    private void confirmDelete(View v) {
        deleteDialog.dismiss();
        // A null path with isAdd false asks handleTakePictureResult to drop the newest image.
        RxBus.getInstance().post(new TakePictureResult(null, false));
    }

    private void cancelDelete(View v) {
        deleteDialog.dismiss();
    }


    /**
     * Applies an add or a delete to imagePaths, the current group and the watermark copies, then
     * redraws; only the last image can be deleted.
     */
    private void handleTakePictureResult(TakePictureResult takePictureResult) throws Exception {

        List<String> selectList = null;

        // In other modes selectList stays null, and each use of it below sits under the same mode
        // check.
        if (sceneType == 3) {
            selectList = groupMap.get(mCurrentGroup);
        }


        if (takePictureResult.isAdd) {
            // Added before addWatermark, so the watermark copy lands at the same index in
            // watermarkPaths.
            imagePaths.add(takePictureResult.mPath);
            if (enableWatermark) {
                addWatermark(takePictureResult.mPath);
            }

            if (sceneType == 3) {
                // selectList is the map's own list, so put just stores the same reference back.
                selectList.add(takePictureResult.mPath);
                groupMap.put(mCurrentGroup, selectList);
            }


            // 先添加后刷新UI

        } else {
            // 先删除后刷新UI
            if (sceneType == 3) {
                // Group mode deletes the file of the group's last image, which is also the last
                // entry of imagePaths.
                BitmapUtils.deleteImageWithPath(hostActivity, selectList.get(selectList.size() - 1));

                selectList.remove(selectList.size() - 1);
                groupMap.put(mCurrentGroup, selectList);
            } else {
                BitmapUtils.deleteImageWithPath(hostActivity, imagePaths.get(imagePaths.size() - 1));

            }


            // Removing the last imagePaths entry is right in both modes, because the current group
            // is always the tail of imagePaths.
            imagePaths.remove(imagePaths.size() - 1);
            if (enableWatermark) {
                // The matching watermark copy is removed from the list and its file deleted in one
                // call.
                BitmapUtils.deleteImageWithPath(hostActivity, watermarkPaths.remove(watermarkPaths.size() - 1));
            }
        }
        refreshUi();
    }


    /**
     * The dialog is built once, and its buttons are bound again on each show.
     */
    private void showDeleteDialog() {

        if (deleteDialog == null) {
            deleteDialog = new MaterialDialog(hostActivity);
            deleteDialog.setMessage(R.string.delete_last_image);
        }

        deleteDialog.setNegativeButton(R.string.lm_cancle, this::cancelDelete);
        deleteDialog.setPositiveButton(R.string.lm_ok, this::confirmDelete);

        deleteDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful gallery pick, request 1000 from the triple tap, is handled.
        if (requestCode == 1000
                && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // Resolves the picked content URI to a file path through the media store's DATA
            // column.
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String imagePath = "file://" + c.getString(columnIndex);
            KLog.d("CameraActivity", "相册图片路径====" + imagePath);
            c.close();
            RxBus.getInstance().post(new TakePictureResult(imagePath, true));
        }
    }

    /**
     * Writes a copy of the image at path with the watermark text drawn by
     * ImageUtil.drawTextToRightBottom, then records the copy's path.
     */
    private void addWatermark(String path){

        String takePhotoPath = FileUtils.genFileName("-wm");

        // FileUtils.getDiskBitmap is given a plain path, so the scheme is stripped first.
        Bitmap bitmap= FileUtils.getDiskBitmap(path.replace("file://",""));

        // The drawn text is the address, a space and the time, joined in that order.
        FileUtils.saveImgToDisk(takePhotoPath, ImageUtil.drawTextToRightBottom(this,bitmap,waterAddress+" "+waterTime
        ,14, ContextCompat.getColor(this,R.color.color_red_text),10,10));

        watermarkPaths.add(takePhotoPath);

    }


}
