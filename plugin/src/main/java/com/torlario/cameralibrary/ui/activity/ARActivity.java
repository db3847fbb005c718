/*
 * Subclasses call initSurface during setup, and onResume then creates or resumes an ARCore session
 * after checking support and installation. On the GL thread, onDrawFrame updates the session,
 * draws the camera feed as a full-screen quad, and while tracking copies the view and projection
 * matrices into arRenderer. It also keeps an anchor on one tracked plane, whose pose becomes
 * modelMatrix. Subclasses read arRenderer from other threads, set photoTaken to freeze the anchor,
 * call pauseRendering to start a new group, and use unprojectPoints and drawPlanePolygon to map
 * screen points onto the anchor plane and draw there.
 */
package com.torlario.cameralibrary.ui.activity;

import android.media.Image;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.NotYetAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.torlario.cameralibrary.base.BaseActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * ARCore拍照的基类：管理ARCore会话，在GLSurfaceView上绘制相机画面；在第一个被跟踪的平面上建锚点，
 * 每帧保存视图、投影、模型矩阵供子类拍照使用。
 */
public class ARActivity extends BaseActivity implements GLSurfaceView.Renderer {

    private static final String TAG = "ARActivity";
    /** 投影矩阵的近、远裁剪面（米），存入exif的投影矩阵按此计算 */
    private static final float NEAR = 0.1f;
    private static final float FAR = 20f;

    /**
     * The camera shader passes screen-space positions straight through and samples the external
     * OES texture that ARCore writes camera frames into.
     */
    private static final String CAMERA_VERTEX = "attribute vec4 a_Position;attribute vec2 a_TexCoord;"
            + "varying vec2 v_TexCoord;void main(){gl_Position=a_Position;v_TexCoord=a_TexCoord;}";
    private static final String CAMERA_FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 v_TexCoord;uniform samplerExternalOES u_Texture;"
            + "void main(){gl_FragColor=texture2D(u_Texture,v_TexCoord);}";
    /**
     * The plane shader lifts each (x, z) pair to y = 0, so polygons lie flat in the anchor's space
     * before u_Mvp projects them.
     */
    private static final String PLANE_VERTEX = "uniform mat4 u_Mvp;attribute vec2 a_Xz;"
            + "void main(){gl_Position=u_Mvp*vec4(a_Xz.x,0.0,a_Xz.y,1.0);}";
    private static final String PLANE_FRAGMENT = "precision mediump float;uniform vec4 u_Color;"
            + "void main(){gl_FragColor=u_Color;}";

    /**
     * The GL thread writes this every frame, and subclasses read it when taking a photo.
     */
    protected final ArRenderer arRenderer = new ArRenderer();

    private GLSurfaceView surfaceView;
    private Config.PlaneFindingMode planeFindingMode;
    /**
     * volatile because it is assigned on the UI thread and read on the GL thread in onDrawFrame.
     */
    private volatile Session session;
    /**
     * Set after the first install prompt, so later resumes pass false to requestInstall and do not
     * prompt again.
     */
    private boolean installRequested;
    /**
     * Lets the delayed retry in resumeSession stop once the activity has been paused.
     */
    private boolean resumed;
    /**
     * Created, replaced and detached only on the GL thread.
     */
    private Anchor anchor;
    /**
     * pauseRendering writes this from any thread, and the next onDrawFrame consumes it and does
     * the detach on the GL thread.
     */
    private volatile boolean resetAnchor;

    private int cameraTexture;
    private int cameraProgram;
    private int planeProgram;
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Set by onSurfaceChanged so the next frame passes the new size to setDisplayGeometry before
     * calling update.
     */
    private boolean viewportChanged;
    /** 全屏四边形（NDC）和它对应的相机纹理坐标 */
    private final FloatBuffer quadCoords = directBuffer(8).put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    /**
     * Filled in drawCamera whenever the display geometry changes, giving each quad corner its
     * camera texture coordinate.
     */
    private final FloatBuffer quadTexCoords = directBuffer(8);
    /**
     * drawPlanePolygon replaces this with a larger buffer when a longer polygon arrives; it starts
     * with room for 32 (x, z) pairs.
     */
    private FloatBuffer polygonCoords = directBuffer(64);

    /**
     * 当前帧的状态，在GL线程上更新。
     */
    public class ArRenderer {
        /** 当前有被跟踪的平面 */
        public volatile boolean planeDetected;
        /** 本组已拍过照，锚点固定不再随相机朝向重建 */
        public volatile boolean photoTaken;
        public final float[] viewMatrix = new float[16];
        public final float[] projectionMatrix = new float[16];
        /** 锚点（平面上）的模型矩阵，平面为其y=0 */
        public final float[] modelMatrix = new float[16];
        /**
         * Holds the latest frame. It is null until the GL thread has run its first update, so
         * acquireImage works only after that.
         */
        private volatile Frame frame;

