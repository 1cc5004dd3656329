/*
 * Draws a thin separator: a horizontal gradient bar with rounded ends, then a gap, then a small
 * dot in the end color at the right edge. onMeasure fixes the height at 4 dp and enforces a 12 dp
 * minimum width. onSizeChanged lays out the bar, the dot and the gradient from the final size.
 * onDraw paints both shapes with one shared Paint.
 */
package com.brareno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brareno.app.R;

/**
 * 分隔线视图。
 *
 * @see android.view.View
 */
public class SeparatorLinearView extends View {
    private final float mDensity;
    private final int mStartColor;
    private final int mEndColor;
    private final Paint mPaint;
    private final RectF mPart1, mPart2;
    private Shader mShader;

    /**
     * @param context 上下文。
     * @param attrs   {@link android.util.AttributeSet}
     */
    public SeparatorLinearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context  上下文。
     * @param attrs    {@link android.util.AttributeSet}
     * @param defStyle 默认style。
     */
    public SeparatorLinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeparatorView, defStyle, 0);
        // Both colors default to black when the attribute is absent.
        mStartColor = a.getColor(R.styleable.SeparatorView_ddpy_start_color, Color.BLACK);
        mEndColor = a.getColor(R.styleable.SeparatorView_ddpy_end_color, Color.BLACK);
        a.recycle();
        mPart1 = new RectF();
        mPart2 = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //noinspection SuspiciousNameCombination
        widthMeasureSpec = (MeasureSpec.getSize(widthMeasureSpec) < 12 * mDensity) ?
                MeasureSpec.makeMeasureSpec((int) (12 * mDensity), MeasureSpec.EXACTLY) :
                widthMeasureSpec;
        // The height is always exactly 4 dp, whatever the parent asks.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (4 * mDensity), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar ends 8 dp before the right edge and the dot takes the last 4 dp, leaving a 4 dp
        // gap. At density 2 and w = 24 the bar spans 0-8 and the dot spans 16-24.
        mPart1.set(
                0,
                0,
                w - 8 * mDensity,
                h
        );
        mPart2.set(
                w - 4 * mDensity,
                0,
                w,
                h
        );
        // The gradient runs across the bar only, from the start color at its left to the end color
        // at its right.
        mShader = new LinearGradient(
                mPart1.left,
                mPart1.centerY(),
                mPart1.right,
                mPart1.centerY(),
                new int[]{mStartColor, mEndColor},
                new float[]{0.0f, 1.0f},
                Shader.TileMode.CLAMP
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setShader(mShader);
        // A 2 dp corner radius is half of the 4 dp height, so the bar's ends are fully round.
        canvas.drawRoundRect(mPart1, 2 * mDensity, 2 * mDensity, mPaint);
        // The shared paint loses its shader so the dot is a flat end color, and the shader is set
        // again at the top of each draw.
        mPaint.setShader(null);
        mPaint.setColor(mEndColor);
        canvas.drawOval(mPart2, mPaint);
    }
}
