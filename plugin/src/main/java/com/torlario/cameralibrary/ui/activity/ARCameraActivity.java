/*
 * Runs a portrait AR photo screen that takes pictures only after the renderer reports a detected
 * plane. A shutter tap sets a flag, and the next onDrawFrame call on the GL thread does the
 * capture in captureFrame. That method rejects badly framed shots, saves a cropped image with
 * matrix data as exif, stores a quad in vertexBuffer and posts a TakePictureResult on RxBus.
 * onPictureResult, subscribed in onCreate, consumes those events to update the path lists, the
 * group map, the thumbnail and the CameraSnap callback. A delete posts the same event type with
 * isAdd false. The screen ends through returnResult, or through deleteAllImages, which discards
 * every photo.
 */
package com.torlario.cameralibrary.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.Image;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ar.core.exceptions.ResourceExhaustedException;
import com.torlario.cameralibrary.CameraSnap;
import com.torlario.cameralibrary.R;
import com.torlario.cameralibrary.helper.BitmapUtils;
import com.torlario.cameralibrary.helper.ImageLoader;
import com.torlario.cameralibrary.helper.ImageUtil;
import com.torlario.cameralibrary.helper.RxBus;
import com.torlario.cameralibrary.helper.RxUtil;
import com.torlario.cameralibrary.model.TaskImageBean;
import com.torlario.cameralibrary.model.event.TakePictureResult;
import com.socks.library.KLog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import me.drakeet.materialdialog.MaterialDialog;

