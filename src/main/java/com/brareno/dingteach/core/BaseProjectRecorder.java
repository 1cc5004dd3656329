/*
 * Runs one background render thread per project that builds each video frame of the current layer
 * from a background bitmap, a handwriting bitmap and a live overlay, then passes it to onUpdate
 * and to a BitmapRecorder. Callers on other threads set flags or queue runnables under a single
 * static monitor and notify it. The thread's loop checks, in order, exit, queued events, pause
 * changes, layer replacement and update requests, and waits when none is pending. Start, quit,
 * pause, resume and layer replacement block the caller until the thread has acted. Subclasses
 * supply the video directory, size and name and receive the lifecycle and frame callbacks.
 */
package com.brareno.dingteach.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Process;

import com.brareno.dingteach.core.recorder.BitmapRecorder;

import java.io.File;
import java.util.LinkedList;

/**
 * A base class for managing the project-level thread.
 */
abstract class BaseProjectRecorder implements BitmapRecorder.BitmapRecorderCallback{

    /**
     * Owns the render loop and every bitmap it draws into; all of its request flags are read and
     * written only while holding sProjectThreadManager.
     */
    static class ProjectThread extends Thread {

        private final BaseProjectRecorder mProject;
        /**
         * Null while paused, so frames are still composed and sent to onUpdate but not recorded.
         */
        private BitmapRecorder mRecorder;

        ProjectThread(BaseProjectRecorder project) {
            mProject = project;
            mRequestUpdate = true;
            // A daemon thread, so a project left running does not keep the process alive.
            setDaemon(true);
        }

