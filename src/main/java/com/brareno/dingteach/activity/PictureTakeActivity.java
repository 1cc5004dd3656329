/*
 * Runs a full-screen photo capture screen on the legacy Camera API. It prefers a back camera,
 * falls back to a front one, and finishes if neither exists. Preview frames go into a
 * SurfaceTexture that a GLES 2 renderer draws to fill the view. On shutter, the JPEG is cropped
 * and rotated to match what was visible, saved to the output directory, added to MediaStore and
 * handed to CropActivity; an album pick goes to the same crop step, and a successful crop result
 * is returned to the caller. The camera is opened on each onResume and released on onPause; mInfo,
 * mCameraId and mRotation are shared by the activity, the orientation listener and the shutter
 * callback.
 */
package com.brareno.dingteach.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.util.$;
import com.brareno.util.MediaUtils;
import com.brareno.util.PictureFileUtils;
import com.brareno.util.SdkVersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PictureTakeActivity extends ButterKnifeActivity {

    /**
     * onCreate wraps this extra in a File, so a null outDir makes onCreate throw.
     */
    public static Intent createIntent(Context context, String outDir) {
        return new Intent(context, PictureTakeActivity.class).putExtra(KEY_OUT_DIR, outDir);
    }

    /**
     * Both request codes are told apart in onActivityResult: the album pick leads to a crop, and
     * the crop result ends this screen.
     */
    private static final int REQUEST_CODE_PICTURE_CONFIG = 0x222;
    private static final int REQUEST_CODE_IMAGE_FROM_ALBUM = 0x111;
    private static final String KEY_OUT_DIR = "key-out-dir";

    @BindView(R.id.camera_surface)
    GLSurfaceView mSurfaceView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_question_picture_take;
    }

    /**
     * Shared by the camera, which writes preview frames into it, and the renderer, which reads
     * them on the GL thread.
     */
    private SurfaceTexture mSurfaceTexture;

    private Camera.CameraInfo mInfo;
    private Camera mCamera;
    private File mImageOutDir;
    /**
     * Index of the chosen camera, set by selectCameraWithCameraFacing in onCreate and reopened on
     * every onResume.
     */
    private int mCameraId;

    private CameraRenderer mRenderer;
    private OrientationListener mOrientationListener;
    /**
     * Degrees the captured bitmap is turned before saving; it can be negative, for example -270,
     * which setRotate treats like 90.
     */
    private int mRotation;

    /**
     * Focus results are ignored; autofocus is only triggered, never waited on.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = (success, camera) -> {};
    /**
     * Blocks a second shutter press, and touch-to-focus, until the current JPEG callback has run.
     */
    private boolean mTakingPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBar(BackBar.createBar("", false, this::onBackPressed));

        // Every saved photo and every crop output goes under this directory.
        mImageOutDir = new File(getIntent().getStringExtra(KEY_OUT_DIR));

        // Hides the navigation and status bars; immersive sticky mode is only added from KitKat
        // on, where the flag exists.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        getWindow().setAttributes(attributes);

        mSurfaceView.setEGLContextClientVersion(2);
        /* 纹理由渲染线程在绘制时挂载 */
        mSurfaceTexture = new SurfaceTexture(0);
        // attachToGLContext in onDrawFrame needs a detached texture, so it is detached once here
        // and again after each drawn frame.
        mSurfaceTexture.detachFromGLContext();
        mSurfaceView.setRenderer(mRenderer = new CameraRenderer(mSurfaceTexture));

        mOrientationListener = new OrientationListener();

        // With no camera, or none facing back or front, the screen closes; a successful selection
        // returns early and keeps it open.
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            finish();
        } else {
            if (selectCameraWithCameraFacing(numberOfCameras, Camera.CameraInfo.CAMERA_FACING_BACK)) {
                return;
            }
            if (selectCameraWithCameraFacing(numberOfCameras, Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                return;
            }
            finish();
        }
    }

    /**
     * Returns a content Uri string on Android Q and later, but an absolute file path before that,
     * so callers must handle both forms.
     */
    public String getCustomDir() {
        if (SdkVersionUtils.checkedAndroid_Q()) {
            return MediaUtils.createImagePathUri(getApplicationContext(), "").toString();
        } else {
            File cameraFile = PictureFileUtils.createCameraFile(getApplicationContext(), "");
            PictureFileUtils.parUri(getApplicationContext(), cameraFile);
            return cameraFile.getAbsolutePath();
        }
    }


    /**
     * Reuses mInfo for each probe and returns at the first match, so on success mInfo describes
     * exactly mCameraId. onResume and the orientation listener rely on this for facing and
     * orientation. On failure mCameraId stays -1.
     */
    private boolean selectCameraWithCameraFacing(int numberOfCameras, @CameraFacing int cameraFacing) {
        if (mInfo == null) {
            mInfo = new Camera.CameraInfo();
        }
        mCameraId = -1;

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, mInfo);
            if (mInfo.facing == cameraFacing) {
                mCameraId = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Keys every supported picture size by "WxH" so that preview sizes with the same dimensions
     * can be found. If no preview size is also a picture size, the parameters are left untouched.
     */
    private void findMatchParameters(Camera.Parameters parameters) {
        List<Camera.Size> sArray = parameters.getSupportedPictureSizes();
        Map<String, Camera.Size> sMap = new HashMap<>();
        for (Camera.Size size : sArray) {
            sMap.put(size.width + "x" + size.height, size);
        }

        HashMap<String, Camera.Size> matches = new HashMap<>();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            String key = size.width + "x" + size.height;
            Camera.Size exits;
            if ((exits = sMap.get(key)) != null) {
                matches.put(key, exits);
            }
        }
        if (matches.isEmpty()) {
            return;
        }
        // Sorted by area, largest first, so index 0 is the biggest preview size the sensor can
        // also capture.
        ArrayList<Camera.Size> list = new ArrayList<>(matches.values());
        // 确定预览大小为: 尺寸最大的文件
        Collections.sort(list, (o1, o2) -> Integer.compare(o2.width * o2.height, o1.width * o1.height));
        Camera.Size previewSize = list.get(0);
        // Example: with preview sizes 1920x1080 and 1280x720 both matched, preview is 1920x1080;
        // picture becomes 3840x2160 if listed, otherwise 1920x1080.
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // 若支持, 拍摄图片尺寸取预览宽高的两倍, 否则与预览相同
        Camera.Size pictureSize = sMap.get((previewSize.width * 2) + "x" + (previewSize.height * 2));
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        } else {
            parameters.setPictureSize(previewSize.width, previewSize.height);
        }
    }

    /**
     * Swaps width and height in place, without a temporary, when the sensor is mounted at 90 or
     * 270. Example: 1920x1080 gives width 3000, height 1920, then width 1080. The caller's Size
     * object is changed, which is what onResume passes to the renderer.
     */
    private void orientationCameraSize(Camera.Size size, int orientation) {
        if ((orientation == 90) || (orientation == 270)) {
            // 角度90, 270, 宽高需要调换
            size.width = size.width + size.height;
            size.height = size.width - size.height;
            size.width = size.width - size.height;
        }
    }


    @OnClick(R.id.question_picture_take_btn)
    protected void onTakePicture() {
        // The flag is cleared only inside the JPEG callback, so taps before it arrives are
        // dropped.
        if (mTakingPicture) {
            return;
        }
        mTakingPicture = true;

        // Only the JPEG callback is given; the shutter, raw and postview callbacks are null.
        mCamera.takePicture(null, null, null, (data, camera) -> {
            // The legacy camera stops preview after a capture, so it is restarted before the
            // slower decode and save work.
            camera.startPreview();
            mTakingPicture = false;
            // Uses the device orientation and rotation current when the JPEG arrives, not when the
            // button was pressed.
            Bitmap bitmap = mRenderer.getShutterBitmap(data, mOrientationListener.mOrientation, mRotation);
            // The millisecond timestamp keeps file names distinct between shots.
            File file = $.newFile(mImageOutDir, System.currentTimeMillis(), "_ddpy.jpg");
            try {
                // 文件不存在, 创建; 文件创建失败
                if (!$.fileExists(file) && !file.createNewFile()) {
                    // 文件创建失败
                    $.deleteFile(file);
                    return;
                }

                boolean saved;
                // The stream is closed before saved is checked, so the file is complete when it is
                // registered and cropped.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                if (!saved) {
                    // 文件保存失败
                    $.deleteFile(file);
                } else {
                    // 文件保存成功, 刷新媒体库, 不执行回收
                    galleryAddPic(file);
                    // Cropping starts only after a successful save; its result comes back under
                    // REQUEST_CODE_PICTURE_CONFIG.
                    CropActivity.startResult(this, mImageOutDir.getAbsolutePath(), file.getAbsolutePath(), REQUEST_CODE_PICTURE_CONFIG);
                }

            } catch (Exception e) {
                // 文件保存失败
                $.deleteFile(file);
            }
        });
    }

    /**
     * 刷新媒体库
     */
    private void galleryAddPic(File file) {
        // Registers the saved JPEG with MediaStore. Before Q the row points at the existing file
        // through DATA. From Q on, the row gets a relative path under DCIM, and the bytes are
        // copied into the new item.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,
                file.getName());
        if (SdkVersionUtils.checkedAndroid_Q()) {
            //如果是AndroidQ以上版本
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM +
                    File.separator + Environment.DIRECTORY_PICTURES);
        } else {
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
        // insert can return null; then nothing is copied on Q, and before Q the row simply was not
        // created.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // If the copy fails, the half-written row is deleted, so the gallery keeps no empty entry.
        if (uri != null && SdkVersionUtils.checkedAndroid_Q()) {
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                Files.copy(file.toPath(), out);
            } catch (Exception e) {
                getContentResolver().delete(uri, null, null);
            }
        }
    }


    /**
     * Ordering matters here. Parameters are set before the preview size is read back; the swapped
     * size and orientation go to the renderer before preview starts; and the texture is attached
     * before startPreview.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mSurfaceView.onResume();
        mOrientationListener.enable();
        // The camera is reopened each resume because onPause releases it.
        mCamera = Camera.open(mCameraId);
        mTakingPicture = false;

        try {
            Camera.Parameters parameters = mCamera.getParameters();
            findMatchParameters(parameters);

            // Re-applies the torch after a pause, since releasing the camera turned it off.
            if (mFlashOpened) {
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            }
            mCamera.setParameters(parameters);

            Camera.Size previewSize = parameters.getPreviewSize();
            // For a 90 or 270 sensor, this hands the renderer the preview size in screen
            // orientation, for example 1080x1920.
            orientationCameraSize(previewSize, mInfo.orientation);
            // The renderer applies these values on its next frame, on the GL thread.
            mRenderer.requestCameraSizeChange(previewSize.width, previewSize.height);
            mRenderer.requestCameraOrientation(mInfo.orientation);

            mCamera.setPreviewTexture(mSurfaceTexture);
            // Whenever the camera reports focus movement, a one-shot autoFocus is also requested.
            mCamera.setAutoFocusMoveCallback((start, camera) -> camera.autoFocus(mAutoFocusCallback));
            mCamera.startPreview();
            // Example: a back camera at 90 with the device at 0 gives 0 - (360 - 90) = -270. A
            // front camera at 270 with the device at 90 gives 270 - 90 = 180. The listener
            // recomputes this with the same formulas.
            mRotation = mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? mInfo.orientation - mOrientationListener.mOrientation
                    : mOrientationListener.mOrientation - (360 - mInfo.orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A touch down refocuses unless a capture is in progress; returning true consumes all
        // touch events on the preview.
        mSurfaceView.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !mTakingPicture) {
                mCamera.autoFocus(mAutoFocusCallback);
            }
            return true;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSurfaceView.onPause();
        mOrientationListener.disable();

        if (mCamera != null) {
            // A zero size makes the renderer clear to grey and stop sampling the texture, which
            // the released camera no longer feeds.
            mRenderer.requestCameraSizeChange(0, 0);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The SurfaceTexture lives for the whole activity and is released only here; the camera is
        // normally already released by onPause.
        mSurfaceTexture.release();

        if (mCamera != null) {
            mRenderer.requestCameraSizeChange(0, 0);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @OnClick(R.id.question_picture_take_album)
    void onClickAlbum() {
        startActivityForResult(ImageSelectorActivity.createIntent(this, true),
                REQUEST_CODE_IMAGE_FROM_ALBUM);
    }

    /**
     * Album result: the picked path goes to cropping into mImageOutDir. Crop OK: its Intent, if
     * any, is returned to the caller and the screen closes. A cancelled crop keeps the camera
     * screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_IMAGE_FROM_ALBUM && resultCode == RESULT_OK && data != null) {
            String imagePath = ImageSelectorActivity.getData(data);
            CropActivity.startResult(this, mImageOutDir.getAbsolutePath(), imagePath, REQUEST_CODE_PICTURE_CONFIG);
        } else if (requestCode == REQUEST_CODE_PICTURE_CONFIG && resultCode == RESULT_OK) {
            // 将剪切结果的Intent返回到前一捕获界面
            if (data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Remembers the torch state across pause and resume, since the camera object is recreated each
     * time.
     */
    private boolean mFlashOpened;

    /**
     * Toggles between torch and off by reading the current mode; it does nothing while no camera
     * is open.
     */
    @OnClick(R.id.question_picture_take_flash)
    void onClickFlashLamp() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                mFlashOpened = true;
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                mFlashOpened = false;
            }
        }
    }

    /**
     * Limits selectCameraWithCameraFacing arguments to the back and front constants.
     */
    @IntDef(value = {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT})
    @interface CameraFacing {
    }

    /**
     * Snaps raw sensor degrees to 0, 90, 180 or 270 with hysteresis. A reading must move more than
     * 55 degrees from the current value, and it snaps only inside 35-degree windows. mOrientation
     * is read directly by the activity when computing mRotation and the shutter bitmap.
     */
    private class OrientationListener extends OrientationEventListener {
        /**
         * 距离临界角度的最小角度差
         */
        private static final int ANGLE_CRITICAL_MIN_THRESHOLD = 35;
        /**
         * 距离临界角度的最大角度差
         */
        private static final int ANGLE_CRITICAL_MAX_THRESHOLD = 55;
        /**
         * 设备初始化方向: 竖直
         */
        private static final int DEFAULT_LANDSCAPE_DEGREE = 0;
        /**
         * 设备方向区间：竖直逆向
         */
        private static final int LANDSCAPE_REVERSE = 180;
        /**
         * 设备方向区间：平行逆向 -> 竖直逆向
         */
        private static final int LANDSCAPE_LEFT = 270;
        /**
         * 设备方向区间：平行正向 -> 竖直正向
         */
        private static final int LANDSCAPE_RIGHT = 90;
        /**
         * 当前判定的设备方向
         */
        private int mOrientation;

        OrientationListener() {
            super(PictureTakeActivity.this);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // Starts from the current value, so a reading that falls between snap windows changes
            // nothing.
            int newOrientation = mOrientation;

            // At 0, readings within 55 degrees of 0 (above 305 or below 55) are ignored.
            if (mOrientation == DEFAULT_LANDSCAPE_DEGREE) {
                // 设备初始化状态的角度盲区, 不进行判定
                if (orientation > (360 - ANGLE_CRITICAL_MAX_THRESHOLD) || orientation < ANGLE_CRITICAL_MAX_THRESHOLD) {
                    return;
                }
            } else {
                // 非初始化状态的角度盲区, 忽略
                if (orientation > (mOrientation - ANGLE_CRITICAL_MAX_THRESHOLD) && orientation < (mOrientation + ANGLE_CRITICAL_MAX_THRESHOLD)) {
                    return;
                }
            }

            // Readings from 36 to 324 may snap: [235,305] to 270, [145,215] to 180, [55,125] to
            // 90. Anything at or beyond 35 degrees from 0 snaps to 0. Example: at 90, a reading of
            // 200 becomes 180.
            if (orientation < (360 - ANGLE_CRITICAL_MIN_THRESHOLD) && orientation > ANGLE_CRITICAL_MIN_THRESHOLD) {
                // 屏幕方向为左平逆向
                if (orientation >= (LANDSCAPE_LEFT - ANGLE_CRITICAL_MIN_THRESHOLD) && orientation <= (LANDSCAPE_LEFT + ANGLE_CRITICAL_MIN_THRESHOLD)) {
                    newOrientation = LANDSCAPE_LEFT;
                }

                // 屏幕方向为反竖逆向
                else if (orientation >= (LANDSCAPE_REVERSE - ANGLE_CRITICAL_MIN_THRESHOLD) && orientation <= (LANDSCAPE_REVERSE + ANGLE_CRITICAL_MIN_THRESHOLD)) {
                    newOrientation = LANDSCAPE_REVERSE;
                }

                // 屏幕方向为右平逆向
                else if (orientation >= (LANDSCAPE_RIGHT - ANGLE_CRITICAL_MIN_THRESHOLD) && orientation <= (LANDSCAPE_RIGHT + ANGLE_CRITICAL_MIN_THRESHOLD)) {
                    newOrientation = LANDSCAPE_RIGHT;
                }
            } else {
                // 接近 0 度, 与初始化方向等效
                newOrientation = DEFAULT_LANDSCAPE_DEGREE;
            }

            // mRotation is recomputed only on a real change, with the same facing-dependent
            // formula as onResume.
            if (newOrientation != mOrientation) {
                mOrientation = newOrientation;
                if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mRotation = mInfo.orientation - mOrientation;
                } else {
                    mRotation = mOrientation - (360 - mInfo.orientation);
                }
                Log.i("DDPY_TakePic", "  Device Ori: " + mOrientation);
            }
        }
    }


    /**
     * Draws the external OES camera texture as one triangle-strip quad. The UI thread writes the
     * request fields; onDrawFrame copies them into the applied fields before drawing.
     * getShutterBitmap reads the applied surface size and orientation to crop captures the same
     * way.
     */
    private static class CameraRenderer implements GLSurfaceView.Renderer {

        private int mSurfaceSizeWidth;
        private int mSurfaceSizeHeight;

        /**
         * Applied values; they differ from the request fields until the next frame runs.
         */
        private int mCameraSizeWidth;
        private int mCameraSizeHeight;
        private int mCameraOrientation;

        private int mVertexCoordLocation;
        private int mTextureCoordLocation;
        private int mProjectionMatrixLocation;

        private final FloatBuffer mVertexCoordPtr;
        private final FloatBuffer mTextureCoordPtr;
        private final float[] mProjectionMatrix;

        private final int[] mTextures;
        private final SurfaceTexture mSurfaceTexture;

        /**
         * Written from the UI thread through the request methods and only read by onDrawFrame.
         */
        private int mRequestCameraSizeWidth;
        private int mRequestCameraSizeHeight;
        private int mRequestCameraOrientation;


        /**
         * Passes each vertex through the projection matrix and forwards its texture coordinate
         * unchanged.
         */
        private static final String VERTEX_SHADER_CODE = "" +
                "attribute vec4 vertexCoord;\n" +
                "attribute vec2 textureCoord;\n" +
                "\n" +
                "uniform mat4 projectionMatrix;\n" +
                "\n" +
                "varying vec2 inTextureCoord;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_Position = projectionMatrix * vertexCoord;\n" +
                "    inTextureCoord = textureCoord;\n" +
                "}";

        /**
         * Samples the external texture that SurfaceTexture fills, which needs the OES extension
         * and samplerExternalOES.
         */
        private static final String FRAGMENT_SHADER_CODE = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision lowp float;\n" +
                "\n" +
                "varying vec2 inTextureCoord;\n" +
                "uniform samplerExternalOES samplerExternalTexture;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(samplerExternalTexture, inTextureCoord);\n" +
                "}";

        CameraRenderer(SurfaceTexture surfaceTexture) {
            mTextures = new int[1];
            mProjectionMatrix = new float[4 * 4];

            mSurfaceTexture = surfaceTexture;
            // 顶点坐标
            mVertexCoordPtr = ByteBuffer.allocateDirect(4 * 2 * Float.BYTES)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mVertexCoordPtr.position(0);
            // Full-view quad in strip order: top-left, bottom-left, top-right, bottom-right.
            // onDrawFrame overwrites these once a camera size is known.
            mVertexCoordPtr.put(new float[]{
                    -1, 1,
                    -1, -1,
                    1, 1,
                    1, -1,
            });
            // 纹理顶点
            mTextureCoordPtr = ByteBuffer.allocateDirect(4 * 2 * Float.BYTES)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mTextureCoordPtr.position(0);
            // Pairs texture (0,0) with the top-left vertex. This is the layout kept when the
            // requested orientation is 0.
            mTextureCoordPtr.put(new float[]{
                    0, 0,
                    0, 1,
                    1, 0,
                    1, 1,
            });

            // Identity-like projection until the first size change sets the aspect-corrected one.
            Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -1, 1, -1, 1);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            initShader();
            // The texture name is generated on the GL thread; the SurfaceTexture attaches to it in
            // each frame.
            GLES20.glGenTextures(mTextures.length, mTextures, 0);
        }

        /**
         * A zero surface size keeps onDrawFrame from applying camera-size requests until this has
         * run.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            mSurfaceSizeWidth = width;
            mSurfaceSizeHeight = height;

            // 设置视图
            GLES20.glViewport(0, 0, width, height);
        }

        /**
         * Each frame applies any pending size or orientation request, clears to grey, and draws
         * only if the camera size is nonzero.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            // Surface 未绘制时, 不处理相机大小改变
            if ((mSurfaceSizeWidth != 0) && (mSurfaceSizeHeight != 0)) {
                // 相机大小改变
                if ((mRequestCameraSizeWidth != mCameraSizeWidth) || (mRequestCameraSizeHeight != mCameraSizeHeight)) {
                    mCameraSizeWidth = mRequestCameraSizeWidth;
                    mCameraSizeHeight = mRequestCameraSizeHeight;

                    if (mCameraSizeWidth != 0 && mCameraSizeHeight != 0) {
                        // 计算相机大小与图像显示窗口的大小比例
                        float surfaceVscreen = mSurfaceSizeWidth / (float) mSurfaceSizeHeight;
                        float cameraVscreen = mCameraSizeWidth / (float) mCameraSizeHeight;

                        // Taking the larger ratio means the quad always covers the view on both
                        // axes (aspect fill), never letterboxed. A 1080x1440 surface gives x ±0.75
                        // and y ±1.333, cropping the top and bottom.
                        float surfaceScale = Math.max(cameraVscreen, surfaceVscreen);
                        float cameraScale = surfaceScale * mCameraSizeHeight / mCameraSizeWidth;

                        mVertexCoordPtr.position(0);
                        mVertexCoordPtr.put(new float[]{
                                -surfaceScale, cameraScale,
                                -surfaceScale, -cameraScale,
                                surfaceScale, cameraScale,
                                surfaceScale, -cameraScale,
                        });

                        // The x range follows the surface aspect, so the quad's x, measured in
                        // those units, keeps the camera frame undistorted.
                        Matrix.orthoM(mProjectionMatrix, 0, -surfaceVscreen, surfaceVscreen, -1, 1, -1, 1);
                    }
                }
            }

            // 相机方向
            if (mCameraOrientation != mRequestCameraOrientation) {
                // 按相机方向旋转纹理坐标
                if (mRequestCameraOrientation == 90) {
                    // Turns the texture mapping for a 90-degree sensor; the 180 and 270 branches
                    // do the same. Other values leave the buffer as it was, but are still recorded
                    // as applied.
                    mTextureCoordPtr.position(0);
                    mTextureCoordPtr.put(new float[]{
                            0, 1,
                            1, 1,
                            0, 0,
                            1, 0,
                    });
                } else if (mRequestCameraOrientation == 180) {
                    mTextureCoordPtr.position(0);
                    mTextureCoordPtr.put(new float[]{
                            1, 1,
                            1, 0,
                            0, 1,
                            0, 0,
                    });
                } else if (mRequestCameraOrientation == 270) {
                    mTextureCoordPtr.position(0);
                    mTextureCoordPtr.put(new float[]{
                            1, 0,
                            0, 0,
                            1, 1,
                            0, 1,
                    });
                }

                mCameraOrientation = mRequestCameraOrientation;
            }

            // 填充背景色
            GLES20.glClearColor(0.34f, 0.34f, 0.34f, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // 大小异常,不绘制
            if (mCameraSizeWidth == 0 || mCameraSizeHeight == 0) {
                // With no camera size, as before the first request or after onPause sends 0x0,
                // only the grey clear is shown and the texture is never attached.
                return;
            }

            // 相机数据流
            mSurfaceTexture.attachToGLContext(mTextures[0]);
            // Latches the newest camera frame into the texture; it needs the attach just above, on
            // this GL thread.
            mSurfaceTexture.updateTexImage();

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextures[0]);
            // Sent every frame, since onDrawFrame may have rebuilt the matrix since the last draw.
            GLES20.glUniformMatrix4fv(mProjectionMatrixLocation, 1, false, mProjectionMatrix, 0);

            // The buffers are rewound because the put calls above leave their position at the end.
            mVertexCoordPtr.position(0);
            //顶点坐标
            GLES20.glVertexAttribPointer(mVertexCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * Float.BYTES, mVertexCoordPtr);

            mTextureCoordPtr.position(0);
            //纹理坐标
            GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * Float.BYTES, mTextureCoordPtr);
            // Four vertices as a triangle strip make the two triangles of the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // Detaching leaves the SurfaceTexture ready for the attach in the next frame.
            mSurfaceTexture.detachFromGLContext();
        }

        /**
         * Compiles and links once per GL surface, then leaves the program bound and both attribute
         * arrays enabled. onDrawFrame never switches programs. Any GL failure throws on the render
         * thread.
         */
        public void initShader() {
            int vertShader = loadAndCompileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_CODE);
            int fragShader = loadAndCompileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_CODE);

            int glProgram = GLES20.glCreateProgram();
            if (glProgram == 0) {
                throw new RuntimeException("创建GL程序失败");
            }

            GLES20.glAttachShader(glProgram, vertShader);
            GLES20.glAttachShader(glProgram, fragShader);
            GLES20.glLinkProgram(glProgram);

            int[] linked = new int[1];
            GLES20.glGetProgramiv(glProgram, GLES20.GL_LINK_STATUS, linked, 0);

            if (linked[0] == 0) {
                String log = GLES20.glGetProgramInfoLog(glProgram);
                GLES20.glDeleteProgram(glProgram);
                throw new RuntimeException("链接失败: " + log);
            }

            // The linked program keeps working after its shaders are deleted.
            GLES20.glDeleteShader(fragShader);
            GLES20.glDeleteShader(vertShader);

            mVertexCoordLocation = GLES20.glGetAttribLocation(glProgram, "vertexCoord");
            mTextureCoordLocation = GLES20.glGetAttribLocation(glProgram, "textureCoord");
            mProjectionMatrixLocation = GLES20.glGetUniformLocation(glProgram, "projectionMatrix");

            GLES20.glUseProgram(glProgram);
            GLES20.glEnableVertexAttribArray(mVertexCoordLocation);
            GLES20.glEnableVertexAttribArray(mTextureCoordLocation);
        }

        /**
         * Returns a compiled shader name or throws with the compiler log, deleting the failed
         * shader first.
         */
        private static int loadAndCompileShader(int shaderType, String source) {
            int shader = GLES20.glCreateShader(shaderType);
            if (shader == 0) {
                throw new RuntimeException("Error create shader.");
            }

            int[] compiled = new int[1];
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

            if (compiled[0] == 0) {
                String log = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("Error compile shader: " + log);
            }
            return shader;
        }

        /**
         * Takes effect on the next frame; a nonzero size is used only once the surface size is
         * known.
         */
        public void requestCameraSizeChange(int width, int height) {
            mRequestCameraSizeWidth = width;
            mRequestCameraSizeHeight = height;
        }

        /**
         * Applied on the next frame; the texture mapping only changes for 90, 180 or 270.
         */
        public void requestCameraOrientation(int orientation) {
            mRequestCameraOrientation = orientation;
        }

        /**
         * Crops the JPEG to the visible surface aspect, centered, and rotates it by rotate
         * degrees. It returns null if the data cannot be decoded. The orientation argument is not
         * read.
         */
        public Bitmap getShutterBitmap(byte[] data, int orientation, int rotate) {
            Bitmap cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (cameraBitmap == null) {
                return null;
            }
            RectF rectF = new RectF();
            RectF rectI = new RectF();
            android.graphics.Matrix matrix = new android.graphics.Matrix();

            float bw = cameraBitmap.getWidth();
            float bh = cameraBitmap.getHeight();
            float sw, sh;

            // For a 90 or 270 sensor the surface is compared in sensor axes, so its width and
            // height are swapped.
            if (mCameraOrientation == 90 || mCameraOrientation == 270) {
                sw = mSurfaceSizeHeight;
                sh = mSurfaceSizeWidth;
            } else {
                sw = mSurfaceSizeWidth;
                sh = mSurfaceSizeHeight;
            }

            // Example: bitmap 3840x2160, surface 1080x2340 swapped to 2340x1080. The scale is
            // min(1.641, 2.0) = 1.641, so the crop is 3840 x 1772, the largest region with the
            // surface aspect.
            float surfaceScale = Math.min(bw / sw, bh / sh);

            float cw = Math.min(bw, surfaceScale * sw);
            float ch = Math.min(bh, surfaceScale * sh);

            rectF.set(0, 0, cw, ch);
            matrix.setRotate(rotate);
            // Rotating the crop rectangle gives the output size after turning; for rotate 90 that
            // is about 1772x3840. For multiples of 90 the bounds equal the turned crop.
            matrix.mapRect(rectI, rectF);

            int cbw = (int) (rectI.width() + 0.5f);
            int cbh = (int) (rectI.height() + 0.5f);
            rectF.set(0, 0, bw, bh);
            rectI.set(0, 0, cbw, cbh);
            // Centers the full bitmap on the output rectangle. Example: offset (886-1920,
            // 1920-1080) places it at left -1034, top 840.
            rectF.offset(rectI.centerX() - rectF.centerX(), rectI.centerY() - rectF.centerY());

            // 拍照图片的裁剪
            matrix.reset();
            matrix.setTranslate(rectF.left, rectF.top);
            // Rotates around the bitmap's new center, which is also the output center, so the crop
            // stays centered after turning.
            matrix.postRotate(rotate, rectF.centerX(), rectF.centerY());
            Bitmap scaleBitmap = Bitmap.createBitmap(cbw, cbh, Bitmap.Config.ARGB_8888);
            new Canvas(scaleBitmap).drawBitmap(cameraBitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // The decoded full-size bitmap is freed; only the cropped copy is returned.
            cameraBitmap.recycle();
            return scaleBitmap;
        }
    }

}
