/*
 * Draws decoded video frames from a SurfaceTexture onto a GLSurfaceView, scaled to fit the surface
 * with its aspect ratio kept and its picture rotated by a given angle. Setters on other callers
 * record the video size, the rotation and the texture under mLock and raise dirty flags.
 * onDrawFrame rebuilds the quad geometry and texture coordinates from those flags, then attaches
 * the texture to the GL context, latches the newest image, draws it through the nested shader
 * helper and detaches it again. onSurfaceCreated must run first, since it builds the shader
 * program and the texture name that drawing relies on.
 */
package com.brareno.media.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

final class TextureRenderer implements GLSurfaceView.Renderer {

    /**
     * Guards the video size, rotation, dirty flags and texture reference, which the setters write
     * and onDrawFrame reads.
     */
    private final Object mLock = new Object();

    private ShaderHelper mHelper;

    /**
     * Held weakly, so the renderer does not keep the texture alive; once it is collected, frames
     * only clear to white.
     */
    private WeakReference<SurfaceTexture> mSurfaceTextureWeakRef;

    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoRotation;
    /**
     * When true, the next frame recomputes the quad vertices and projection from the surface and
     * video sizes.
     */
    private boolean mShouldAdjustVideoSize;
    /**
     * When true, the next frame rewrites the texture coordinates for mVideoRotation.
     */
    private boolean mShouldAdjustVideoRotation;

    /**
     * Holds the single GL name that the SurfaceTexture is attached to on each frame.
     */
    private final int[] mTextures = new int[1];