        /**
         * Blocks until run() has set mStarted, so that by return the thread is running and can
         * take requests; an interrupt during the wait is printed and the wait continues.
         */
        public void requestStartAndWait() {
            start();
            synchronized (sProjectThreadManager) {
                while (!mStarted) {
                    try {
                        sProjectThreadManager.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * mExited is set by ProjectThreadManager.threadExiting and ends every blocking wait in the
         * request methods, so callers return even if the thread dies before honouring their
         * request.
         */
        private boolean mStarted;
        private boolean mExited;

        private boolean mShouldExit;

        /**
         * A pending replacement; it stays set until the loop has finished the switch, and
         * requestReplaceLayer waits on it.
         */
        private boolean mRequestNewLayer;
        private Layer mNewLayer;

        /**
         * The wanted pause state; mPause is the state the loop has actually reached, and
         * requestPause waits until the two match.
         */
        private boolean mRequestPause;
        private boolean mPause = false;

        private Layer mCurrentLayer = null;

        public boolean isPause() {
            return mPause;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            setName(mProject.getName() + "-project");
            // Signals requestStartAndWait before any setup, so getVideoSize, the recorder
            // construction and onStart run on this thread after the starter has already returned.
            synchronized (sProjectThreadManager) {
                mStarted = true;
                sProjectThreadManager.notifyAll();
            }
            try {
                mVideoSize.set(mProject.getVideoSize());
                mRecorder = new BitmapRecorder(mProject.getVideoDir(), mVideoSize, mProject);
                mProject.onStart();
                // An InterruptedException from the loop's wait jumps past onStop and the recorder
                // shutdown straight to the finally block.
                guardedRun();
                mProject.onStop();
                if (mRecorder != null) mRecorder.requestExitAndWait();
            } catch (InterruptedException e) {
                // fall thru and exit normally
            } finally {
                // Runs on every way out of run(), marking the thread exited and detaching it from
                // the project so that a later start() creates a new thread.
                sProjectThreadManager.threadExiting(this, mProject);
            }
        }

        private boolean mRequestUpdate;
        /**
         * FIFO queue of runnables from queueEvent, run on this thread one per loop pass.
         */
        private final LinkedList<Runnable> mEventQueue = new LinkedList<>();

        private final Size mVideoSize = new Size();

        private void guardedRun() throws InterruptedException {
            // All three working bitmaps have the A4 page size in pixels, independent of the video
            // size; the recorder scales frames into video size with handwritingMatrix.
            final Metrics metrics = PaperMetrics.A4.metrics();
            final Bitmap frameBitmap = createBitmap(metrics);
            final Bitmap backgroundBitmap = createBitmap(metrics);
            final Bitmap handwritingBitmap = createBitmap(metrics);

            final Canvas canvas = new Canvas();
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Default stroke for layers, scaled by density (dpi / 72) so the line keeps the same
            // physical width at any dpi.
            paint.setStrokeWidth(0.618f * metrics.density);
            // Scratch copy of paint handed to layers; it is reset from paint before each layer
            // call so changes a layer makes do not carry over.
            final Paint drawPaint = new Paint();

            // Identity matrix: background, handwriting and frame bitmaps share page coordinates,
            // so they are copied onto each other unscaled.
            final Matrix matrix = new Matrix();

            final Rect videoRect = new Rect();
            videoRect.set(0, 0, mVideoSize.getWidth(), mVideoSize.getHeight());
            final float[] matrixValues = new float[9];
            // Maps the current layer's bounds into the video rectangle; rebuilt whenever a new
            // layer is attached.
            final Matrix handwritingMatrix = new Matrix();
            final Rect layerBounds = new Rect();
            final RectF handwritingDest = new RectF();
            try {
                Runnable event = null;
                for (;;) {
                    synchronized (sProjectThreadManager) {

                        // Runs with the monitor held and ends either by returning on exit or by
                        // breaking out to run an event or render a frame outside the lock.
                        AIDE:for (;;) {

                            if (mShouldExit) {
                                return;
                            }

                            // Events take priority over pause, layer and update requests, but an
                            // exit request is checked first, so events still queued at exit are
                            // never run.
                            if (!mEventQueue.isEmpty()) {
                                event = mEventQueue.removeFirst();
                                break;
                            }

                            // Only a change of state is handled; repeated requests for the current
                            // state are ignored here.
                            if (mRequestPause != mPause) {

                                // Before the recorder stops, the current layer draws its
                                // handwriting with save=true and saves the bitmap, so nothing
                                // drawn before the pause is lost.
                                if (mRequestPause) {
                                    if (mCurrentLayer != null) {
                                        canvas.setBitmap(handwritingBitmap);
                                        canvas.save();
                                        drawPaint.set(paint);
                                        mCurrentLayer.onDrawHandwriting(canvas, drawPaint, true);
                                        canvas.restore();
                                        mCurrentLayer.saveHandWriting(handwritingBitmap);
                                    }
                                    // Runs while holding the shared monitor, so request methods on
                                    // any project block until the recorder has exited.
                                    mRecorder.requestExitAndWait();
                                    mRecorder = null;
                                } else {
                                    mRecorder = new BitmapRecorder(mProject.getVideoDir(),
                                            mVideoSize, mProject);
                                }

                                mPause = mRequestPause;

                                // Wakes requestPause callers; they return once mPause equals the
                                // state they asked for.
                                sProjectThreadManager.notifyAll();

                                // After resuming, one frame is rendered at once; when pausing, the
                                // loop keeps checking layer and update requests.
                                if (!mPause) {
                                    break AIDE;
                                }
                            }

                            if (mRequestNewLayer) {

                                final Layer previousLayer = mCurrentLayer;
                                final Layer nextLayer = mNewLayer;

                                // Replacing a layer with itself skips straight to clearing the
                                // request.
                                if (previousLayer != nextLayer) {

                                    mCurrentLayer = nextLayer;

                                    // The outgoing layer saves its handwriting, optionally
                                    // receives a snapshot of background plus handwriting when
                                    // shouldSaveWindow is true, and only then is detached.
                                    if (previousLayer != null) {
                                        // Save changes of the previous layer
                                        canvas.setBitmap(handwritingBitmap);
                                        canvas.save();
                                        drawPaint.set(paint);
                                        previousLayer.onDrawHandwriting(canvas, drawPaint, true);
                                        canvas.restore();
                                        previousLayer.saveHandWriting(handwritingBitmap);
                                        if (previousLayer.shouldSaveWindow()) {
                                            canvas.setBitmap(frameBitmap);
                                            canvas.save();
                                            canvas.drawBitmap(backgroundBitmap,
                                                    matrix, paint);
                                            canvas.drawBitmap(handwritingBitmap,
                                                    matrix, paint);
                                            canvas.restore();
                                            previousLayer.onSaveWindow(frameBitmap);
                                        }
                                        mProject.onDetachLayer(previousLayer);
                                    }

                                    // A new layer is attached, the video mapping is computed and
                                    // both bitmaps are loaded; the request flag is cleared on the
                                    // next pass, when mCurrentLayer already equals mNewLayer, so
                                    // one frame of the new layer is rendered before
                                    // requestReplaceLayer returns.
                                    if (mCurrentLayer != null) {
                                        mProject.onAttachLayer(mCurrentLayer);
                                        // Initialize

                                        layerBounds.set(mCurrentLayer.getBounds());

                                        // Uniform scale that fits the whole layer into the video;
                                        // for a 1280x720 video and a 1000x1000 layer, min(1.28,
                                        // 0.72) gives 0.72.
                                        final float ratio = Math.min(
                                                videoRect.width() / (float) layerBounds.width(),
                                                videoRect.height() / (float) layerBounds.height()
                                        );

                                        handwritingDest.set(
                                                0, 0,
                                                ratio * layerBounds.width(),
                                                ratio * layerBounds.height());

                                        // Centers the scaled layer horizontally and aligns it to
                                        // the video's top; in the example the 720x720 destination
                                        // moves right by 640 - 360 = 280.
                                        handwritingDest.offset(
                                                videoRect.centerX() - handwritingDest.centerX(),
                                                videoRect.top - handwritingDest.top);

                                        handwritingMatrix.reset();

                                        // reset gives the identity values, so only translation and
                                        // scale are overwritten and skew stays zero.
                                        handwritingMatrix.getValues(matrixValues);

                                        matrixValues[Matrix.MTRANS_X] = handwritingDest.left;

                                        // Shifts the layer's top edge to the video's top; bounds
                                        // with top 200 and ratio 0.72 give a Y translation of
                                        // -144.
                                        matrixValues[Matrix.MTRANS_Y] =
                                                -ratio * mCurrentLayer.getBounds().top;

                                        matrixValues[Matrix.MSCALE_X] = ratio;
                                        matrixValues[Matrix.MSCALE_Y] = ratio;

                                        handwritingMatrix.setValues(matrixValues);

                                        canvas.setBitmap(backgroundBitmap);
                                        // Background and handwriting bitmaps from the layer are
                                        // recycled right after being copied, so a layer must
                                        // return bitmaps that nothing else uses; a null background
                                        // becomes plain white.
                                        Bitmap background = mCurrentLayer.loadBackground();
                                        if (background != null) {
                                            canvas.drawBitmap(background, matrix, paint);
                                            background.recycle();
                                        } else {
                                            canvas.drawColor(Color.WHITE);
                                        }

                                        // Cleared first so handwriting from the previous layer
                                        // does not show through a missing or transparent
                                        // handwriting bitmap.
                                        handwritingBitmap.eraseColor(Color.TRANSPARENT);
                                        canvas.setBitmap(handwritingBitmap);
                                        Bitmap handwriting = mCurrentLayer.loadHandwriting();
                                        if (handwriting != null) {
                                            canvas.drawBitmap(handwriting, matrix, paint);
                                            handwriting.recycle();
                                        }

                                        // The request is completed on the next pass
                                        break AIDE;

                                    } else {

                                        // With no layer, both bitmaps are reset to an empty white
                                        // page; no frame is drawn afterwards, because rendering is
                                        // skipped while mCurrentLayer is null.
                                        backgroundBitmap.eraseColor(Color.WHITE);
                                        handwritingBitmap.eraseColor(Color.TRANSPARENT);
                                    }
                                }

                                // Clearing the flag and notifying here is what releases the thread
                                // blocked in requestReplaceLayer.
                                mRequestNewLayer = false;
                                mNewLayer = null;

                                sProjectThreadManager.notifyAll();

                                break AIDE;
                            }

                            // Any number of update requests made before this pass collapse into a
                            // single frame.
                            if (mRequestUpdate) {
                                mRequestUpdate = false;
                                break AIDE;
                            }

                            // Releases the monitor until any notifyAll on it, including one from
                            // another project's thread, then rechecks all flags from the top.
                            sProjectThreadManager.wait();
                        }

                    }

                    // The event runs without the monitor held, then the loop returns to the checks
                    // before rendering anything.
                    if (event != null) {
                        event.run();
                        event = null;
                        continue;
                    }

                    if (mCurrentLayer == null) {
                        continue;
                    }

                    // The layer first draws its in-progress handwriting into the handwriting
                    // bitmap with save=false; that bitmap keeps it between frames.
                    canvas.setBitmap(handwritingBitmap);

                    drawPaint.set(paint);

                    canvas.save();
                    mCurrentLayer.onDrawHandwriting(canvas, drawPaint, false);
                    canvas.restore();

                    canvas.setBitmap(frameBitmap);

                    canvas.save();
                    canvas.drawBitmap(backgroundBitmap, matrix, paint);
                    canvas.drawBitmap(handwritingBitmap, matrix, paint);
                    // The layer's overlay is drawn only on the frame, on top of background and
                    // handwriting, so it never becomes part of the handwriting bitmap.
                    mCurrentLayer.onDraw(canvas, drawPaint);
                    canvas.restore();

                    // frameBitmap is reused on every pass, so the bitmap given to onUpdate is
                    // overwritten by the next frame.
                    mProject.onUpdate(frameBitmap);

                    if (mRecorder != null)
                        mRecorder.draw(frameBitmap, handwritingMatrix, drawPaint);
                }
            } finally {
                // Recycled on return after an exit request and also when the loop's wait is
                // interrupted.
                frameBitmap.recycle();
                backgroundBitmap.recycle();
                handwritingBitmap.recycle();
            }
        }

        private Bitmap createBitmap(Metrics metrics) {
            return createBitmap(metrics.widthPixels, metrics.heightPixels);
        }

        private Bitmap createBitmap(int width, int height) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        public void requestExitAndWait() {
            boolean interrupted = false;
            synchronized (sProjectThreadManager) {
                mShouldExit = true;
                sProjectThreadManager.notifyAll();
                // Interrupts do not end the wait: the caller returns only once threadExiting has
                // run.
                while (!mExited) {
                    try {
                        sProjectThreadManager.wait();
                    } catch (InterruptedException e) {
                        // The wait continues until the thread has exited, and the interrupt
                        // status is restored after it.
                        interrupted = true;
                    }
                }
            }
            if (interrupted) Thread.currentThread().interrupt();
        }

        public void requestUpdate() {
            synchronized (sProjectThreadManager) {
                this.mRequestUpdate = true;
                sProjectThreadManager.notifyAll();
            }
        }

        public void requestReplaceLayer(Layer nextLayer) {
            synchronized (sProjectThreadManager) {
                mRequestNewLayer = true;
                mNewLayer = nextLayer;
                sProjectThreadManager.notifyAll();
                // Returns once the loop has cleared the request or the thread has exited;
                // interrupts are printed and the wait continues.
                while (mRequestNewLayer && !mExited) {
                    try {
                        sProjectThreadManager.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void queueEvent(Runnable runnable) {
            // A null runnable is dropped without waking the thread.
            if (runnable == null) return;
            synchronized (sProjectThreadManager) {
                mEventQueue.addLast(runnable);
                sProjectThreadManager.notifyAll();
            }
        }

        public void requestPause(boolean pause) {
            synchronized (sProjectThreadManager) {
                mRequestPause = pause;
                sProjectThreadManager.notifyAll();
                // Returns once the loop has reached the requested state or the thread has exited.
                while (mPause != pause && !mExited) {
                    try {
                        sProjectThreadManager.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public Layer getCurrentLayer() {
            synchronized (sProjectThreadManager) {
                return mCurrentLayer;
            }
        }
    }

    /**
     * Its single static instance is the monitor shared by every project thread, so each notifyAll
     * wakes all waiters, and each one rechecks its own flags.
     */
    static class ProjectThreadManager {

        /**
         * Synchronized on the same instance used as the shared monitor, so clearing mProjectThread
         * and setting mExited happen atomically with respect to the request methods.
         */
        synchronized void threadExiting(ProjectThread thread, BaseProjectRecorder project) {
            thread.mExited = true;
            project.mProjectThread = null;
            notifyAll();
        }
    }

    /**
     * Synchronized on this recorder, so concurrent start calls create at most one thread; nothing
     * happens while a thread is running.
     */
    public final synchronized void start() {
        if (mProjectThread == null) {
            mProjectThread = new ProjectThread(this);
            mProjectThread.requestStartAndWait();
        }
    }

    public final void runAction(Runnable action) {
        // The field is read once into a local because the exiting thread can set it to null at any
        // time; the other request methods follow the same pattern.
        final ProjectThread thread = mProjectThread;
        if (thread != null) thread.queueEvent(action);
    }

    protected abstract void onStart();

    protected abstract void onDetachLayer(Layer mCurrentLayer);

    protected abstract void onAttachLayer(Layer mCurrentLayer);

    protected abstract void onStop();

    /**
     * Shared by all instances of every subclass.
     */
    private static final ProjectThreadManager sProjectThreadManager = new ProjectThreadManager();

    public abstract File getVideoDir();

    public abstract Size getVideoSize();

    public abstract String getName();

    private ProjectThread mProjectThread;

    public final void quit() {
        final ProjectThread thread = mProjectThread;
        if (thread != null) thread.requestExitAndWait();
    }

    public final void update() {
        final ProjectThread thread = mProjectThread;
        if (thread != null) thread.requestUpdate();
    }

    /**
     * onReplaceLayer is called only after the thread has finished the switch or exited, and not at
     * all when no thread is running.
     */
    public final void replaceLayer(Layer layer) {
        final ProjectThread thread = mProjectThread;
        if (thread != null) {
            thread.requestReplaceLayer(layer);
            onReplaceLayer(layer);
        }
    }

    protected abstract void onReplaceLayer(Layer layer);

    public final void resume() {
        final ProjectThread thread = mProjectThread;
        if (thread != null) thread.requestPause(false);
    }

    public final void pause() {
        final ProjectThread thread = mProjectThread;
        if (thread != null) thread.requestPause(true);
    }

    /**
     * Reports false when no project thread is running.
     */
    public boolean isPause() {
        final ProjectThread thread = mProjectThread;
        if (thread != null)
            return thread.isPause();

        return false;
    }

    public final Layer getLayer() {
        final ProjectThread thread = mProjectThread;
        return thread != null ? thread.getCurrentLayer() : null;
    }

    protected abstract void onUpdate(Bitmap bitmap);


}
