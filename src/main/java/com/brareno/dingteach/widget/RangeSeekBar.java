/*
 * A horizontal two-thumb range selector that draws a thin track, highlights the span between the
 * thumb centres, and reports start and end as fractions of the track width. onMeasure lays out the
 * track and places square thumbs at the current fractions. A GestureDetector picks the touched
 * thumb on down, keeping it in bounds, and drags it on scroll. fixStartRect and fixEndRect then
 * clamp the thumb to the track and keep the two thumbs apart. The listener hears onStartTouch on
 * down, onRangeChange for each scroll and onEndTouch on up or cancel.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brareno.dingteach.R;

public class RangeSeekBar extends View {

    private Drawable startDrawable;
    private Drawable  endDrawable;

    private final Paint paint;

    private final int  trackColor;
    private final RectF startRect;
    private final RectF endRect;
    private final RectF trackRect;
    private final RectF temp;
    private       RectF bounds;
    private final GestureDetector detector;
    private final int trackInvalidColor;
    private       long duration;
    private       OnRangeListener onRangeListener;
    private final float density;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stays 100 unless the styled attributes give a value, and is applied through setDuration
        // only after all attributes are read.
        long initialDuration = 100;
        duration = 100;
        startRect = new RectF();
        endRect = new RectF();
        temp = new RectF();
        trackRect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        density = getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new OnGestureListener());
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, defStyleAttr, 0);
            // Indices into the RangeSeekBar styleable: 2 is the start thumb, 1 the end thumb, 0
            // the duration, and 3 and 4 the two track colours.
            setStartThumbDrawable(t.getDrawable(2));
            setEndThumbDrawable(t.getDrawable(1));
            initialDuration = t.getInteger(0, 100);
            trackColor = t.getColor(3, Color.WHITE);
            trackInvalidColor = t.getColor(4, Color.GRAY);
            t.recycle();
        } else {
            trackColor = Color.WHITE;
            trackInvalidColor = Color.GRAY;
        }
        setDuration(initialDuration);
    }

    public void setStartThumbDrawable(Drawable startDrawable) {
        this.startDrawable = startDrawable;
        requestLayout();
    }

    public void setEndThumbDrawable(Drawable endDrawable) {
        this.endDrawable = endDrawable;
        requestLayout();
    }

    public void setDuration(long duration) {
        if (this.duration == duration) {
            return;
        }
        this.duration = duration;
        requestLayout();
    }

    public void setOnRangeListener(OnRangeListener onRangeListener) {
        this.onRangeListener = onRangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With density 2 the threshold is 10px, and at or below it the spec size is forced to
        // EXACTLY.
        if (width <= density * 5) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        int height = getMeasuredHeight();
        width = getMeasuredWidth();

        // Read before the rects are reset, so a re-measure keeps the thumbs at the same fractions.
        // On the first measure the rects are still empty, so these are 0 and 1.
        float startProgress = getStart();
        float endProgress = getEnd();

        // The track is inset by half the view height at each end and is 3dp tall, then centred
        // vertically. With width 400, height 40 and density 2, it runs 20..380 (width 360), is 6px
        // tall and has its top at 17.
        trackRect.set(height / 2f, 0, width - height / 2f, 3f * density);
        trackRect.offsetTo(height / 2f, height / 2f - trackRect.centerY());
        startRect.set(0, 0, height, height);
        endRect.set(0, 0, height, height);

        // Centres each thumb at its fraction along the track: start 0.25 gives centre
        // 0.25*360+20=110, so the rect spans 90..130.
        startRect.offset(startProgress * trackRect.width() + trackRect.left - startRect.centerX(), 0);
        endRect.offset(endProgress * trackRect.width() + trackRect.left - endRect.centerX(), 0);
        setDrawableBounds(startDrawable, startRect);
        setDrawableBounds(endDrawable, endRect);
    }

    private void fixStartRect() {
        // The centre may not pass the track's left edge. Otherwise, if the thumb overlaps the end
        // thumb, it is set to sit just left of it.
        if (startRect.centerX() <= trackRect.left) {
            startRect.offset(trackRect.left - startRect.centerX(), 0);
        } else if (startRect.right >= endRect.left) {
            startRect.offsetTo(endRect.left - startRect.width(), 0);
        }
        setDrawableBounds(startDrawable, startRect);
        postInvalidate();
    }

    private void fixEndRect() {
        // Mirror of fixStartRect: the centre is held within the track's right edge, or the thumb
        // is pushed to start at the start thumb's right edge.
        if (endRect.centerX() >= trackRect.right) {
            endRect.offset(trackRect.right - endRect.centerX(), 0);
        } else if (endRect.left <= startRect.right) {
            endRect.offsetTo(startRect.right, 0);
        }
        setDrawableBounds(endDrawable, endRect);
        postInvalidate();
    }

    private static void setDrawableBounds(Drawable drawable, RectF rectF) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole track is drawn in the invalid colour first, so the selected span drawn over it
        // is the only part in trackColor.
        paint.setColor(trackInvalidColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(trackRect, paint);
        temp.set(startRect.centerX(), trackRect.top, endRect.centerX(), trackRect.bottom);
        paint.setColor(trackColor);
        canvas.drawRect(temp, paint);

        if (startDrawable != null) {
            startDrawable.draw(canvas);
        }
        if (endDrawable != null) {
            endDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean r = detector.onTouchEvent(event);
        // onEndTouch fires only when the gesture grabbed a thumb on down.
        if (bounds != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (onRangeListener != null) {
                onRangeListener.onEndTouch(this);
            }
        }
        return r;
    }

    public float getStart() {
        // Before layout the rects are empty, so the reported range is the full 0..1.
        if (trackRect.isEmpty() || startRect.isEmpty()) {
            return 0;
        }
        // Inverse of the placement in onMeasure: centre 110 gives (110-20)/360 = 0.25.
        return (startRect.centerX() - trackRect.left) / trackRect.width();
    }

    public float getEnd() {
        if (trackRect.isEmpty() || endRect.isEmpty()) {
            return 1;
        }
        return (endRect.centerX() - trackRect.left) / trackRect.width();
    }

    private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // The start thumb is checked first, so it wins where the thumbs overlap. Returning
            // false on a miss makes onTouchEvent decline the down, so the rest of that gesture is
            // not delivered.
            if (startRect.contains(e.getX(), e.getY())) {
                bounds = startRect;
            } else if (endRect.contains(e.getX(), e.getY())) {
                bounds = endRect;
            } else {
                bounds = null;
            }
            if (bounds != null && onRangeListener != null) {
                onRangeListener.onStartTouch(RangeSeekBar.this);
            }
            return bounds != null;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (bounds == null) {
                return false;
            }
            // distanceX is the previous x minus the current x, so negating it moves the thumb with
            // the finger.
            bounds.offset(-distanceX, 0);
            if (bounds == startRect) {
                fixStartRect();
            } else {
                fixEndRect();
            }

            if (onRangeListener != null) {
                // The fractions are reported after clamping, so start never exceeds end.
                onRangeListener.onRangeChange(RangeSeekBar.this, getStart(), getEnd());
            }
            return true;
        }
    }

    public interface OnRangeListener {

        void onStartTouch(RangeSeekBar r);

        void onEndTouch(RangeSeekBar r);

        void onRangeChange(RangeSeekBar r, float start, float end);
    }
}
