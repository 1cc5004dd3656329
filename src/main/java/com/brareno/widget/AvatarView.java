/*
 * Shows its image cut to a circle: onSizeChanged rebuilds a circular path from the new size and
 * padding, and onDraw clips the canvas to that path before the image view draws.
 */
package com.brareno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its image cut to a circle, the largest that fits inside the padding.
 */
public class AvatarView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        // The radius is half the shorter content side, floored at zero when padding is larger than
        // the view; 100 by 80 with no padding gives radius 40 centred at (50, 40).
        mClipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                Math.max(0, Math.min(contentWidth, contentHeight)) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip from reaching whatever draws on this canvas
        // afterwards.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
