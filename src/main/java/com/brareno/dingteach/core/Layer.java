/*
 * Base for a drawable surface that the project thread renders, saves and restores, and that
 * receives touch events through dispatchEvent. Subclasses draw handwriting and an overlay, and
 * load and save background and handwriting bitmaps. The protected helpers forward to the
 * ProjectRecorder in mRecorder and have no effect, or return 0, while that field is null.
 */
package com.brareno.dingteach.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.dingteach.core.layer.PageLayer;
import com.brareno.media.video.Part;

/**
 * A Layer must respond to touch events.
 * A Layer must be able to render itself onto a {@link Canvas}.
 */
public abstract class Layer {

    /**
     * getBounds returns this instance, not a copy; the project thread reads it when the layer is
     * attached to compute the video scale and offset.
     */
    private final Rect mBounds = new Rect();

    protected final PaperMetrics mMetrics = PaperMetrics.A4;
    /**
     * Package-private, so it is set and cleared from within this package.
     */
    ProjectRecorder mRecorder;

    protected void onAttached() {}

    protected void onDetached() {}

    protected final void beginPartRecord(Part part) {
        if (mRecorder != null) mRecorder.beginPartRecord(part);
    }

    protected final void endPartRecord(Part part) {
        if (mRecorder != null) mRecorder.endPartRecord(part);
    }

    public final Rect getBounds() {
        return mBounds;
    }

    protected final void requestUpdate() {
        if (mRecorder != null) mRecorder.update();
    }

    /**
     * Page and part indices, written to a Parcel in that order and read back in the same order.
     */
    public static class State implements Parcelable {

        public State(int page, int part) {
            this.page = page;
            this.part = part;
        }

        public final int page;
        public final int part;

        private State(Parcel in) {
            page = in.readInt();
            part = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(page);
            dest.writeInt(part);
        }

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }

    private final Project mProject;

    protected Layer(Project project) {
        this.mProject = project;
    }

    public final Project getProject() {
        return mProject;
    }

    public abstract void onDraw(Canvas canvas, Paint paint);

    /**
     * The project thread passes save=true just before it saves the handwriting bitmap, on pause or
     * replacement, and false when rendering an ordinary frame.
     */
    public abstract void onDrawHandwriting(Canvas canvas, Paint paint, boolean save);

    public abstract void saveHandWriting(Bitmap bitmap);

    /**
     * The project thread recycles the returned bitmap after copying it; null gives a white
     * background.
     */
    public abstract Bitmap loadBackground();

    /**
     * Recycled by the project thread after copying; null leaves the handwriting empty.
     */
    public abstract Bitmap loadHandwriting();

    protected final void replaceLayer(Layer layer) {
        if (mRecorder != null) mRecorder.replaceLayer(layer);
    }

    /**
     * Looks up the layer for a page index and makes it the current layer; nothing happens while
     * mRecorder is null.
     */
    protected final void replacePageLayer(int page) {

        if (mRecorder != null) {
            PageLayer layer = mRecorder.getPageLayer(page);
            mRecorder.replaceLayer(layer);
        }

    }

    /**
     * Dispatch the touch event to the layer.
     *
     * @param event the touch event
     */
    protected abstract void dispatchEvent(Event event);

    public abstract State getLayerState();

    /**
     * Determines whether the rendered content of this layer should be
     * saved as a snapshot when the layer is replaced.
     */
    protected boolean shouldSaveWindow() {
        return false;
    }

    protected void onSaveWindow(Bitmap window) {

    }


    protected final int getPageCount() {

        if (mRecorder != null)
            return mRecorder.getPageCount();

        // Reported as zero while no recorder is set.
        return 0;
    }

    protected final void toggleImportant(Part part) {
        if (mRecorder != null) mRecorder.toggleImportant(part);
    }

    protected final void toggleMedia(Part part) {
        if (mRecorder != null)
            mRecorder.toggleMedia(part);
    }

    protected final void toggleDraft(Part part) {
        if (mRecorder != null)
            mRecorder.toggleDraft(part);
    }
}
