/*
 * Image view whose height follows its width divided by the ratio passed to setRatio. For example,
 * width 300 at ratio 1.5 gives height 200.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PartImageView extends AppCompatImageView {
    private float mRatio;

    public PartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec and the drawable's own size are not consulted; only the given width and
        // mRatio count.
        setMeasuredDimension(width, (int) (width / mRatio));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        requestLayout();
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }
}
