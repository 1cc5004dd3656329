/*
 * Base for layers that turn touch events into smoothed strokes. dispatchEvent builds the current
 * stroke from action 0 onward out of quadratic segments, moves it into a queue when action 2
 * arrives, and requests an update. onDraw shows the stroke in progress, while onDrawHandwriting
 * flushes queued strokes onto a canvas and empties the queue. On each action 0, the subclass's
 * onEvent decides whether that gesture is drawn or handled by the subclass. The queue and the
 * current stroke are only touched while holding the lock on mHandwritings.
 */
package com.brareno.dingteach.core.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareno.dingteach.core.Event;
import com.brareno.dingteach.core.Handwriting;
import com.brareno.dingteach.core.Layer;
import com.brareno.dingteach.core.Point;
import com.brareno.dingteach.core.Project;

import java.util.LinkedList;

abstract class HandwritingLayer extends Layer
{
    /**
     * Set from onEvent's answer on each action 0 and kept until the next one, so it applies to
     * every later event of that gesture.
     */
    private boolean mEventIntercept;
    /**
     * The previous sample, which is also the control point of the next segment. Both start at 0,
     * so a non-zero action arriving before any action 0 starts a stroke at (0,0).
     */
    private float mLastX, mLastY;
    private Handwriting mHandwriting;
    protected final Rect mCtrBounds = new Rect();
    /**
     * Finished strokes waiting for onDrawHandwriting. Its monitor also guards mHandwriting.
     */
    private final LinkedList<Handwriting> mHandwritings = new LinkedList<>();
    HandwritingLayer(Project project) { super(project);}
    protected abstract boolean onEvent(Event event);
    /**
     * Hook called with each point of a drawn gesture before the point is used. The default does
     * nothing.
     */
    protected void onFixHandwritingEvent(Point point){}

    @Override
    public final void onDrawHandwriting(Canvas canvas, Paint paint, boolean prepare)
    {
        synchronized (mHandwritings)
        {
            for(Handwriting handwriting : mHandwritings)
            {
                canvas.drawPath(handwriting, paint);
            }
            // Clearing after drawing means each finished stroke is flushed onto a canvas once.
            mHandwritings.clear();
            // With prepare set, the unfinished stroke is also committed and dropped. The next
            // sample then restarts it from mLastX and mLastY.
            if(prepare && mHandwriting != null)
            {
                canvas.drawPath(mHandwriting, paint);
                mHandwriting = null;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas, Paint paint)
    {
        synchronized (mHandwritings)
        {
            // Only the unfinished stroke is drawn here; queued strokes wait for onDrawHandwriting.
            if(mHandwriting != null)
            {
                canvas.drawPath(mHandwriting, paint);
            }
        }
    }

    @Override
    protected void dispatchEvent(Event event)
    {
        if(event.getAction() == 0)
        {
            // Only action 0 asks onEvent; later events reuse the stored answer.
            mEventIntercept = onEvent(event);
            if (mEventIntercept)
            {
                return;
            }
        }

        if (!mEventIntercept)
        {
            Point point = event.getPoint();
            onFixHandwritingEvent(point);
            if(event.getAction() == 0)
            {
                synchronized (mHandwritings)
                {
                    mHandwriting = new Handwriting();
                    mHandwriting.moveTo(point);
                    mLastX = point.x;
                    mLastY = point.y;
                }
            }else
            {
                float x = point.x;
                float y = point.y;
                // If a drawing pass has taken the stroke, a new one starts at the last sample. The previous sample is the control point
                // and the midpoint is the end. Example: last (0,0), new (10,4) curves to (5,2).
                synchronized (mHandwritings)
                {
                    if (mHandwriting == null)
                    {
                        mHandwriting = new Handwriting();
                        mHandwriting.moveTo(mLastX, mLastY);
                    }
                    mHandwriting.quadTo(mLastX, mLastY, x * .5f + mLastX * .5f, y * .5f + mLastY * .5f);
                    mLastX = x;
                    mLastY = y;
                    // action 2 finishes the current stroke
                    if (event.getAction() == 2)
                    {
                        mHandwritings.addLast(mHandwriting);
                        mHandwriting = null;
                    }
                }
                // Only non-zero actions request an update, because action 0 adds no visible
                // segment.
                requestUpdate();
            }
        } else
        {
            // An intercepted gesture forwards every later event to onEvent, and nothing is drawn.
            onEvent(event);
        }
    }
}
