/*
 * Runs an ARCore/Sceneform camera screen that anchors to a tracked plane, saves each shot together
 * with plane-relative measurement data, and hands the resulting photo paths back to the caller. A
 * shutter tap goes through ScreenShot.takePhoto to onPhotoTaken and capturePlanePhoto. That step
 * casts rays through the four screen corners onto a wide box around the plane anchor. It then
 * saves the cropped camera image with those points and the camera and anchor matrices, and posts a
 * TakePictureResult on RxBus. onTakePictureResult updates imagePaths, the per-page lists and the
 * thumbnail, count and delete controls; deletions post the same event with isAdd false.
 */
package com.torlario.cameralibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ar.core.Anchor;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.NotYetAvailableException;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.RenderableDefinition;
import com.google.ar.sceneform.rendering.ShapeFactory;
import com.google.ar.sceneform.rendering.Vertex;
import com.google.ar.sceneform.ux.BaseArFragment;
import com.torlario.cameralibrary.CameraSnap;
import com.torlario.cameralibrary.R;
import com.torlario.cameralibrary.base.BaseActivity;
import com.torlario.cameralibrary.helper.BitmapUtils;
import com.torlario.cameralibrary.helper.Constants;
import com.torlario.cameralibrary.helper.ImageLoader;
import com.torlario.cameralibrary.helper.ImageUtil;
import com.torlario.cameralibrary.helper.RxBus;
import com.torlario.cameralibrary.helper.RxUtil;
import com.torlario.cameralibrary.helper.ScreenShot;
import com.torlario.cameralibrary.helper.ToastUtil;
import com.torlario.cameralibrary.model.TaskImageBean;
import com.torlario.cameralibrary.model.event.TakePictureResult;
import com.torlario.cameralibrary.ui.fragment.LMARFragment;
import com.socks.library.KLog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * <pre>
 *     desc  : ar拍照activity
 * </pre>
 */
public class ArOldCameraActivity extends BaseActivity implements BaseArFragment.OnSessionInitializationListener, View.OnClickListener {

