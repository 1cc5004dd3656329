/*
 * Shows a live camera preview through OpenGL, captures a still photo, cuts it to the area the
 * preview showed, rotates it to match the device, saves it as a JPEG and hands it to CropActivity,
 * or takes an album image to the same crop step instead. onCreate picks a camera id (back first,
 * then front) and creates a SurfaceTexture that starts detached from any GL context. onResume
 * opens the camera, chooses matching preview and picture sizes, tells the renderer the preview
 * size and sensor orientation, and streams frames into that shared SurfaceTexture; onPause and
 * onDestroy release the camera. The renderer applies requested values on its GL thread at the next
 * frame and attaches the texture only while it draws. An orientation listener snaps device tilt to
 * 0/90/180/270 and keeps mRotation current, which the capture callback uses to turn the saved
 * bitmap.
 */
package com.brareno.dingteach.ai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IntDef;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.CropActivity;
import com.brareno.dingteach.activity.ImageSelectorActivity;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.util.$;
import com.brareno.util.SdkVersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AiPictureTakeActivity extends ButterKnifeActivity {
    /**
     * Request codes that onActivityResult uses to tell an album pick from a finished crop.
     */
    private static final int REQUEST_CODE_IMAGE_FROM_ALBUM = 273;
    private static final int REQUEST_CODE_PICTURE_CONFIG = 546;

    private static final String KEY_OUT_DIR = "key-out-dir";

    /**
     * Starts the screen without expecting a result back.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AiPictureTakeActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.camera_surface)
    GLSurfaceView mSurfaceView;

    /**
     * mRenderer draws on the GL thread, while the activity writes its requested size and
     * orientation from the UI thread.
     */
    private CameraRenderer mRenderer;
    private SurfaceTexture mSurfaceTexture;
    private OrientationListener mOrientationListener;

    private Camera mCamera;
    private Camera.CameraInfo mInfo;
    /**
     * mCameraId and mInfo are filled by selectCameraWithCameraFacing; onResume and the orientation
     * listener both read mInfo.
     */
    private int mCameraId;
    /**
     * mRotation is the number of degrees getShutterBitmap turns a captured frame by. It combines
     * the sensor orientation with the last snapped device orientation and can be negative.
     */
    private int mRotation;

    /**
     * Kept across onPause so that onResume can turn the torch back on after the camera is
     * reopened.
     */
    private boolean mFlashOpened;

    /**
     * Focus results are ignored. The callback only exists because autoFocus needs one.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = (success, camera) -> {};

    /**
     * Starts the screen for a result. Crop output comes back to the caller through setResult in
     * onActivityResult.
     */
    public static void startResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AiPictureTakeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Output folder for captured photos, also passed to CropActivity as its output folder.
     */
    private File mImageOutDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar("", false, this::onLeft));

        mImageOutDir = getCustomDir();
        // 全屏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Hides the navigation and status bars. Sticky immersive mode is added only on KitKat and
        // later, where the flag exists.
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000));
        getWindow().setAttributes(params);

        // 初始化 SurfaceView
        mSurfaceView.setEGLContextClientVersion(2);
        // The texture is created with name 0 and detached at once, so the renderer can attach it
        // to its own generated texture on the GL thread. attachToGLContext needs the texture to be
        // detached first.
        mSurfaceTexture = new SurfaceTexture(0);
        mSurfaceTexture.detachFromGLContext();
        mRenderer = new CameraRenderer(mSurfaceTexture);
        mSurfaceView.setRenderer(mRenderer);

        mOrientationListener = new OrientationListener();

        // Tries a back camera first and falls back to a front one. The activity finishes if the
        // device has no camera or no camera with either facing.
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            // 设备不存在相机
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

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_question_picture_take;
    }

    /**
     * Back button: closes with RESULT_OK but no data Intent.
     */
    void onLeft() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 高拍仪保存路径
     */
    public File getCustomDir() {
        // The choice of folder depends on SdkVersionUtils.checkedAndroid_Q; below that version the
        // folder sits under the external storage root.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            return App.getInstance().getDownloadCache();
        } else {
            return $.newDir(Environment.getExternalStorageDirectory(), "ddpy");
        }
    }


    /**
     * Restricts the facing argument of selectCameraWithCameraFacing to the back and front
     * constants for lint checks.
     */
    @IntDef({
            Camera.CameraInfo.CAMERA_FACING_BACK,
            Camera.CameraInfo.CAMERA_FACING_FRONT,
    })
    @interface CameraFacing {}

    /**
     * 选择带有 {@link CameraFacing} 参数的摄像头
     */
    private boolean selectCameraWithCameraFacing(int numberOfCameras, @CameraFacing int facing) {
        // mInfo is reused. After a match it holds the chosen camera's info. After a miss it holds
        // the info of the last camera checked, and mCameraId is -1.
        if (mInfo == null) {
            mInfo = new Camera.CameraInfo();
        }
        mCameraId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, mInfo);
            if (mInfo.facing == facing) {
                mCameraId = i;
                break;
            }
        }
        return mCameraId != -1;
    }

    /**
     * 找匹配的预览和拍照图片尺寸
     * 尽量保持预览和拍照的尺寸一致，尽量保持高的分辨率
     */
    private void findMatchParameters(Camera.Parameters parameters) {
        // Picture sizes are indexed by a "WxH" key so each preview size can be looked up in
        // constant time. Duplicate sizes collapse into one key.
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        Map<String, Camera.Size> pictureSizeMap = new HashMap<>();
        for (Camera.Size size : pictureSizes) {
            pictureSizeMap.put(size.width + "x" + size.height, size);
        }

        Map<String, Camera.Size> sizeMap = new HashMap<>();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // Keeps only preview sizes that also exist as picture sizes, so the preview and the
        // captured photo share an aspect ratio.
        for (Camera.Size previewSize : previewSizes) {
            String key = previewSize.width + "x" + previewSize.height;
            Camera.Size pictureSize = pictureSizeMap.get(key);
            if (pictureSize != null) {
                sizeMap.put(key, pictureSize);
            }
        }

        // With no common size the parameters are left as the camera's defaults.
        if (sizeMap.isEmpty()) {
            return;
        }

        List<Camera.Size> sizes = new ArrayList<>(sizeMap.values());
        // Sorts by area, largest first. For example, 1920x1080 (2,073,600) comes before 1280x720
        // (921,600).
        Collections.sort(sizes, (size1, size2) -> {
            int area1 = size1.width * size1.height;
            int area2 = size2.width * size2.height;
            return Integer.compare(area2, area1);
        });

        Camera.Size size = sizes.get(0);
        parameters.setPreviewSize(size.width, size.height);

        // 如果支持两倍尺寸的拍照图片就选，否则选预览尺寸
        Camera.Size pictureSize = pictureSizeMap.get(size.width * 2 + "x" + size.height * 2);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        } else {
            parameters.setPictureSize(size.width, size.height);
        }
    }

    /**
     * Swaps width and height in place without a temporary value when the sensor is rotated by 90
     * or 270. For 1920x1080: width becomes 3000, height becomes 3000−1080=1920, and width becomes
     * 3000−1920=1080.
     */
    private void orientationCameraSize(Camera.Size size, int orientation) {
        if (orientation == 90 || orientation == 270) {
            size.width = size.width + size.height;
            size.height = size.width - size.height;
            size.width = size.width - size.height;
        }
    }

    /**
     * 拍照监听
     */
    @OnClick(R.id.ai_capture_picture_btn)
    protected void onTakePicture() {
        // takePicture stops the preview. On failure it is restarted here; on success, starting
        // CropActivity pauses this activity, and onResume reopens the camera and starts a new preview.
        mCamera.takePicture(null, null, null, (data, camera) -> {
            // mRotation is read when the picture arrives, so the tilt at the moment of capture
            // decides how the photo is turned. If decoding fails the bitmap is null, compress then
            // throws, and the catch deletes the file.
            Bitmap bitmap = mRenderer.getShutterBitmap(data, mOrientationListener.mOrientation, mRotation);
            // The name uses the current time in milliseconds, so photos taken in a row get
            // separate files.
            File destFile = $.newFile(mImageOutDir, System.currentTimeMillis(), "_ddpy.jpg");
            FileOutputStream out = null;
            try {
                // An existing file is reused, or a new one is created. The stream is assigned
                // inside the condition so the finally block can close it. Both failure paths
                // delete the partial file and restart the preview, since takePicture stopped it.
                if (($.fileExists(destFile) || destFile.createNewFile())
                        && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out = new FileOutputStream(destFile))) {
                    CropActivity.startResult(this, mImageOutDir.getAbsolutePath(), destFile.getAbsolutePath(), REQUEST_CODE_PICTURE_CONFIG);
                } else {
                    // 文件出错，删除
                    $.deleteFile(destFile);
                    camera.startPreview();
                }
            } catch (Exception e) {
                // 文件出错，删除
                $.deleteFile(destFile);
                camera.startPreview();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        mSurfaceView.onResume();
        mOrientationListener.enable();
        // Initial rotation before the listener reports anything. Example: a back camera with a
        // sensor orientation of 90, held at a device orientation of 90, gives 90 − (360 − 90) =
        // −180.
        mRotation = mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? mInfo.orientation - mOrientationListener.mOrientation
                : mOrientationListener.mOrientation - (360 - mInfo.orientation);

        // Opened on every resume because onPause releases it. This uses the id chosen in onCreate.
        mCamera = Camera.open(mCameraId);
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            findMatchParameters(parameters);
            // Turns the torch back on if it was lit before the pause. setParameters below applies
            // this together with the chosen sizes.
            if (mFlashOpened) {
                // 亮灯
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            }
            mCamera.setParameters(parameters);

            // The size is swapped for sensors rotated by 90 or 270, so the renderer gets it in
            // screen orientation. For example, 1920x1080 at 90 becomes 1080x1920.
            Camera.Size previewSize = parameters.getPreviewSize();
            orientationCameraSize(previewSize, mInfo.orientation);
            mRenderer.requestCameraSizeChange(previewSize.width, previewSize.height);
            mRenderer.requestCameraOrientation(mInfo.orientation);

            // Frames go into the shared texture, and the renderer picks them up with
            // updateTexImage.
            mCamera.setPreviewTexture(mSurfaceTexture);
            // Each time continuous focus starts moving, a full autoFocus pass is requested.
            mCamera.setAutoFocusMoveCallback((start, camera) -> camera.autoFocus(mAutoFocusCallback));
            mCamera.startPreview();
            mOrientationListener.onOrientationChanged(getRequestedOrientation());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Any touch-down on the preview asks for autofocus. Returning true consumes every touch
        // event.
        mSurfaceView.setOnTouchListener((view, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mCamera.autoFocus(mAutoFocusCallback);
                    break;
            }
            return true;
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The renderer is told the size is 0 so the next frame draws only the clear color. The
        // camera is then stopped and released, and the field is set to null so onDestroy and the
        // flash button skip it.
        mSurfaceView.onPause();
        mOrientationListener.disable();
        if (mCamera != null) {
            mRenderer.requestCameraSizeChange(0, 0);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the SurfaceTexture that the renderer attaches every frame. The camera check
        // repeats onPause's cleanup in case the camera is still open.
        mSurfaceTexture.release();
        if (mCamera != null) {
            mRenderer.requestCameraSizeChange(0, 0);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 设备朝向变化监听
     */
    private class OrientationListener extends OrientationEventListener {
        /**
         * Last accepted device orientation, always one of 0, 90, 180 or 270. It starts at 0.
         */
        private int mOrientation;

        OrientationListener() {
            super(AiPictureTakeActivity.this);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }

            // Hysteresis: from 0, the raw angle must lie between 55 and 305 to count. From any
            // other value it must be at least 55 degrees away. For example, at 90 a raw 140 is
            // ignored and a raw 150 goes on and snaps to 180.
            if (mOrientation == 0) {
                // 角度防抖动
                if (orientation > 305) {
                    // 阀值为55度
                    return;
                }

                if (orientation < 55) {
                    return;
                }
            } else {
                // 角度防抖动
                if (orientation > (mOrientation - 55) && orientation < (mOrientation + 55)) {
                    return;
                }
            }

            int tempOrientation;

            // Raw angles of 35 or less, or 325 or more, snap to 0. Angles in the gaps between
            // bands (such as 130) keep the current orientation.
            if (orientation < 325 && orientation > 35) {
                if (orientation >= 235 && orientation <= 305) {
                    tempOrientation = 270;
                } else if (orientation >= 145 && orientation <= 215) {
                    tempOrientation = 180;
                } else if (orientation >= 55 && orientation <= 125) {
                    tempOrientation = 90;
                } else {
                    tempOrientation = mOrientation;
                }
            } else {
                tempOrientation = 0;
            }

            if (tempOrientation != mOrientation) {
                mOrientation = tempOrientation;
                if (mInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // mRotation can be negative. A back camera with sensor orientation 90 held at
                    // 0 gives 0 − 270 = −270, which a rotation treats like 90. onResume sets it
                    // for the current value before the first accepted change.
                    mRotation = mInfo.orientation - mOrientation;
                } else {
                    // 后置相机
                    mRotation = mOrientation - (360 - mInfo.orientation);
                }
                Log.i("DDPY_TakePic", "  Device Ori: " + mOrientation);
            }
        }
    }

    /**
     * Draws the camera's external OES texture on a rectangle sized to fill the view while keeping
     * the camera's aspect ratio. Values requested from the activity are applied at the start of
     * the next onDrawFrame.
     */
    private static class CameraRenderer implements GLSurfaceView.Renderer {
        /**
         * Passes each vertex through the projection matrix and hands its texture coordinate to the
         * fragment stage.
         */
        private static final String VERTEX_SHADER_CODE = ""
                + "attribute vec4 vertexCoord;\n"
                + "attribute vec2 textureCoord;\n"
                + "\n"
                + "uniform mat4 projectionMatrix;\n"
                + "\n"
                + "varying vec2 inTextureCoord;\n"
                + "\n"
                + "void main() {\n"
                + "    gl_Position = projectionMatrix * vertexCoord;\n"
                + "    inTextureCoord = textureCoord;\n"
                + "}";

        /**
         * samplerExternalOES and its extension are needed to sample the texture that
         * SurfaceTexture fills.
         */
        private static final String FRAGMENT_SHADER_CODE = ""
                + "#extension GL_OES_EGL_image_external : require\n"
                + "precision lowp float;\n"
                + "\n"
                + "varying vec2 inTextureCoord;\n"
                + "uniform samplerExternalOES samplerExternalTexture;\n"
                + "\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(samplerExternalTexture, inTextureCoord);\n"
                + "}";
        private final SurfaceTexture mSurfaceTexture;
        /**
         * One texture name, generated in onSurfaceCreated and attached to the SurfaceTexture only
         * while a frame is drawn.
         */
        private final int[] mTextures = new int[1];

        /**
         * Values in use for drawing. The mRequest* fields below hold the latest values asked for,
         * and onDrawFrame copies them over when they differ.
         */
        private int mCameraSizeWidth;
        private int mCameraSizeHeight;
        private int mSurfaceSizeWidth;
        private int mSurfaceSizeHeight;
        private int mCameraOrientation;

        private int mRequestCameraSizeWidth;
        private int mRequestCameraSizeHeight;
        private int mRequestCameraOrientation;

        private int mVertexCoordLocation;
        private int mTextureCoordLocation;
        private int mProjectionMatrixLocation;

        /**
         * 4 vertices × 2 floats × 4 bytes = 32 bytes. The buffer is direct and in native order so
         * GL can read it.
         */
        private final FloatBuffer mVertexCoordPtr = ByteBuffer.allocateDirect(4 * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        private final FloatBuffer mTextureCoordPtr = ByteBuffer.allocateDirect(4 * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        private final float[] mProjectionMatrix = new float[16];

        /**
         * Vertices are listed in triangle-strip order: top-left, bottom-left, top-right,
         * bottom-right. The first quad covers the whole clip space, and each texture coordinate
         * maps to its matching corner.
         */
        CameraRenderer(SurfaceTexture surfaceTexture) {
            mSurfaceTexture = surfaceTexture;
            // 顶点坐标
            float[] vertexCoord = {
                    -1f, 1f,
                    -1f, -1f,
                    1f, 1f,
                    1f, -1f,
            };
            mVertexCoordPtr.position(0);
            mVertexCoordPtr.put(vertexCoord);

            // 纹理坐标
            float[] textureCoord = {
                    0f, 0f,
                    0f, 1f,
                    1f, 0f,
                    1f, 1f,
            };
            mTextureCoordPtr.position(0);
            mTextureCoordPtr.put(textureCoord);

            // 投影矩阵
            Matrix.orthoM(mProjectionMatrix, 0, -1f, 1f, -1f, 1f, -1f, 1f);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            initShader();
            // The shader program is built and the texture name generated here, on the GL thread,
            // with a current context.
            GLES20.glGenTextures(mTextures.length, mTextures, 0);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            mSurfaceSizeWidth = width;
            mSurfaceSizeHeight = height;
            //设置画面的大小
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The rectangle is recalculated only when the surface is known and the requested size
            // has changed. A request of 0x0 just records the zero size, so no frame is drawn until
            // a new request comes.
            if (mSurfaceSizeWidth != 0 && mSurfaceSizeHeight != 0) {
                if (mRequestCameraSizeWidth != mCameraSizeWidth || mRequestCameraSizeHeight != mCameraSizeHeight) {
                    mCameraSizeWidth = mRequestCameraSizeWidth;
                    mCameraSizeHeight = mRequestCameraSizeHeight;

                    // 大于0时才重新计算
                    if (mRequestCameraSizeWidth != 0 && mRequestCameraSizeHeight != 0) {
                        // 重新计算顶点坐标
                        float surfaceRatio = (float) mSurfaceSizeWidth / (float) mSurfaceSizeHeight;
                        float ratio2 = (float) mRequestCameraSizeWidth / (float) mRequestCameraSizeHeight;
                        // Example: surface 1080x2160 (ratio 0.5) and camera 1080x1920 (ratio
                        // 0.5625). Then ratio = 0.5625 and h = 1920/1080 × 0.5625 = 1.0. The quad
                        // spans ±0.5625 against a projection of ±0.5, so the excess width is cut
                        // off evenly on both sides.
                        float ratio = Math.max(ratio2, surfaceRatio);
                        float h = (float) mCameraSizeHeight / (float) mCameraSizeWidth; // h代表画面中心点到height的距离
                        h *= ratio;

                        mVertexCoordPtr.position(0);
                        float[] vertexCoord = {
                                -ratio, h,
                                -ratio, -h,
                                ratio, h,
                                ratio, -h,
                        };
                        mVertexCoordPtr.put(vertexCoord);

                        // 重新计算投影矩阵
                        Matrix.orthoM(mProjectionMatrix, 0, -surfaceRatio, surfaceRatio, -1f, 1f, -1f, 1f);
                    }
                }
            }

            // Texture coordinates turn the image to match the sensor orientation. A request of 0
            // changes nothing and keeps the current coordinates.
            if (mCameraOrientation != mRequestCameraOrientation) {
                // 需要切换
                if (mRequestCameraOrientation == 90) {
                    mTextureCoordPtr.position(0);
                    float[] textureCoord = {
                            0f, 1f,
                            1f, 1f,
                            0f, 0f,
                            1f, 0f,
                    };
                    mTextureCoordPtr.put(textureCoord);
                } else if (mRequestCameraOrientation == 180) {
                    mTextureCoordPtr.position(0);
                    float[] textureCoord = {
                            1f, 1f,
                            1f, 0f,
                            0f, 1f,
                            0f, 0f,
                    };
                    mTextureCoordPtr.put(textureCoord);
                } else if (mRequestCameraOrientation == 270) {
                    mTextureCoordPtr.position(0);
                    float[] textureCoord = {
                            1f, 0f,
                            0f, 0f,
                            1f, 1f,
                            0f, 1f,
                    };
                    mTextureCoordPtr.put(textureCoord);
                }

                mCameraOrientation = mRequestCameraOrientation;
            }

            GLES20.glClearColor(0.34f, 0.34f, 0.34f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (mCameraSizeWidth == 0 || mCameraSizeHeight == 0) {
                // 相机大小未确定，不绘制
                return;
            }

            // Each frame attaches the texture, takes the newest camera frame, draws, and detaches.
            // The detach must happen before the next frame's attach.
            mSurfaceTexture.attachToGLContext(mTextures[0]);
            mSurfaceTexture.updateTexImage();
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextures[0]);

            // The program and enabled attribute arrays stay active from initShader. Only the
            // matrix and the pointers are set each frame.
            GLES20.glUniformMatrix4fv(mProjectionMatrixLocation, 1, false, mProjectionMatrix, 0);

            mVertexCoordPtr.position(0);
            GLES20.glVertexAttribPointer(mVertexCoordLocation, 2, GLES20.GL_FLOAT,
                    false,
                    2 * 4, // 步长 = 分量数 * 4 字节
                    mVertexCoordPtr);

            mTextureCoordPtr.position(0);
            GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT,
                    false,
                    2 * 4, // 步长 = 分量数 * 4 字节
                    mTextureCoordPtr);

            // Four vertices in a triangle strip make the two triangles of the rectangle.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            mSurfaceTexture.detachFromGLContext();
        }

        /**
         * Throws on the GL thread if the program cannot be created or linked. Shader objects are
         * deleted after a successful link, which the linked program does not depend on.
         */
        public void initShader() {
            final int vertexShader = loadAndCompileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_CODE);
            final int fragmentShader = loadAndCompileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_CODE);

            int program = GLES20.glCreateProgram();
            if (program == 0) {
                throw new RuntimeException("创建GL程序失败");
            }

            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);

            GLES20.glLinkProgram(program);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == GLES20.GL_FALSE) {
                String log = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new RuntimeException("链接失败: " + log);
            }

            GLES20.glDeleteShader(fragmentShader);
            GLES20.glDeleteShader(vertexShader);

            mVertexCoordLocation = GLES20.glGetAttribLocation(program, "vertexCoord");
            mTextureCoordLocation = GLES20.glGetAttribLocation(program, "textureCoord");
            mProjectionMatrixLocation = GLES20.glGetUniformLocation(program, "projectionMatrix");

            GLES20.glUseProgram(program);
            GLES20.glEnableVertexAttribArray(mVertexCoordLocation);
            GLES20.glEnableVertexAttribArray(mTextureCoordLocation);
        }

        /**
         * Returns a compiled shader name. If compiling fails, the shader is deleted and the
         * compiler log is thrown.
         */
        private static int loadAndCompileShader(int type, String shaderSource) {
            //1.创建着色器
            final int shader = GLES20.glCreateShader(type);
            if (0 == shader) {
                throw new RuntimeException("Error create shader." );
            }

            int[] compiled = new int[1];
            GLES20.glShaderSource(shader, shaderSource);     //加载
            GLES20.glCompileShader(shader);                  //编译

            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (GL10.GL_FALSE == compiled[0]) {
                //编译失败抛出异常
                String log = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("Error compile shader: " + log);
            }
            return shader;
        }

        /**
         * Only stores the values; the GL thread applies them on the next frame.
         */
        public void requestCameraSizeChange(int width, int height) {
            mRequestCameraSizeWidth = width;
            mRequestCameraSizeHeight = height;
        }

        public void requestCameraOrientation(int orientation) {
            mRequestCameraOrientation = orientation;
        }

        /**
         * Cuts the decoded photo to the aspect ratio of the view, turned into sensor orientation,
         * and never goes past the photo's pixel size. It then turns it by rotation degrees onto a
         * new bitmap and returns null if decoding fails. Example: a view of 1080x2160 at
         * orientation 90 gives 2160x1080, and a photo of 3840x2160 gives scale min(1.778, 2) =
         * 1.778 and a cut size of 3840x1920.
         */
        public Bitmap getShutterBitmap(byte[] data, int orientation, int rotation) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null; // 这张图片加载不出来，直接返回
            }
            // 输出图片最大只与显示尺寸一样大

            // 根据相机方向，选择正确的屏幕显示区宽高
            float surfaceWidth;
            float surfaceHeight;
            if (mCameraOrientation == 90 || mCameraOrientation == 270) {
                surfaceWidth = mSurfaceSizeHeight;
                surfaceHeight = mSurfaceSizeWidth;
            } else {
                surfaceWidth = mSurfaceSizeWidth;
                surfaceHeight = mSurfaceSizeHeight;
            }

            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            float scale = Math.min(bitmapWidth / surfaceWidth, bitmapHeight / surfaceHeight);
            // 最终展示的大小
            float finalWidth = surfaceWidth * scale;
            float finalHeight = surfaceHeight * scale;
            // 对于小图，最大只用到img的像素宽高
            float outSizeWidth = Math.min(bitmapWidth, finalWidth);
            float outSizeHeight = Math.min(bitmapHeight, finalHeight);

            RectF rect = new RectF();
            RectF outRect = new RectF();

            // 计算旋转后的输出宽高
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            rect.set(0, 0, outSizeWidth, outSizeHeight);
            matrix.setRotate(rotation);
            // mapRect gives the bounding size after the turn. In the example above, a rotation of
            // 90 or −270 turns 3840x1920 into 1920x3840.
            matrix.mapRect(outRect, rect);

            // Adding 0.5 before the int cast rounds to the nearest pixel, not down.
            int outWidth = (int) (outRect.width() + 0.5f);
            int outHeight = (int) (outRect.height() + 0.5f);

            rect.set(0, 0, bitmapWidth, bitmapHeight);
            outRect.set(0, 0, outWidth,  outHeight);
            // 偏移至输出区域中央
            rect.offset(outRect.centerX() - rect.centerX(), outRect.centerY() - rect.centerY());

            // 上面的不过是计算宽高、偏移点的值而已。
            // 对bitmap操作需要用matrix
            matrix.reset();
            // 移动
            matrix.setTranslate(rect.left, rect.top);
            // 旋转
            matrix.postRotate(rotation, rect.centerX(), rect.centerY());

            Bitmap shutterBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shutterBitmap);
            // 开启抗锯齿
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, matrix, paint);
            // The full decoded frame is freed here, and only the cut copy is kept.
            bitmap.recycle();
            return shutterBitmap;
        }
    }

        @OnClick(R.id.ai_pic_album)
        void onClickAlbum() {
            // The picked path comes back under REQUEST_CODE_IMAGE_FROM_ALBUM and goes on to the
            // crop screen.
            startActivityForResult(ImageSelectorActivity.createIntent(this, true),REQUEST_CODE_IMAGE_FROM_ALBUM);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An album pick goes to CropActivity with the same output folder. A successful crop passes
        // its data back to the caller and closes. Other results, such as a cancelled crop, leave
        // this screen open.
        if (requestCode == REQUEST_CODE_IMAGE_FROM_ALBUM && resultCode == RESULT_OK && data != null) {
            String file = ImageSelectorActivity.getData(data);
            showToast("=============================================");
            CropActivity.startResult(this, mImageOutDir.getAbsolutePath(), file, REQUEST_CODE_PICTURE_CONFIG);
        } else if (requestCode == REQUEST_CODE_PICTURE_CONFIG && resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    @OnClick(R.id.ai_flash_lamp)
    void onClickFlashLamp() {
        // The current mode is read from the camera each time, so the button flips the real torch
        // state. mFlashOpened remembers it for onResume. While paused, mCamera is null and the tap
        // does nothing.
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                // 亮灯
                mFlashOpened = true;
            } else {
                // 熄灯
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                mFlashOpened = false;
            }
        }
    }

}