        ArRenderer() {
            // The matrices stay identity until tracking starts, so reading them before the first
            // tracked frame gives a neutral transform.
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.setIdentityM(projectionMatrix, 0);
            Matrix.setIdentityM(modelMatrix, 0);
        }

        /** 当前帧的相机图片（YUV_420_888），用完须close */
        public Image acquireImage() throws NotYetAvailableException {
            // May throw NotYetAvailableException when this frame's camera image is not ready yet.
            return frame.acquireCameraImage();
        }
    }

    /**
     * @param viewId           GLSurfaceView的id
     * @param planeFindingMode 平面检测方式：0不检测，1水平面，2竖直面，3两者
     */
    protected void initSurface(int viewId, int planeFindingMode) {
        // The int indexes the enum in declaration order, so 0 to 3 match the documented modes and
        // any other value throws ArrayIndexOutOfBoundsException. Call this before onResume, which
        // reads both fields.
        this.planeFindingMode = Config.PlaneFindingMode.values()[planeFindingMode];
        surfaceView = (GLSurfaceView) findViewById(viewId);
        // Keeping the EGL context across pauses keeps cameraTexture and both programs valid, since
        // onSurfaceCreated builds them once per context.
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setEGLContextClientVersion(2);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil.
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        resumeSession();
    }

    private void resumeSession() {
        if (!resumed) {
            return;
        }
        // A session is created once and reused on later resumes. Every early return below leaves
        // it null, so the next onResume tries again.
        if (session == null) {
            try {
                ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(this);
                // Checks again every 200 ms; the resumed check at the top ends this loop after
                // onPause.
                if (availability.isTransient()) {
                    // 还在查询ARCore，稍后再试
                    surfaceView.postDelayed(this::resumeSession, 200);
                    return;
                }
                if (!availability.isSupported()) {
                    showArUnavailable("当前设备不支持AR，无法使用AR拍照");
                    return;
                }
                // The first call passes true to allow the install prompt. When it returns
                // INSTALL_REQUESTED, the activity is left to the installer, and the next onResume
                // calls again with false.
                if (ArCoreApk.getInstance().requestInstall(this, !installRequested)
                        == ArCoreApk.InstallStatus.INSTALL_REQUESTED) {
                    // 安装完成后回到onResume再创建会话
                    installRequested = true;
                    return;
                }
                Session newSession = new Session(this);
                Config config = new Config(newSession);
                config.setPlaneFindingMode(planeFindingMode);
                // LATEST_CAMERA_IMAGE makes update return at once with the newest image instead of
                // blocking for a new one, which suits a view that renders continuously.
                config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
                config.setFocusMode(Config.FocusMode.AUTO);
                newSession.configure(config);
                // The field is assigned only after configure succeeds, so the GL thread never sees
                // a half-configured session.
                session = newSession;
            } catch (UnavailableArcoreNotInstalledException | UnavailableUserDeclinedInstallationException e) {
                showArUnavailable("请安装ARCore");
                return;
            } catch (UnavailableApkTooOldException e) {
                showArUnavailable("请更新ARCore");
                return;
            } catch (UnavailableSdkTooOldException e) {
                showArUnavailable("请更新本应用");
                return;
            } catch (UnavailableDeviceNotCompatibleException e) {
                showArUnavailable("当前设备不支持AR，无法使用AR拍照");
                return;
            }
        }
        try {
            session.resume();
        } catch (CameraNotAvailableException e) {
            // The session is closed and cleared so the next resume builds a fresh one; the GL view
            // stays paused.
            showArUnavailable("相机不可用，请重新打开");
            session.close();
            session = null;
            return;
        }
        // The GL view resumes only after the session does, so the GL thread never updates a paused
        // session.
        surfaceView.onResume();
    }