    /**
     * Replaced by a new fragment on each page change, which starts a new session that is reported
     * through onSessionInitialization.
     */
    private LMARFragment arFragment = null;
    private RelativeLayout container = null;//预览控件
    private ImageView thumbnailView, sureCameraView, deleteView;//缩略图控件 ，确认照片控件，删除控件
    private List<String> imagePaths = new ArrayList<>();//本次拍照图片路径
    /**
     * Keyed by the last value of a photo's coordinate list, which is the rotated z of its last
     * corner hit, and mapped to the unprefixed saved path.
     */
    private Map<Float, String> pathsByAngle = new TreeMap<>();//最后坐标值对应图片路径
    private TextView countText;//图片个数
    private ModelRenderable debugCubeRenderable;
    private AnchorNode anchorNode;
    private final static Color transparentColor = new Color(0.9f, 0.1f, 0.1f, 0.5f);
    private Plane trackingPlane;
    private Toast toast;
    /**
     * One entry for each capture that passed the corner check, holding its translucent quad node
     * or null when none could be built; cleared on page change.
     */
    List<Node> sceneNodes = new ArrayList<>();
    private Session session;
    private Bundle extras;
    /**
     * Zero-based; shown to the user as pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Only created in group mode, mapping each page index to the prefixed paths taken on that
     * page; stays null otherwise.
     */
    private Map<Integer, List<String>> pagePaths = null;
    private LinearLayout heapsNextLayout;
    private boolean groupEnabled = false;
    private Material debugMaterial;
    private boolean cubeVisible = false;
    private MaterialDialog deleteDialog;
    private Material transparentMaterial;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_arcamera);
        container = (RelativeLayout) findViewById(R.id.container);
        showArFragment();
        thumbnailView = (ImageView) findViewById(R.id.imgThumbnail);
        countText = (TextView) findViewById(R.id.tvCloumn);
        sureCameraView = (ImageView) findViewById(R.id.imgSureCamera);
        deleteView = (ImageView) findViewById(R.id.imgDelete);
        heapsNextLayout = (LinearLayout) findViewById(R.id.llHeapsNext);
        groupEnabled = getIntent().getBooleanExtra("enable_group", false);
        extras = getIntent().getExtras();
        findViewById(R.id.btnTakePhoto).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        sureCameraView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        heapsNextLayout.setOnClickListener(this);
        // Group mode starts on page one with an empty list, so onTakePictureResult can append to
        // pagePaths.get(pageIndex) right away.
        if (groupEnabled) {
            heapsNextLayout.setVisibility(View.VISIBLE);
            countText.setText("第" + (pageIndex + 1) + "面0张");
            pagePaths = new HashMap<>();
            pagePaths.put(pageIndex, new ArrayList<String>());
        }
        // Subscribing before any capture makes sure the event posted by capturePlanePhoto has a
        // receiver.
        subscribeTakePictureEvents();
        // The material is built asynchronously; until it arrives, createModelNode returns null and
        // photos get no quad.
        createTransparentMaterial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
        // Closes the session stored by the latest onSessionInitialization.
        if (session != null) {
            session.close();
        }
    }

    @Override
    public void onSessionInitialization(Session session) {
        this.session = session;
        CameraConfigFilter cameraConfigFilter = new CameraConfigFilter(session);
        List<CameraConfig> supportedCameraConfigs = session.getSupportedCameraConfigs(cameraConfigFilter);
        for (int i = 0; i < supportedCameraConfigs.size(); i++) {
            if (supportedCameraConfigs.get(i).getImageSize().getHeight() >= 1080 && supportedCameraConfigs.get(i).getImageSize().getWidth() >= 1080) {
                session.setCameraConfig(supportedCameraConfigs.get(i));
                break;
            }
        }
    }

    private void storeTransparentMaterial(Material material) {
        // Keeps a copy of the asynchronously built material; every quad built afterwards shares
        // it.
        transparentMaterial = material.makeCopy();
    }

    private void dismissDeleteDialog(View view) {
        deleteDialog.dismiss();
    }

    /**
     * Reached only through the dialog, which is offered only when imagePaths is not empty.
     */
    private void onDeleteLastConfirmed(View view) {
        deleteDialog.dismiss();
        // The last node in sceneNodes belongs to the last photo; it is null when that photo's mark
        // could not be built. The posted event with isAdd false then deletes that photo's file and
        // path.
        if (sceneNodes.get(sceneNodes.size() - 1) != null) {
            arFragment.getArSceneView().getScene().removeChild(sceneNodes.get(sceneNodes.size() - 1));
        }
        sceneNodes.remove(sceneNodes.size() - 1);
        RxBus.getInstance().post(new TakePictureResult(null, false));
    }

    /**
     * 提交照片
     */
    private void submitPictures() {
        TaskImageBean taskImageBean = new TaskImageBean();
        taskImageBean.setUpdateCount(0);
        taskImageBean.setTotalCount(imagePaths.size());
        List<TaskImageBean.Image> images = new ArrayList<>();
        TaskImageBean.Image image;
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            image = new TaskImageBean().new Image();
            image.setLocalPath(imagePaths.get(i));
            paths.add(imagePaths.get(i).replace("file://", ""));
            images.add(image);
        }
        taskImageBean.setImages(images);
        Intent intent = new Intent();
        // The bean is added to the extras the activity was launched with, so the caller gets those
        // extras back along with it.
        extras.putSerializable("taskbean", taskImageBean);
        intent.putExtras(extras);
        this.setResult(Activity.RESULT_OK, intent);

        // The optional CameraSnap callback receives the plain paths with true for submitted;
        // discardPictures sends false instead.
        if (CameraSnap.getInstance().getLocalPathCall() != null) {
            CameraSnap.getInstance().getLocalPathCall().setImagepath(paths, true);
        }
        finishActivity();
    }

    /**
     * Returns the first plane ARCore currently tracks, swapped for the plane that subsumed it
     * after a merge, or null when none is tracked.
     */
    private Plane findTrackingPlane() {
        for (Plane plane : session.getAllTrackables(Plane.class)) {
            if (plane.getTrackingState() == TrackingState.TRACKING) {
                if (plane.getSubsumedBy() != null) {
                    plane = plane.getSubsumedBy();
                }
                return plane;
            }
        }
        return null;
    }

    /**
     * 初始化ArFragment
     *
     */
    private void showArFragment() {
        // Each call replaces whatever fragment sits in rlContainer; the listener is set right
        // after, so the new session is reported here.
        arFragment = new LMARFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rlContainer, arFragment)
                .commit();
        arFragment.setOnSessionInitializationListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void createTransparentMaterial() {
        // Tints the translucent quads with the app's background color.
        MaterialFactory.makeTransparentWithColor(this, new Color(getColor(R.color.color_background)))
                .thenAccept(this::storeTransparentMaterial);
    }

    /**
     * 图片拍摄处理
     */
    private void subscribeTakePictureEvents() {
        // Results are handled on the schedulers set by RxUtil.rxSchedulerHelper, and only until
        // the activity is destroyed.
        RxBus.getInstance().toFlowable(TakePictureResult.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.rxSchedulerHelper())
                .subscribe(this::onTakePictureResult);
    }

    private void showDeleteDialog() {
        // The dialog is built once; its buttons are rebound on every show.
        if (deleteDialog == null) {
            deleteDialog = new MaterialDialog(this);
            deleteDialog.setMessage(R.string.delete_last_image);
        }
        deleteDialog.setNegativeButton(R.string.lm_cancle, this::dismissDeleteDialog);
        deleteDialog.setPositiveButton(R.string.lm_ok, this::onDeleteLastConfirmed);
        deleteDialog.show();
    }

    /**
     * Deletes every photo taken during this visit, across all pages, reports their plain paths
     * with false and closes without setting a result.
     */
    public void discardPictures() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            paths.add(imagePaths.get(i).replace("file://", ""));
            //删除已拍摄图片
            BitmapUtils.deleteImageWithPath(this, imagePaths.get(i));
        }
        if (CameraSnap.getInstance().getLocalPathCall() != null) {
            CameraSnap.getInstance().getLocalPathCall().setImagepath(paths, false);
        }
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        discardPictures();
        CameraSnap.getInstance().setCallback(null);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            discardPictures();
        } else if (id == R.id.btnTakePhoto) {
            takeScreenshot();
        } else if (id == R.id.imgSureCamera) {
            sureCameraView.setVisibility(View.GONE);
            submitPictures();
        } else if (id == R.id.imgThumbnail) {
            // Opens the preview on the newest photo, index imagePaths.size() - 1.
            ImagePreviewActivity.start(this, (ArrayList<String>) imagePaths, imagePaths.size() - 1,
                    1003, -1,
                    0, 1);
        } else if (id == R.id.imgDelete) {
            // Offering the dialog only when a photo exists gives the delete handler a last entry
            // to remove.
            if (imagePaths.size() >= 1) {
                showDeleteDialog();
            }
        } else if (id == R.id.llHeapsNext) {
            // A page cannot be left empty before moving on.
            if (pagePaths.get(pageIndex).size() == 0) {
                ToastUtil.shortShow("本页照片不能为空");
                return;
            }
            pageIndex += 1;
            countText.setText("第" + (pageIndex + 1) + "面" + 0 + "张");
            // Index 3 is the fourth page, so the next button disappears there and at most four
            // pages can be filled.
            if (pageIndex == 3) {
                heapsNextLayout.setVisibility(View.INVISIBLE);
            }
            pagePaths.put(pageIndex, new ArrayList<String>());
            // The new page has no photo to delete yet.
            deleteView.setVisibility(View.INVISIBLE);

            // Entries are null for photos whose quad could not be built, hence the check before
            // removal.
            for (int i = 0; i < sceneNodes.size(); i++) {
                if (sceneNodes.get(i) != null) {
                    arFragment.getArSceneView().getScene().removeChild(sceneNodes.get(i));
                }
            }

            // Clearing the anchor and plane makes the first capture on the new page find a plane
            // and anchor afresh. imagePaths still keeps the earlier pages' photos.
            sceneNodes.clear();
            anchorNode = null;
            trackingPlane = null;
            //重新初始化ArFragment
            showArFragment();
        }
    }

    /**
     * 结束Activity
     */
    private void finishActivity() {
        finish();
    }

    private void onPhotoTaken(boolean result, Bitmap bitmap) {
        // The bitmap is ignored, since capturePlanePhoto reads the ARCore camera image instead. It
        // runs on the UI thread because it touches the scene and the views.
        runOnUiThread(() -> capturePlanePhoto(result));
    }


    private void capturePlanePhoto(boolean isHit) {
        // A false result from the screenshot step ends the capture with nothing saved.
        if (!isHit) {
            return;
        }

        ArSceneView arSceneView = arFragment.getArSceneView();
        Frame currentFrame = arSceneView.getArFrame();
        if (currentFrame == null) {
            return;
        }

        int viewWidth = container.getWidth();
        int viewHeight = container.getHeight();

        // The anchor is created once and reused, so later photos' coordinates share the first
        // photo's plane frame. It is reset on page change, when the first capture fails, or when
        // all photos are deleted outside group mode.
        if (anchorNode == null) {
            if (trackingPlane == null) {
                trackingPlane = findTrackingPlane();
            }

            if (trackingPlane == null) {
                showToast("未检测到平面");
                return;
            }

            anchorNode = createAnchorNode(trackingPlane);

            // In debug builds a cube of 100 by 100 units and 0.001 thick is built to show the hit
            // area; it is attached only when cubeVisible is set.
            if (Constants.ISDEBUG) {
                debugCubeRenderable = ShapeFactory.makeCube(new Vector3(100, 0.001f, 100), new Vector3(0, 0, 0), debugMaterial);
                debugCubeRenderable.setShadowCaster(false);
                debugCubeRenderable.setShadowReceiver(false);
                if (cubeVisible) {
                    anchorNode.setRenderable(debugCubeRenderable);
                }
            }
        }

        // The corners run top-left, bottom-left, bottom-right, top-right; this order lets the
        // later fan triangulation trace the quad's outline.
        List<Float> x = Arrays.asList(0f, 0f, (float) viewWidth, (float) viewWidth);
        List<Float> y = Arrays.asList(0f, (float) viewHeight, (float) viewHeight, 0f);

        List<Vector3> hitResultList = new ArrayList<>();

        String msg = "";
        List<Float> vectors = new ArrayList<>();
        // The anchor pose is read once and reused for the axis log, the angle, the inverse
        // transform and the model matrix.
        Pose pose = anchorNode.getAnchor().getPose();
        msg += String.format("X  (%f, %f, %f)\n", pose.getXAxis()[0], pose.getXAxis()[1], pose.getXAxis()[2]);
        msg += String.format("Y  (%f, %f, %f)\n", pose.getYAxis()[0], pose.getYAxis()[1], pose.getYAxis()[2]);
        msg += String.format("Z  (%f, %f, %f)\n", pose.getZAxis()[0], pose.getZAxis()[1], pose.getZAxis()[2]);

        for (int k = 0; k < x.size(); k++) {
            // Each corner ray is tested against every collider, so earlier photos' quads can be
            // hit too; those hits are skipped below.
            Ray hitTestRay = arSceneView.getScene().getCamera().screenPointToRay(x.get(k), y.get(k));
            ArrayList<HitTestResult> hitTestResults = arSceneView.getScene().hitTestAll(hitTestRay);

            KLog.d("ARCameraActivity", "获取撞击位置得到点数量=" + hitTestResults.size());

            for (int j = 0; j < hitTestResults.size(); j++) {
                HitTestResult hitResult = hitTestResults.get(j);
                Node node = hitResult.getNode();
                KLog.d("ARCameraActivity", "hitNode", node);
                // Only hits on the anchor's thin collision box count.
                if (hitResult.getNode() != null && node != null && node.equals(anchorNode)) {
                    Vector3 worldPoint = hitResult.getPoint();

                    hitResultList.add(worldPoint);

                    float[] anchorNodeXAxis = pose.getXAxis();
                    Vector3 projectXAxis;

                    // The X axis is flattened onto the world XZ plane and flipped when its x is
                    // negative; its angle to this projection measures the tilt out of the
                    // horizontal.
                    if (anchorNodeXAxis[0] < 0) {
                        projectXAxis = new Vector3(-anchorNodeXAxis[0], 0, -anchorNodeXAxis[2]);
                    } else {
                        projectXAxis = new Vector3(anchorNodeXAxis[0], 0, anchorNodeXAxis[2]);
                    }

                    // For an X axis of (0.6, 0.8, 0) the projection is (0.6, 0, 0) and the angle
                    // is about 53.13; y is positive, so it becomes about 306.87.
                    float angle = Vector3.angleBetweenVectors(new Vector3(anchorNodeXAxis[0], anchorNodeXAxis[1], anchorNodeXAxis[2]), projectXAxis);

                    // angleBetweenVectors只会返回[0, 180]
                    if (anchorNodeXAxis[1] > 0) {
                        angle = 360f - angle; // 取[180, 360]
                    }

                    msg += String.format("Angle %f\n", angle);

                    // The angle becomes a rotation about world up. Composing it with the anchor
                    // pose and inverting maps each world hit into that rotated anchor frame, and
                    // its x and z are kept as plane coordinates.
                    Quaternion rotation = Quaternion.axisAngle(Vector3.up(), angle);
                    Pose rotatePose = Pose.makeRotation(rotation.x, rotation.y, rotation.z, rotation.w);

                    msg += String.format("World (%f, %f, %f)\n", worldPoint.x, worldPoint.y, worldPoint.z);

                    float[] oldPos = new float[]{worldPoint.x, worldPoint.y, worldPoint.z};
                    Pose newPose = pose.compose(rotatePose).inverse();
                    float[] newPos = newPose.transformPoint(oldPos);
                    msg += String.format("Rotated (%f, %f, %f)\n", newPos[0], newPos[1], newPos[2]);
                    // Two values per hit, so four corner hits give eight values.
                    vectors.add(newPos[0]);
                    vectors.add(newPos[2]);
                }
            }
        }

        // Fewer than eight values means not every corner landed on the anchor box. On the first
        // photo the anchor is dropped so the next try re-anchors; later photos keep it to stay in
        // the first photo's frame.
        if (vectors.size() < 8) {
            if (imagePaths.size() < 1) {
                arSceneView.getScene().removeChild(anchorNode);
                anchorNode = null;
                showToast("请保证平面检测成功在进行拍摄");
            } else {
                showToast("请保证拍摄角度不要与第一张图片偏差太大");
            }
            return;
        }

        // The quad may be null and is still recorded, so the last sceneNodes entry matches this
        // capture.
        Node modelNode = createModelNode(hitResultList);

        sceneNodes.add(modelNode);

        KLog.d("ARCameraActivity", "msg", msg);

        // 获取当前相机帧图片
        Image cameraImage;
        try {
            // ARCore may not yet have a CPU image for this frame; the capture is then abandoned
            // with a toast.
            cameraImage = currentFrame.acquireCameraImage();
        } catch (NotYetAvailableException e) {
            e.printStackTrace();
            Toast.makeText(this, "拍照异常,请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        int iw = cameraImage.getWidth();
        int ih = cameraImage.getHeight();
        // Crops a full-width band whose height matches the view's aspect ratio. With a 1080x2160
        // view and a 1920x1080 image, ch is 960 and the rect spans rows 60 to 1020. The float
        // conversion keeps the division from truncating.
        int ch = (int) (Float.parseFloat(viewWidth + "") / viewHeight * iw);
        Rect crop = new Rect(0, (ih - ch) / 2, iw, (ih + ch) / 2);

        // 整合拍摄角度和科学计算点位置到exif
        // 投影矩阵+视图矩阵+平移因子矩阵 均为4*4矩阵，存储为一维数据
        List<Float> matrixValues = new ArrayList<>();
        // 拍照时手机的投影矩阵，将相机坐标转换为裁剪坐标
        float[] projectionMatrix = new float[16];
        // Near plane 0.1 and far plane 20; sixteen values each from the projection, view and
        // anchor matrices follow the coordinates.
        currentFrame.getCamera().getProjectionMatrix(projectionMatrix, 0, 0.1f,
                20f);
        for (int i = 0; i < projectionMatrix.length; i++) {
            matrixValues.add(projectionMatrix[i]);
        }

        // 拍照时手机的视图矩阵，将世界坐标转换为相机坐标
        float[] viewMatrix = new float[16];
        currentFrame.getCamera().getViewMatrix(viewMatrix, 0);
        for (int i = 0; i < viewMatrix.length; i++) {
            matrixValues.add(viewMatrix[i]);
        }
        // 虚拟物体的平移因子矩阵，将模型坐标转换为世界坐标
        float[] modelMatrix = new float[16];
        pose.toMatrix(modelMatrix, 0);
        for (int i = 0; i < modelMatrix.length; i++) {
            matrixValues.add(modelMatrix[i]);
        }
        // The stored string is the eight plane coordinates followed by 48 matrix values: 56
        // comma-separated numbers in all.
        String exif = joinValues(vectors, ',') + "," + joinValues(matrixValues, ',');

        //保存拍摄图片到磁盘，并记录图片路径
        String path = ImageUtil.saveImageToDisk(cameraImage, crop, exif, groupEnabled, pageIndex);
        //拍照通过事件转发结果
        RxBus.getInstance().post(new TakePictureResult("file://" + new File(path), true));
        // TreeMap keeps the keys sorted, and a photo with an equal key replaces the earlier path.
        pathsByAngle.put(vectors.get(vectors.size() - 1), path);
        // Closed only after saving, which releases the camera image back to ARCore.
        cameraImage.close();
        KLog.d("ARCameraActivity", "图片路径：" + path);
        KLog.d("ARCameraActivity", "exif信息：" + exif);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeScreenshot() {
        // Called only for its side effect of creating the app's external pictures directory if
        // missing; the returned File is not used.
        getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        ScreenShot.takePhoto(this.arFragment, this::onPhotoTaken);
    }

    private void onTakePictureResult(TakePictureResult result) throws Exception {
        // In group mode this is the same list object held in pagePaths, so the later put calls
        // store it again under the same key.
        List<String> paths = null;
        if (groupEnabled) {
            paths = pagePaths.get(pageIndex);
        }

        if (result.isAdd) {//照片使用
            imagePaths.add(result.mPath);
            if (CameraSnap.getInstance().getLocalPathCall() != null) {
                CameraSnap.getInstance().getLocalPathCall().takePhoto(result.mPath.replace("file://", ""), true);
            }
            if (groupEnabled) {
                paths.add(result.mPath);
                pagePaths.put(pageIndex, paths);
            }
        } else {
            //删除已拍摄图片
            if (groupEnabled) {
                // The file removed is the current page's last, which is also the last of
                // imagePaths, because the delete control is hidden on an empty page.
                BitmapUtils.deleteImageWithPath(this, paths.get(paths.size() - 1));
                paths.remove(paths.size() - 1);
                pagePaths.put(pageIndex, paths);
            } else {
                BitmapUtils.deleteImageWithPath(this, imagePaths.get(imagePaths.size() - 1));
            }
            if (CameraSnap.getInstance().getLocalPathCall() != null) {
                // Runs before the removal below, so the callback gets the path being deleted,
                // stripped of its prefix.
                CameraSnap.getInstance().getLocalPathCall().takePhoto(imagePaths.get(imagePaths.size() - 1).replace("file://", ""), false);
            }
            imagePaths.remove(imagePaths.size() - 1);
        }
        // Group mode shows the current page's count and newest photo; otherwise the totals come
        // from imagePaths.
        if (groupEnabled) {
            int count = pagePaths.get(pageIndex).size();
            if (count > 0) {
                thumbnailView.setVisibility(View.VISIBLE);
                sureCameraView.setVisibility(View.VISIBLE);
                ImageLoader.onDisplayImageGlide(this, thumbnailView, pagePaths.get(pageIndex).get(pagePaths.get(pageIndex).size() - 1));
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.INVISIBLE);
                thumbnailView.setVisibility(View.INVISIBLE);
                sureCameraView.setVisibility(View.INVISIBLE);
            }
            countText.setText("第" + (pageIndex + 1) + "面" + count + "张");
        } else {
            countText.setText(imagePaths.size() + " 张");
            if (imagePaths.size() > 0) {
                thumbnailView.setVisibility(View.VISIBLE);
                sureCameraView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                ImageLoader.onDisplayImageGlide(this, thumbnailView, imagePaths.get(imagePaths.size() - 1));
            } else {
                thumbnailView.setVisibility(View.INVISIBLE);
                sureCameraView.setVisibility(View.INVISIBLE);
                deleteView.setVisibility(View.INVISIBLE);
                // With no photos left the anchor is dropped, so the next capture creates a new
                // one.
                if (anchorNode != null) {
                    arFragment.getArSceneView().getScene().removeChild(anchorNode);
                    anchorNode = null;
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private Node createModelNode(List<Vector3> hitResultList) {
        List<AnchorNode> modelFaceNodes = new ArrayList<>();

        for (int i = 0; i < hitResultList.size(); i++) {
            AnchorNode modelFaceNode = new AnchorNode();
            modelFaceNode.setWorldPosition(hitResultList.get(i));
            modelFaceNode.setParent(arFragment.getArSceneView().getScene());
            modelFaceNodes.add(modelFaceNode);
        }

        Node modelNode = new Node();

        if (transparentMaterial == null) {
            return null;
        }

        ModelRenderable mRenderable = buildRenderable(modelFaceNodes, transparentMaterial);

        if (mRenderable == null) {
            Toast.makeText(this, "创建model失败", Toast.LENGTH_LONG).show();
            return null;
        }

        modelNode.setParent(arFragment.getArSceneView().getScene());

        mRenderable.setShadowCaster(false);
        mRenderable.setShadowReceiver(false);
        modelNode.setRenderable(mRenderable);
        return modelNode;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private ModelRenderable buildRenderable(List<AnchorNode> modelFaceNodes, Material modelMaterial) {
        Vector3 up = Vector3.up();

        List<Vertex> vertices = new ArrayList<>(modelFaceNodes.size());

        for (int i = 0; i < modelFaceNodes.size(); i++) {
            AnchorNode modelFaceNode = modelFaceNodes.get(i);
            vertices.add(
                    Vertex.builder()
                            .setPosition(modelFaceNode.getWorldPosition())
                            .setNormal(up)
                            .build());
        }

        List<Integer> indices = new ArrayList<>(6);

        // 以第一个顶点为中心扇形三角化
        for (int i = 1; i < vertices.size() - 1; i++) {
            indices.add(0);
            indices.add(i);
            indices.add(i + 1);
        }
        KLog.d("ARCameraActivity", joinValues(indices, ','));

        RenderableDefinition.Submesh submesh =
                RenderableDefinition.Submesh.builder()
                        .setTriangleIndices(indices)
                        .setMaterial(modelMaterial)
                        .build();

        RenderableDefinition definition =
                RenderableDefinition.builder()
                        .setVertices(vertices)
                        .setSubmeshes(Arrays.asList(submesh))
                        .build();

        CompletableFuture<ModelRenderable> modelFuture = ModelRenderable.builder()
                .setSource(definition)
                .build();

        ModelRenderable modelRenderable = null;
        try {
            // Blocks the calling UI thread until the renderable is built; an execution error or
            // interrupt yields null, which createModelNode reports with a toast.
            modelRenderable = modelFuture.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return modelRenderable;
    }

    /**
     * Appends each value followed by the separator, then strips the last separator, so [1.0, 2.5]
     * gives "1.0,2.5". An empty list gives an empty result.
     */
    public String joinValues(List values, char separator) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            value.append(values.get(i));
            value.append(separator);
        }
        KLog.d("ARCameraActivity", "坐标点：" + value.toString());
        if (TextUtils.isEmpty(value.toString())) {
            return "";
        }
        return value.toString().substring(0, value.toString().length() - 1);
    }

    /**
     * Anchors at the plane's center pose and gives the node a box 100 by 150 units wide and 0.001
     * thick, so corner rays hit it well beyond the detected plane.
     */
    private AnchorNode createAnchorNode(Plane plane) {
        Anchor anchor = plane.createAnchor(plane.getCenterPose());
        AnchorNode anchorNode = new AnchorNode(anchor);
        anchorNode.setParent(arFragment.getArSceneView().getScene());
        anchorNode.setCollisionShape(new Box(new Vector3(100f, 0.001f, 150f)));

        return anchorNode;
    }

    /**
     * Reuses one Toast, so a new message replaces the shown text instead of queuing another toast.
     */
    public void showToast(String s) {
        if (toast == null) {
            toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s);
        }
        toast.show();
    }


}
