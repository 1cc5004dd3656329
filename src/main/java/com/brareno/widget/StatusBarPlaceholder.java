/*
 * Reserves empty vertical space equal to the status bar height, read once at construction from the
 * platform dimension resource, and draws nothing.
 */
package com.brareno.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarPlaceholder extends View {

    private final int mStatusBarHeight;

    public StatusBarPlaceholder(Context context) {
        this(context, null);
    }

    public StatusBarPlaceholder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarPlaceholder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = getResources();
        // An id of zero means the platform has no such resource, so the height stays 0 and the
        // view collapses.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (id > 0) {
            height = context.getResources().getDimensionPixelSize(id);
        }
        mStatusBarHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height is always exactly the status bar height,
        // whatever the parent asks.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        mStatusBarHeight,
                        MeasureSpec.EXACTLY
                )
        );
    }

    /**
     * Left empty, so nothing, background included, is drawn.
     */
    @Override
    public void draw(Canvas canvas) {
    }
}