    /**
     * Four vertices of two floats at four bytes each; direct, native-order storage lets GL read
     * the buffer without copying.
     */
    private final FloatBuffer mVertexCoordPtr =
            ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer mTextureCoordPtr =
            ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final float[] mProjectionMatrix = new float[16];

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mHelper = new ShaderHelper();
        mHelper.init();
        // Fills mTextures[0] with the name later passed to attachToGLContext.
        glGenBuffers(mTextures.length, mTextures, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // A new surface size changes the fit and the projection, so both are forced to be rebuilt
        // on the next frame.
        mShouldAdjustVideoSize = true;
        mShouldAdjustVideoRotation = true;
        glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        glClearColor(1f, 1f, 1f, 1f);
        glClear(GL_COLOR_BUFFER_BIT);

        // Nothing is drawn until both sizes are known; this also keeps the aspect ratios below
        // from dividing by zero.
        if (mSurfaceWidth == 0 || mSurfaceHeight == 0 || mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }

        synchronized (mLock) {
            if (mShouldAdjustVideoSize) {
                float surfaceRatio = 1.0F * mSurfaceWidth / mSurfaceHeight;
                float videoRatio = 1.0F * mVideoWidth / mVideoHeight;

                // For a 1080x1920 surface (0.5625) and 1920x1080 video (1.778), ratio is 0.5625,
                // giving max 0.5625 and min 0.316: full width, letterboxed height.
                float ratio = Math.min(videoRatio, surfaceRatio);

                float max = ratio;
                float min = ratio / videoRatio;

                mVertexCoordPtr.position(0);
                // Vertex order is top-left, bottom-left, top-right, bottom-right, which forms one
                // rectangle as a triangle strip.
                mVertexCoordPtr.put(new float[]{
                        -max, min,
                        -max, -min,
                        max, min,
                        max, -min
                });

                // Maps x from -surfaceRatio..surfaceRatio and y from -1..1, so the quad's units
                // are in the surface's aspect ratio.
                Matrix.orthoM(mProjectionMatrix, 0,
                        -surfaceRatio, surfaceRatio, -1F, 1F, -1F, 1F);

                mShouldAdjustVideoSize = true;
            }
            if (mShouldAdjustVideoRotation) {
                mTextureCoordPtr.position(0);
                // Any rotation other than 90, 180 or 270 uses the unrotated mapping.
                switch (mVideoRotation) {
                    case 90:
                        mTextureCoordPtr.put(new float[]{
                                0, 1,
                                1, 1,
                                0, 0,
                                1, 0
                        });
                        break;
                    case 180:
                        mTextureCoordPtr.put(new float[]{
                                1, 1,
                                1, 0,
                                0, 1,
                                0, 0
                        });
                        break;
                    case 270:
                        mTextureCoordPtr.put(new float[]{
                                1, 0,
                                0, 0,
                                1, 1,
                                0, 1
                        });
                        break;
                    default:
                        mTextureCoordPtr.put(new float[]{
                                0, 0,
                                0, 1,
                                1, 0,
                                1, 1
                        });
                        break;
                }
                mShouldAdjustVideoRotation = false;
            }
        }

        synchronized (mLock) {
            SurfaceTexture surfaceTexture = mSurfaceTextureWeakRef == null ? null : mSurfaceTextureWeakRef.get();
            if (surfaceTexture != null) {

                // The class-wide lock makes renderer instances attach, draw and detach one at a
                // time, since a SurfaceTexture can be attached to only one GL context at once.
                synchronized (TextureRenderer.class) {
                    // The texture is attached only for the length of this draw and detached again
                    // at the end.
                    surfaceTexture.attachToGLContext(mTextures[0]);
                    surfaceTexture.updateTexImage();

                    glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextures[0]);

                    mHelper.setProjectionMatrix(mProjectionMatrix);
                    mHelper.setTextureCoord(mTextureCoordPtr);
                    mHelper.setVertexCoord(mVertexCoordPtr);
                    mHelper.draw();

                    surfaceTexture.detachFromGLContext();
                }
            }
        }
    }

    void setVideoSize(int width, int height) {
        synchronized (mLock) {
            // The flag is raised only on a real change, so repeated identical calls cause no
            // recomputation.
            if (mVideoWidth != width || mVideoHeight != height) {
                mShouldAdjustVideoSize = true;
                mVideoHeight = height;
                mVideoWidth = width;
            }
        }
    }

    void setVideoRotation(int rotation) {
        synchronized (mLock) {
            if (mVideoRotation != rotation) {
                mShouldAdjustVideoRotation = true;
                mVideoRotation = rotation;
            }
        }
    }

    boolean isAttached() {
        synchronized (mLock) {
            return mSurfaceTextureWeakRef != null && mSurfaceTextureWeakRef.get() != null;
        }
    }

    /**
     * A null argument is ignored and leaves any earlier texture in place; use detachTexture to
     * clear it.
     */
    void attachTexture(SurfaceTexture texture) {
        synchronized (mLock) {
            if (texture != null) {
                mSurfaceTextureWeakRef = new WeakReference<>(texture);
            }
        }
    }

    void detachTexture() {
        synchronized (mLock) {
            if (mSurfaceTextureWeakRef != null) {
                mSurfaceTextureWeakRef = null;
            }
        }
    }

    private static final class ShaderHelper {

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

        private int mVertexCoordLocation;
        private int mTextureCoordLocation;
        private int mProjectionMatrixLocation;

        /**
         * Must run on the GL thread with a current context. The program stays bound and both
         * attributes stay enabled, so later draws only update pointers and the uniform.
         */
        void init() {
            int vertexShader = loadAndCompileShader(GL_VERTEX_SHADER, VERTEX_SHADER_CODE);
            int fragmentShader = loadAndCompileShader(GL_FRAGMENT_SHADER, FRAGMENT_SHADER_CODE);

            int program = glCreateProgram();
            if (program == 0) {
                throw new RuntimeException("创建GL程序失败");
            }
            glAttachShader(program, vertexShader);
            glAttachShader(program, fragmentShader);
            glLinkProgram(program);
            int[] linkStatus = new int[1];
            glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                String log = glGetProgramInfoLog(program);
                glDeleteProgram(program);
                throw new RuntimeException("链接失败: " + log);
            }
            // Deleting after a successful link only marks the shaders, which stay alive while
            // attached to the program.
            glDeleteShader(fragmentShader);
            glDeleteShader(vertexShader);

            mVertexCoordLocation = glGetAttribLocation(program, "vertexCoord");
            mTextureCoordLocation = glGetAttribLocation(program, "textureCoord");
            mProjectionMatrixLocation = glGetUniformLocation(program, "projectionMatrix");

            glUseProgram(program);

            glEnableVertexAttribArray(mVertexCoordLocation);
            glEnableVertexAttribArray(mTextureCoordLocation);
        }

        /**
         * Returns a compiled shader handle or throws with the GL info log, deleting the failed
         * shader first.
         */
        private static int loadAndCompileShader(int type, String shaderCode) {
            int shader = glCreateShader(type);
            if (shader == 0) {
                throw new RuntimeException("Error create shader.");
            } else {
                int[] compileStatus = new int[1];
                glShaderSource(shader, shaderCode);
                glCompileShader(shader);
                glGetShaderiv(shader, GL_COMPILE_STATUS, compileStatus, 0);
                if (compileStatus[0] == 0) {
                    String log = glGetShaderInfoLog(shader);
                    glDeleteShader(shader);
                    throw new RuntimeException("Error compile shader: " + log);
                }
            }
            return shader;
        }

        void setProjectionMatrix(float[] projectionMatrix) {
            glUniformMatrix4fv(mProjectionMatrixLocation, 1, false, projectionMatrix, 0);
        }

        void setTextureCoord(FloatBuffer textureCoord) {
            textureCoord.position(0);
            // A stride of 8 bytes equals two floats, matching the tightly packed pairs in the
            // buffer.
            glVertexAttribPointer(mTextureCoordLocation, 2, GL_FLOAT, false, 8, textureCoord);
        }

        void setVertexCoord(FloatBuffer vertexCoordPtr) {
            vertexCoordPtr.position(0);
            glVertexAttribPointer(mVertexCoordLocation, 2, GL_FLOAT, false, 8, vertexCoordPtr);
        }

        void draw() {
            // Four vertices as a strip make two triangles covering the quad.
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        }
    }
}