    private void showArUnavailable(String message) {
        Log.e(TAG, message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Without a session the GL view was never resumed, so there is nothing to pause.
        if (session != null) {
            // 先停GL线程，再暂停会话，避免在暂停的会话上update
            surfaceView.onPause();
            session.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null) {
            session.close();
            session = null;
        }
    }

    /** 换组时调用：丢掉当前锚点和已拍标记，之后在检测到的平面上重新建锚点 */
    protected void pauseRendering() {
        arRenderer.planeDetected = false;
        // planeDetected drops at once for readers. The anchor and photoTaken are reset by the GL
        // thread on its next frame.
        resetAnchor = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // ARCore writes camera frames into this external texture, which is registered with the
        // session on every frame.
        cameraTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        // The external texture is clamped at the edges and filtered linearly; no mipmap filter is
        // set.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        cameraProgram = createProgram(CAMERA_VERTEX, CAMERA_FRAGMENT);
        planeProgram = createProgram(PLANE_VERTEX, PLANE_FRAGMENT);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewportWidth = width;
        viewportHeight = height;
        // The size is only stored here; setDisplayGeometry runs in onDrawFrame before the next
        // update.
        viewportChanged = true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Copied into a local so that onDestroy clearing the field cannot null it out in the
        // middle of a frame.
        Session session = this.session;
        if (session == null) {
            return;
        }
        // Detaching here keeps every anchor change on the GL thread.
        if (resetAnchor) {
            resetAnchor = false;
            if (anchor != null) {
                anchor.detach();
                anchor = null;
            }
            arRenderer.photoTaken = false;
        }
        if (viewportChanged) {
            viewportChanged = false;
            session.setDisplayGeometry(getWindowManager().getDefaultDisplay().getRotation(),
                    viewportWidth, viewportHeight);
        }
        // Set before every update, which writes the new camera image into this texture.
        session.setCameraTextureName(cameraTexture);
        Frame frame;
        try {
            // A failed update skips the frame, and arRenderer keeps the previous frame and
            // matrices.
            frame = session.update();
        } catch (CameraNotAvailableException e) {
            Log.e(TAG, "camera not available", e);
            return;
        }
        arRenderer.frame = frame;
        // The camera feed is drawn before the tracking check, so the preview still shows while
        // tracking is lost.
        drawCamera(frame);

        Camera camera = frame.getCamera();
        // When not tracking, the previous view, projection and model matrices stay in arRenderer.
        if (camera.getTrackingState() != TrackingState.TRACKING) {
            arRenderer.planeDetected = false;
            return;
        }
        camera.getViewMatrix(arRenderer.viewMatrix, 0);
        // The same NEAR and FAR values bound the depth range that unprojectPoints later inverts.
        camera.getProjectionMatrix(arRenderer.projectionMatrix, 0, NEAR, FAR);

        Plane plane = findTrackingPlane(session);
        arRenderer.planeDetected = plane != null;
        // 拍第一张之前锚点跟着平面和相机朝向重建，拍过之后固定，同组照片共用一个参照
        if (plane != null && (anchor == null || !arRenderer.photoTaken)) {
            // The old anchor is detached before the new one is made, so ARCore stops tracking the
            // replaced anchor.
            if (anchor != null) {
                anchor.detach();
            }
            anchor = plane.createAnchor(alignedPose(plane, camera));
        }
        if (anchor != null) {
            // This is copied even on frames where no plane is found, so the pose of the last
            // anchor keeps updating as ARCore refines it.
            anchor.getPose().toMatrix(arRenderer.modelMatrix, 0);
        }
    }

    private static Plane findTrackingPlane(Session session) {
        for (Plane plane : session.getAllTrackables(Plane.class)) {
            // Planes subsumed into another plane are skipped. The first tracked top-level plane in
            // ARCore's order wins, and null means none was found.
            if (plane.getTrackingState() == TrackingState.TRACKING && plane.getSubsumedBy() == null) {
                return plane;
            }
        }
        return null;
    }

    /**
     * 平面中心，绕平面法线转到与相机一致：x轴朝屏幕右方，z轴朝向相机。
     */
    private static Pose alignedPose(Plane plane, Camera camera) {
        Pose center = plane.getCenterPose();
        // The camera's screen-right axis, expressed in the plane center's local frame.
        float[] x = center.inverse().rotateVector(camera.getDisplayOrientedPose().getXAxis());
        // A turn of θ about +y sends +x to (cos θ, 0, −sin θ), so θ = atan2(−z, x) lines the
        // plane's x axis up with screen right; halving θ gives the quaternion half-angle. For
        // example, x = (0, 0, −1) gives θ = 90°, and the quaternion (0, sin 45°, 0, cos 45°) turns
        // +x onto (0, 0, −1).
        double angle = Math.atan2(-x[2], x[0]) / 2;
        return center.compose(Pose.makeRotation(0, (float) Math.sin(angle), 0, (float) Math.cos(angle)));
    }

    private void drawCamera(Frame frame) {
        // Texture coordinates are recomputed only when the rotation or viewport changed; otherwise
        // the values cached from earlier frames are reused.
        if (frame.hasDisplayGeometryChanged()) {
            quadCoords.position(0);
            quadTexCoords.position(0);
            frame.transformCoordinates2d(Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, quadCoords,
                    Coordinates2d.TEXTURE_NORMALIZED, quadTexCoords);
        }
        if (frame.getTimestamp() == 0) {
            // 相机还没有出图
            return;
        }
        // The background is drawn without depth testing or depth writes, so later geometry is
        // never hidden behind it; both settings are restored afterwards.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glUseProgram(cameraProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(cameraProgram, "u_Texture"), 0);
        int position = GLES20.glGetAttribLocation(cameraProgram, "a_Position");
        int texCoord = GLES20.glGetAttribLocation(cameraProgram, "a_TexCoord");
        // glVertexAttribPointer reads from each buffer's current position, so both buffers are
        // rewound first.
        quadCoords.position(0);
        quadTexCoords.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quadCoords);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, quadTexCoords);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * 把归一化屏幕坐标（0~1，左上为原点，x,y成对）换算成锚点平面上的坐标（x,z），原地写回。
     */
    protected void unprojectPoints(FloatBuffer xy01, int count) {
        float[] viewProjection = new float[16];
        float[] toWorld = new float[16];
        float[] toModel = new float[16];
        Matrix.multiplyMM(viewProjection, 0, arRenderer.projectionMatrix, 0, arRenderer.viewMatrix, 0);
        Matrix.invertM(toWorld, 0, viewProjection, 0);
        Matrix.invertM(toModel, 0, arRenderer.modelMatrix, 0);
        for (int i = 0; i < count; i++) {
            // Converts 0 to 1 screen coordinates to NDC, flipping y because the screen origin is
            // top-left while NDC y points up. For example, (0.5, 0.5) becomes (0, 0) and (0, 0)
            // becomes (−1, 1).
            float x = 2 * xy01.get(2 * i) - 1;
            float y = 1 - 2 * xy01.get(2 * i + 1);
            // 近、远裁剪面上的点换到锚点坐标系，连线与平面y=0相交
            float[] near = toModelSpace(toWorld, toModel, x, y, -1);
            float[] far = toModelSpace(toWorld, toModel, x, y, 1);
            // t marks where the line from the near point to the far point crosses y = 0. A near y
            // of 1.5 and a far y of −18.5 give t = 1.5 / 20 = 0.075. When both y values are equal,
            // the ray is parallel to the plane and the results are not finite.
            float t = near[1] / (near[1] - far[1]);
            // The crossing's x is written at index 2i and its z at 2i+1, overwriting the input
            // point.
            xy01.put(2 * i, near[0] + t * (far[0] - near[0]));
            xy01.put(2 * i + 1, near[2] + t * (far[2] - near[2]));
        }
    }

