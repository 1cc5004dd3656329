/*
 * Adds rounded corners, a shadow and optional clipping to a RelativeLayout by forwarding to a
 * single CornerDelegate. Pixel setters forward directly, while id setters resolve the resource
 * first. Size changes, drawable-state changes and drawing are also routed through the delegate.
 */
package com.brareno.widget.corner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

public class CornerRelativeLayout extends RelativeLayout implements CornerView {
    private final CornerDelegate mDelegate;

    /**
     * Delegates with defStyle 0, meaning no default style attribute is used.
     */
    public CornerRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The delegate depends on the constructed layout, so it is created after super, with the same
     * attrs and defStyle.
     */
    public CornerRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDelegate = new CornerDelegate(this, attrs, defStyle);
    }

    @Override
    public void setCornerRadius(@Px int radius) {
        mDelegate.setCornerRadius(radius);
    }

    @Override
    public void setCornerRadiusRes(@DimenRes int res) {
        setCornerRadius(getResources().getDimensionPixelSize(res));
    }

    /**
     * Forwards the corners as top-left, top-right, bottom-right, bottom-left, swapping the bottom
     * pair relative to the parameters.
     */
    @Override
    public void setCornerRadius(@Px int topLeft, @Px int topRight, @Px int bottomLeft, @Px int bottomRight) {
        mDelegate.setCornerRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Each dimension id becomes pixels and passes through the four-corner setter above,
     * bottom-corner swap included.
     */
    @Override
    public void setCornerRadiusRes(@DimenRes int topLeft, @DimenRes int topRight, @DimenRes int bottomLeft, @DimenRes int bottomRight) {
        setCornerRadius(
                getResources().getDimensionPixelSize(topLeft),
                getResources().getDimensionPixelSize(topRight),
                getResources().getDimensionPixelSize(bottomLeft),
                getResources().getDimensionPixelSize(bottomRight)
        );
    }

    @Override
    public void setShadowColor(@ColorInt int color) {
        mDelegate.setShadowColor(ColorStateList.valueOf(color));
    }

    @Override
    public void setShadowColorRes(@ColorRes int res) {
        mDelegate.setShadowColor(getResources().getColorStateList(res));
    }

    @Override
    public void setShadowSize(@Px int size) {
        mDelegate.setShadowSize(size);
    }

    /**
     * getDimensionPixelSize turns the dimension into whole pixels, and a nonzero size never drops
     * below one pixel.
     */
    @Override
    public void setShadowSizeRes(@DimenRes int res) {
        mDelegate.setShadowSize(getResources().getDimensionPixelSize(res));
    }

    @Override
    public void setClipContent(boolean clipContent) {
        mDelegate.setClipContent(clipContent);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        mDelegate.drawableStateChanged();
    }

    /**
     * Super runs first, and the delegate receives just the new width and height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDelegate.onSizeChange(w, h);
    }

    /**
     * The delegate receives the canvas plus super::draw as a callback and decides where the
     * layout's own drawing happens.
     */
    @Override
    public void draw(Canvas canvas) {
        mDelegate.draw(canvas, super::draw);
    }
}