public class ARCameraActivity extends ARActivity
    implements View.OnClickListener {

  private TextView vAngle;
  private RelativeLayout container = null;
  private Toast toast;

  /**
   * Holds 4000 bytes, which is 1000 floats; each accepted photo appends 8 floats, so at most 125
   * quads fit before put overflows and the photo is refused.
   */
  private FloatBuffer vertexBuffer = ByteBuffer.allocate(4000)
      .order(ByteOrder.nativeOrder()).asFloatBuffer();

  /**
   * Set once the hint has been cleared after plane detection, so the UI-thread post in onDrawFrame
   * happens only once per group; it is reset when a new group starts.
   */
  private boolean hintCleared = false;

  private TextView grooupCount;
  private TextView hint;
  private ImageView sureCameraImg;
  private TextView switchMode;

  private ImageView imgThumbnail;
  /**
   * Created only when grouping is enabled, keyed by group index, and each list holds only that
   * group's paths; mImagePaths keeps the photos of every group in the order taken.
   */
  private Map<Integer, List<String>> groupPaths = null;
  private boolean isEnabledGroup = false;

  private LinearLayout mLLHeapsNext;

  /**
   * Set by the shutter click and consumed by the next drawn frame, because the capture needs the
   * GL thread's current image and matrices.
   */
  private boolean takePending = false;
  private MaterialDialog mTwoButtonDialog;
  private ImageView imgDelete;
  private List<String> mImagePaths = new ArrayList<String>();
  private Bundle mBundle;

  /**
   * Index of the group being filled, counted from 0, which is why labels show groupIndex + 1.
   */
  private int groupIndex = 0;

  @Override @RequiresApi(api = Build.VERSION_CODES.N) protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_arcamera);

    container = (RelativeLayout) findViewById(R.id.container);

    initSurface(R.id.surfaceview, 1);

    imgThumbnail = (ImageView) findViewById(R.id.imgThumbnail);
    grooupCount = (TextView) findViewById(R.id.tvCloumn);
    hint = (TextView) findViewById(R.id.tvHint);
    vAngle = (TextView) findViewById(R.id.tvAngle);
    switchMode = (TextView) findViewById(R.id.tvSwitchMode);

    sureCameraImg = (ImageView) findViewById(R.id.imgSureCamera);
    imgDelete = (ImageView) findViewById(R.id.imgDelete);
    mLLHeapsNext = (LinearLayout) findViewById(R.id.llHeapsNext);

    isEnabledGroup = getIntent().getBooleanExtra("enable_group", false);
    mBundle = getIntent().getExtras();
    findViewById(R.id.btnTakePhoto).setOnClickListener(this);
    findViewById(R.id.btnClose).setOnClickListener(this);
    imgThumbnail.setOnClickListener(this);
    sureCameraImg.setOnClickListener(this);
    imgDelete.setOnClickListener(this);
    mLLHeapsNext.setOnClickListener(this);
    switchMode.setOnClickListener(this);

    /** 分组模式*/
    if (isEnabledGroup) {
      mLLHeapsNext.setVisibility(View.VISIBLE);
      grooupCount.setText(getString(R.string.lm_group_count, groupIndex + 1, 0));
      groupPaths = new HashMap<Integer, List<String>>();
      groupPaths.put(groupIndex, new ArrayList<String>());
    }
    subscribeResults();
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    if (null != toast) {
      toast.cancel();
    }
  }

  /**
   * Does not call super; deleteAllImages already finishes the activity and reports the discard,
   * and only after that is the callback cleared.
   */
  @Override public void onBackPressed() {
    deleteAllImages();
    CameraSnap.getInstance().setCallback(null);
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.N)
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnClose) {
      deleteAllImages();
    } else if (id == R.id.btnTakePhoto) {
      // The renderer must report a plane first; otherwise the user only gets a toast and no
      // capture is queued.
      if (!arRenderer.planeDetected) {
        showToast(getString(R.string.ar_plane_check_success));
      } else {
        takePending = true;
      }
    } else if (id == R.id.imgSureCamera) {
      sureCameraImg.setVisibility(View.GONE);
      returnResult();
    } else if (id == R.id.imgThumbnail) {
      ImagePreviewActivity.start(this, (ArrayList<String>) mImagePaths, mImagePaths.size() - 1,
          1003, -1, 0, 1);
    } else if (id == R.id.imgDelete) {
      if (mImagePaths.size() >= 1) {
        showDeleteDialog();
      }
    } else if (id == R.id.llHeapsNext) {
      //判断分组是否为空不为空才能跳转下一组

      if (groupPaths.get(groupIndex).size() == 0) {
        showToast(getString(R.string.lm_group_photo_empty));
        return;
      }

      groupIndex++;

      grooupCount.setText("第" + (groupIndex + 1) + "面0张");

      // Hiding the button once index 3 is reached caps grouping at four groups, 0 to 3.
      if (groupIndex == 3) mLLHeapsNext.setVisibility(View.INVISIBLE);

      groupPaths.put(groupIndex, new ArrayList<String>());
      // The new group has no photo to delete yet.
      imgDelete.setVisibility(View.INVISIBLE);
      ((Buffer) vertexBuffer).rewind();
      // Rewinding sets the position to 0, so onDrawFrame stops drawing the previous group's quads
      // and the next captures overwrite them; the file paths are kept in mImagePaths.
      pauseRendering();

      hint.setText(getString(R.string.hint_ar_camera1));
      hintCleared = false;

      vAngle.setVisibility(View.INVISIBLE);
    } else if (id == R.id.tvSwitchMode) {
      CameraActivity.start(ARCameraActivity.this, mBundle);
      finish();
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.N) private void captureFrame() {

    // Four corner pairs (0,0), (0,1), (1,1), (1,0) in one array; FloatBuffer.wrap shares this
    // array, so the checks below read whatever unprojectPoints writes through the buffer.
    float[] points = {
        0, 0, 0, 1, 1, 1, 1, 0
    };
    FloatBuffer result = FloatBuffer.wrap(points);
    unprojectPoints(result, 4);

    // Rejects the shot if the fourth pair's first value is below the first pair's, or the third
    // pair's is below the second's, or either of those spans exceeds 2, or the second values are
    // out of order (points[3] < points[1], points[5] < points[7]).
    if (points[6] < points[0] || points[4] < points[2] || points[6] - points[0] > 2
        || points[4] - points[2] > 2 || points[3] < points[1] || points[5] < points[7]) {

      showToast("请不要拍得太倾斜，不要离太远,也不要横握或者倒拿您对手机");

      return;
    }

    String path;
    Image image = null;
    try {
      image = arRenderer.acquireImage();
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();

      int containerWidth = container.getWidth();
      int containerHeight = container.getHeight();

      // Parsing through a float gives a floating-point ratio instead of integer division, for
      // example 1080 / 1920 = 0.5625.
      float xRatio = Float.parseFloat(containerWidth + "") / containerHeight;

      int maxH = (int) (imageWidth * xRatio);

      // Crops a vertically centred band as tall as the image width times the screen ratio; with a
      // 640x480 image and a 1080x1920 container, maxH is 360 and the rect is (0, 60, 640, 420).
      Rect rect = new Rect(0, (imageHeight - maxH) / 2, imageWidth, (imageHeight + maxH) / 2);

      // Builds 56 comma-separated numbers: the 8 unprojected values, then 16 each from the view,
      // projection and model matrices. The trailing comma is cut off after the loops.
      String exif = "";

      for (int i = 0; i < 8; i++) {

        exif += points[i] + ",";
      }

      for (int i = 0; i < 16; i++) {
        exif += arRenderer.viewMatrix[i] + ",";
      }

      for (int i = 0; i < 16; i++) {
        exif += arRenderer.projectionMatrix[i] + ",";
      }

      for (int i = 0; i < 16; i++) {
        exif += arRenderer.modelMatrix[i] + ",";
      }

      exif = exif.substring(0, exif.length() - 1);

      path = ImageUtil.saveImageToDisk(image, rect, exif, isEnabledGroup, groupIndex);
    } catch (ResourceExhaustedException e) {
      showToast("资源耗尽，请结束当前场景以保存现有工作");
      return;
    } catch (Exception e) {
      // The image is closed only if it was acquired, and the capture is abandoned with a toast.
      e.printStackTrace();
      if (image != null) {
        image.close();
      }
      showToast(getString(R.string.ar_takephoto_error));
      return;
    }

    // Set only after the file has been written, never when framing or saving fails.
    arRenderer.photoTaken = true;

    ((Buffer) result).rewind();

    // result is rewound first so that put copies all 8 floats from position 0, whatever position
    // unprojectPoints left behind.
    try {
      vertexBuffer.put(result);
    } catch (BufferOverflowException bof) {
      // The photo is refused, so its image is closed and its file removed.
      image.close();
      BitmapUtils.deleteImageWithPath(this, path);
      showToast("请勿在同一个场景拍摄太多照片");
      return;
    }


    String pathR = "file://" + new File(path);
    RxBus.getInstance().post(new TakePictureResult(pathR, true));

    image.close();
  }

  @Override public void onDrawFrame(GL10 gl) {
    super.onDrawFrame(gl);

    // The flag is cleared even when captureFrame throws, so a failed capture is not retried on
    // later frames.
    if (takePending) {

      try {
        captureFrame();
      } catch (Exception e) {
        KLog.d("ERR:", "ER", e);
      }

      takePending = false;
    }

    if (!hintCleared
        && arRenderer != null
        && arRenderer.planeDetected
        && hint != null) {
      hintCleared = true;
      // onDrawFrame runs off the UI thread, so the text change is posted to it.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          hint.setText("");
        }
      });
    }

    // Draws only once at least one quad has been stored, that is, when the position has passed 0.
    if (vertexBuffer.position() > 0) {
      float[] color = { 0f, 1f, 0f, 0.5f };
      drawPlanePolygon(vertexBuffer, color);
    }
  }



  /**
   * Events stop at DESTROY; both captureFrame and onDeleteConfirm feed this single handler, so
   * adds and deletes share one update path.
   */
  @SuppressLint("CheckResult") private void subscribeResults() {
    RxBus.getInstance()
        .toFlowable(TakePictureResult.class)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .compose(RxUtil.<TakePictureResult>rxSchedulerHelper())
        .subscribe(this::onPictureResult);
  }

  private void onDeleteConfirm(View v) {
    mTwoButtonDialog.dismiss();
    ((Buffer) vertexBuffer).position(vertexBuffer.position() - 8);
    RxBus.getInstance().post(new TakePictureResult(null, false));
  }

  private void onDeleteCancel(View v) {
    mTwoButtonDialog.dismiss();
  }



  /**
   * The dialog is built once and reused; its buttons are set again on every show.
   */
  private void showDeleteDialog() {
    if (mTwoButtonDialog == null) {
      mTwoButtonDialog = new MaterialDialog(this);
      mTwoButtonDialog.setMessage(R.string.delete_last_image);
    }
    mTwoButtonDialog.setNegativeButton(R.string.lm_cancle, v -> onDeleteCancel(v));
    mTwoButtonDialog.setPositiveButton(R.string.lm_ok, v -> onDeleteConfirm(v));

    mTwoButtonDialog.show();
  }

  /**删除全部照片并关闭页面*/
  public void deleteAllImages() {
    List<String> paths = new ArrayList<String>();
    for (int i = 0; i < mImagePaths.size(); i++) {
      paths.add(mImagePaths.get(i).replace("file://", ""));
      BitmapUtils.deleteImageWithPath(this, mImagePaths.get(i));
    }
    if (CameraSnap.getInstance().getLocalPathCall() != null) {
      CameraSnap.getInstance().getLocalPathCall().setImagepath(paths, false);
    }
    closeActivity();
  }

  private void onPictureResult(TakePictureResult pic) {

    List<String> sampleImages = null;

    // In group mode, additions and removals also apply to the current group's list.
    if (isEnabledGroup) {
      //获取当前分组的图集合
      sampleImages = groupPaths.get(groupIndex);
    }

    if (pic.isAdd) {
      mImagePaths.add(pic.mPath);
      if (CameraSnap.getInstance().getLocalPathCall() != null) {
        CameraSnap.getInstance().getLocalPathCall().takePhoto(pic.mPath.replace("file://", ""), true);
      }

      if (isEnabledGroup) {
        sampleImages.add(pic.mPath);
        groupPaths.put(groupIndex, sampleImages);
      }
    } else {

      if (isEnabledGroup) {
        // In group mode, the current group's last photo is also the last entry in mImagePaths,
        // because photos are appended to both lists and only the current group changes, so the
        // removal at the end stays in step.
        BitmapUtils.deleteImageWithPath(this, sampleImages.get(sampleImages.size() - 1));
        sampleImages.remove(sampleImages.size() - 1);
        groupPaths.put(groupIndex, sampleImages);
      } else {
        BitmapUtils.deleteImageWithPath(this, mImagePaths.get(mImagePaths.size() - 1));
      }

      if (CameraSnap.getInstance().getLocalPathCall() != null) {
        // The callback hears about the removal before the entry is taken out of mImagePaths.
        CameraSnap.getInstance().getLocalPathCall().takePhoto(mImagePaths.get(mImagePaths.size()-1).replace("file://", ""), false);
      }

      mImagePaths.remove(mImagePaths.size() - 1);

    }

    if (isEnabledGroup) {
      int size = groupPaths.get(groupIndex).size();
      if (size > 0) {
        imgThumbnail.setVisibility(View.VISIBLE);
        sureCameraImg.setVisibility(View.VISIBLE);
        ImageLoader.onDisplayImageGlide(this, imgThumbnail,
            groupPaths.get(groupIndex).get(groupPaths.get(groupIndex).size() - 1));
        imgDelete.setVisibility(View.VISIBLE);
      } else {
        imgDelete.setVisibility(View.INVISIBLE);
        imgThumbnail.setVisibility(View.INVISIBLE);
        sureCameraImg.setVisibility(View.INVISIBLE);
      }
      // The group label shows the current group only, for example group 2 with 3 photos.
      grooupCount.setText(getString(R.string.lm_group_count, groupIndex + 1, size));
    } else {
      grooupCount.setText(getString(R.string.lm_photo, mImagePaths.size()));
      if (mImagePaths.size() > 0) {
        imgThumbnail.setVisibility(View.VISIBLE);
        sureCameraImg.setVisibility(View.VISIBLE);
        imgDelete.setVisibility(View.VISIBLE);
        ImageLoader.onDisplayImageGlide(this, imgThumbnail,
            mImagePaths.get(mImagePaths.size() - 1));
      } else {
        imgThumbnail.setVisibility(View.INVISIBLE);
        sureCameraImg.setVisibility(View.INVISIBLE);
        imgDelete.setVisibility(View.INVISIBLE);
      }
    }

    // After the first photo, switching to the plain camera is hidden, and nothing here shows it
    // again.
    if (mImagePaths.size() > 0) {
      switchMode.setVisibility(View.INVISIBLE);
    }
  }

  private void closeActivity() {
    finish();
  }

  private void returnResult() {

    TaskImageBean taskBean = new TaskImageBean();
    taskBean.setUpdateCount(0);
    // The total counts every photo across all groups, and the update count starts at 0.
    taskBean.setTotalCount(mImagePaths.size());
    List<TaskImageBean.Image> list =
        new ArrayList<>();
    List<String> mListString = new ArrayList<>();
    for (int j = 0; j < mImagePaths.size(); j++) {
      TaskImageBean.Image image =
          new TaskImageBean().new Image();
      image.setLocalPath(mImagePaths.get(j));
      mListString.add(mImagePaths.get(j).replace("file://", ""));
      list.add(image);
    }
    taskBean.setImages(list);
    Intent intent = new Intent();
    // The launch extras are reused, so the caller gets its own extras back along with the task
    // bean.
    mBundle.putSerializable("taskbean", taskBean);
    intent.putExtras(mBundle);
    setResult(RESULT_OK, intent);
    if (CameraSnap.getInstance().getLocalPathCall() != null) {
      CameraSnap.getInstance().getLocalPathCall().setImagepath(mListString, true);
    }

    closeActivity();
  }

  /**
   * Safe to call from the GL thread because the work is posted to the UI thread; one Toast is
   * reused, so a new message replaces the text of the one showing.
   */
  public void showToast(String text) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (null == toast) {
          toast = Toast.makeText(ARCameraActivity.this, text, Toast.LENGTH_SHORT);
        } else {
          toast.setText(text);
        }
        toast.show();
      }
    });
  }
}
