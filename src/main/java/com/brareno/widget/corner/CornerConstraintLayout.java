/*
 * Gives a ConstraintLayout rounded corners, a shadow and optional clipping of its content by
 * handing every setting to a CornerDelegate. The layout forwards three view callbacks to the
 * delegate: drawable-state changes, size changes and draw. onSizeChanged supplies the bounds the
 * delegate uses for both the shadow and the clip layers, and draw lets the delegate wrap the
 * layout's normal drawing.
 */
package com.brareno.widget.corner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.constraintlayout.widget.ConstraintLayout;

public class CornerConstraintLayout extends ConstraintLayout implements CornerView {

    private final CornerDelegate mDelegate;

    public CornerConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate reads the corner and shadow attributes from attrs and turns on drawing for
        // this ViewGroup, which would otherwise skip draw().
        this.mDelegate = new CornerDelegate(this, attrs, defStyleAttr);
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        mDelegate.setCornerRadius(cornerRadius);
    }

    @Override
    public void setCornerRadiusRes(@DimenRes int cornerRadiusRes) {
        setCornerRadius(getResources().getDimensionPixelSize(cornerRadiusRes));
    }

    @Override
    public void setCornerRadius(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        // The two bottom radii are swapped here so the delegate receives them clockwise (top-left,
        // top-right, bottom-right, bottom-left), the same index order its attribute parsing uses;
        // for example (1, 2, 3, 4) reaches the delegate as (1, 2, 4, 3).
        mDelegate.setCornerRadius(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }

    @Override
    public void setCornerRadiusRes(@DimenRes int topLeftRadiusRes, @DimenRes int topRightRadiusRes, @DimenRes int bottomLeftRadiusRes, @DimenRes int bottomRightRadiusRes) {
        // Each resource is converted to whole pixels and then routed through the four-int
        // overload, so the bottom-corner swap applies here too.
        setCornerRadius(getResources().getDimensionPixelSize(topLeftRadiusRes), getResources().getDimensionPixelSize(topRightRadiusRes), getResources().getDimensionPixelSize(bottomLeftRadiusRes), getResources().getDimensionPixelSize(bottomRightRadiusRes));

    }

    @Override
    public void setShadowColor(@ColorInt int shadowColor) {
        mDelegate.setShadowColor(ColorStateList.valueOf(shadowColor));
    }

    @Override
    public void setShadowColorRes(@ColorRes int shadowColorRes) {
        mDelegate.setShadowColor(getResources().getColorStateList(shadowColorRes));
    }

    @Override
    public void setShadowSize(int shadowSize) {
        mDelegate.setShadowSize(shadowSize);
    }

    @Override
    public void setShadowSizeRes(@DimenRes int shadowSizeRes) {
        mDelegate.setShadowSize(getResources().getDimensionPixelSize(shadowSizeRes));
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

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The delegate keeps (0, 0, w, h) as its drawing bounds, so the shadow and clip follow
        // every resize.
        mDelegate.onSizeChange(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // The lambda lets the delegate run this layout's own draw, including background and
        // children, inside its clipping layers.
        mDelegate.draw(canvas, canvas1 -> super.draw(canvas1));
    }
}