    private static float[] toModelSpace(float[] toWorld, float[] toModel, float x, float y, float z) {
        float[] world = new float[4];
        Matrix.multiplyMV(world, 0, toWorld, 0, new float[]{x, y, z, 1}, 0);
        for (int i = 0; i < 4; i++) {
            // Dividing by w turns the homogeneous result back into a 3D point. w becomes 1, so the
            // second multiply treats it as a position.
            world[i] /= world[3];
        }
        float[] model = new float[4];
        Matrix.multiplyMV(model, 0, toModel, 0, world, 0);
        return model;
    }

    /**
     * 在锚点平面上画出给定的多边形：polygon中从0到position为(x,z)坐标，每4个点一个四边形。
     */
    protected void drawPlanePolygon(FloatBuffer polygon, float[] rgba) {
        // The count runs from the start of the buffer to its position. The absolute gets below
        // leave polygon's position unchanged.
        int floats = polygon.position();
        if (polygonCoords.capacity() < floats) {
            polygonCoords = directBuffer(floats);
        }
        polygonCoords.clear();
        for (int i = 0; i < floats; i++) {
            polygonCoords.put(polygon.get(i));
        }
        polygonCoords.position(0);
        float[] modelView = new float[16];
        float[] mvp = new float[16];
        // The order is projection × view × model, matching u_Mvp * vec4 in the plane shader.
        Matrix.multiplyMM(modelView, 0, arRenderer.viewMatrix, 0, arRenderer.modelMatrix, 0);
        Matrix.multiplyMM(mvp, 0, arRenderer.projectionMatrix, 0, modelView, 0);

        // These GL calls only work on the GL thread while its context is current.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(planeProgram);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(planeProgram, "u_Mvp"), 1, false, mvp, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(planeProgram, "u_Color"), 1, rgba, 0);
        int xz = GLES20.glGetAttribLocation(planeProgram, "a_Xz");
        GLES20.glVertexAttribPointer(xz, 2, GLES20.GL_FLOAT, false, 0, polygonCoords);
        GLES20.glEnableVertexAttribArray(xz);
        // Each run of 4 vertices is drawn as one fan. For example, 20 floats make 10 vertices, so
        // fans are drawn from 0 and from 4, and vertices 8 and 9 are left out.
        for (int first = 0; first + 4 <= floats / 2; first += 4) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, first, 4);
        }
        GLES20.glDisableVertexAttribArray(xz);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private static int createProgram(String vertexCode, String fragmentCode) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, createShader(GLES20.GL_VERTEX_SHADER, vertexCode));
        GLES20.glAttachShader(program, createShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int createShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer directBuffer(int floats) {
        // GL reads client arrays as native-order floats, so the buffer is direct, 4 bytes per
        // float, in native byte order.
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
