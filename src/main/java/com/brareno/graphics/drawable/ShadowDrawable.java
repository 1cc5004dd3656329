/*
 * Draws a soft shadow band, mShadowRadius wide, just outside its bounds around a rounded
 * rectangle. Requested corner radii are clamped to fit the bounds by fixCornerRadius, which also
 * builds the content path. When mDirty is set, draw rebuilds four corner pieces filled with radial
 * gradients and four edge strips filled with linear gradients. Every gradient fades from the
 * state's shadow color, through a center color at 38.2% of its alpha, to transparent. Shaders are
 * cached per start color inside each GradientHelper and dropped whenever geometry or color
 * changes.
 */
package com.brareno.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShadowDrawable extends Drawable {

    @Retention(RetentionPolicy.SOURCE)
    @interface Position {}

    /**
     * Corner indices, clockwise from top-left, in the same order as the four-argument
     * setCornerRadius and the radius arrays.
     */
    public static final int POSITION_TOP_LEFT = 0;
    public static final int POSITION_TOP_RIGHT = 1;
    public static final int POSITION_BOTTOM_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;

    /**
     * ARGB black at alpha 0x10, used when no color list is set or a state has no match.
     */
    private static final int sDefaultShadowColor = 0x10000000;
    private static final ColorStateList sDefaultShadowColorStateList = ColorStateList.valueOf(sDefaultShadowColor);

    /**
     * Per-side skip flags, read only in draw; their setters don't invalidate, so a change shows at
     * the next draw.
     */
    private boolean mIsNotTop = false;
    private boolean mIsNotBottom = false;
    private boolean mIsNotLeft = false;
    private boolean mIsNotRight = false;
    /**
     * Width of the shadow band in pixels; zero or less makes draw paint nothing.
     */
    private int mShadowRadius;
    /**
     * Radii as requested by the caller, kept so they can be re-clamped when bounds change.
     */
    private final int[] mCornerRadius = new int[4];
    /**
     * Clamped copy of mCornerRadius that all geometry is built from.
     */
    private final int[] mRealCornerRadius = new int[4];

    /**
     * Rebuilt in draw while mDirty is set. Corner slots follow the corner order, but edge slots go
     * 0 left, 1 top, 2 right, 3 bottom.
     */
    private final GradientHelper[] mCornerShaderHelpers = new GradientHelper[4];
    private final GradientHelper[] mEdgeShaderHelpers = new GradientHelper[4];
    private final Path[] mCornerShadowPath = new Path[4];
    private final RectF[] mEdgeShadowRect = new RectF[4];

    private final Path mContentPath = new Path();
    /**
     * Starts true so the first draw builds all geometry.
     */
    private boolean mDirty = true;
    private ColorStateList mShadowColor = sDefaultShadowColorStateList;
    /**
     * Always set together through computeShaderColor, so the center color is a pure function of
     * the start color.
     */
    private int mShadowStartColor = sDefaultShadowColor;
    private int mShadowCenterColor = computeCenterColor(sDefaultShadowColor);

    /**
     * Scratch rects reused by fixCornerRadius and draw to avoid allocating per call.
     */
    private final RectF mTempRectF = new RectF();
    private final RectF mTemp2RectF = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Clamps each pair of radii that share a side so their sum fits that side. If both are over
     * half the side, both become half; otherwise the larger drops to the smaller. E.g. w=100: 70
     * and 40 become 40 and 40, and 60 and 60 become 50 and 50. Each step only lowers values, so
     * sides checked earlier still fit. With empty bounds every radius ends at 0.
     */
    private void fixCornerRadius() {
        final int[] radius = mRealCornerRadius;
        System.arraycopy(mCornerRadius, 0, radius, 0, 4);
        int w = getBounds().width();
        int h = getBounds().height();
        if (radius[0] + radius[1] > w) {
            if (Math.min(radius[0], radius[1]) * 2 > w) {
                radius[0] = radius[1] = w / 2;
            } else if (radius[0] > radius[1]) {
                radius[0] = radius[1];
            } else {
                radius[1] = radius[0];
            }
        }
        if (radius[1] + radius[2] > h) {
            if (Math.min(radius[1], radius[2]) * 2 > h) {
                radius[1] = radius[2] = h / 2;
            } else if (radius[1] > radius[2]) {
                radius[1] = radius[2];
            } else {
                radius[2] = radius[1];
            }
        }
        if (radius[2] + radius[3] > w) {
            if (Math.min(radius[2], radius[3]) * 2 > w) {
                radius[2] = radius[3] = w / 2;
            } else if (radius[2] > radius[3]) {
                radius[2] = radius[3];
            } else {
                radius[3] = radius[2];
            }
        }
        if (radius[3] + radius[0] > h) {
            if (Math.min(radius[3], radius[0]) * 2 > h) {
                radius[3] = radius[0] = h / 2;
            } else if (radius[3] > radius[0]) {
                radius[3] = radius[0];
            } else {
                radius[0] = radius[3];
            }
        }
        // Content outline from the bounds with the clamped radii; addRoundRect takes an x,y radius
        // pair per corner in top-left, top-right, bottom-right, bottom-left order.
        final Path path = mContentPath;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        final RectF rectF = mTempRectF;
        rectF.set(getBounds());
        path.addRoundRect(rectF, new float[]{
                radius[0], radius[0], radius[1], radius[1], radius[2], radius[2], radius[3], radius[3]
        }, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mShadowRadius <= 0) {
            return;
        }

        final Rect bounds = getBounds();
        // Geometry and gradient parameters are rebuilt only after a bounds, radius or shadow-width
        // change; plain redraws reuse them.
        if (mDirty) {
            mDirty = false;
            {
                for (int i = 0; i < 4; ++i) {
                    if (mCornerShadowPath[i] == null) {
                        mCornerShadowPath[i] = new Path();
                    } else {
                        mCornerShadowPath[i].reset();
                    }
                    final int radius = mRealCornerRadius[i];
                    final Path path = mCornerShadowPath[i];
                    // Sharp corner: a quarter-circle sector of radius mShadowRadius centered on
                    // the bounds corner, traced from the corner outward, around the arc and closed
                    // back.
                    if (radius == 0) {
                        final RectF rectF = mTempRectF;
                        rectF.set(0, 0, mShadowRadius * 2f, mShadowRadius * 2f);
                        if (i == 0) {
                            rectF.offset(bounds.left - rectF.centerX(), bounds.top - rectF.centerY());
                            path.moveTo(bounds.left, bounds.top);
                            path.rLineTo(-mShadowRadius, 0);
                            path.arcTo(rectF, 180, 90, false);
                            path.close();
                        } else if (i == 1) {
                            rectF.offset(bounds.right - rectF.centerX(), bounds.top - rectF.centerY());
                            path.moveTo(bounds.right, bounds.top);
                            path.rLineTo(mShadowRadius, 0);
                            path.arcTo(rectF, 0, -90, false);
                            path.close();
                        } else if (i == 2) {
                            rectF.offset(bounds.right - rectF.centerX(), bounds.bottom - rectF.centerY());
                            path.moveTo(bounds.right, bounds.bottom);
                            path.rLineTo(mShadowRadius, 0);
                            path.arcTo(rectF, 0, 90, false);
                            path.close();
                        } else {
                            rectF.offset(bounds.left - rectF.centerX(), bounds.bottom - rectF.centerY());
                            path.moveTo(bounds.left, bounds.bottom);
                            path.rLineTo(-mShadowRadius, 0);
                            path.arcTo(rectF, 180, -90, false);
                            path.close();
                        }
                        // Reuses the helper if it is already radial; its cache was emptied by
                        // whoever set mDirty, so the new parameters take effect.
                        if (mCornerShaderHelpers[i] == null || !mCornerShaderHelpers[i].isRadialGradient()) {
                            mCornerShaderHelpers[i] = new RadialGradientHelper();
                        }
                        ((RadialGradientHelper) mCornerShaderHelpers[i]).set(rectF.centerX(), rectF.centerY(), mShadowRadius, 0f, 0.5f);
                    } else {
                        // Rounded corner: a ring segment between the inner arc (corner radius) and
                        // the outer arc (corner radius plus shadow width), both centered on the
                        // corner's arc center.
                        final RectF rectF = mTempRectF;
                        final RectF rectF2 = mTemp2RectF;
                        rectF.set(0, 0, radius * 2f, radius * 2f);
                        rectF2.set(0, 0, (mShadowRadius + radius) * 2f, (mShadowRadius + radius) * 2f);
                        if (i == 0) {
                            rectF.offsetTo(bounds.left, bounds.top);
                            rectF2.offset(rectF.centerX() - rectF2.centerX(), rectF.centerY() - rectF2.centerY());
                            path.moveTo(bounds.left, bounds.top + radius);
                            path.rLineTo(-mShadowRadius, 0);
                            // arcTo with forceMoveTo false joins the current point to the arc
                            // start with a line, so the outer arc and then the inner arc run back
                            // to the start, closing the ring segment.
                            path.arcTo(rectF2, 180, 90f);
                            path.arcTo(rectF, 270, -90f);
                            path.close();
                        } else if (i == 1) {
                            rectF.offsetTo(bounds.right - rectF.width(), bounds.top);
                            rectF2.offset(rectF.centerX() - rectF2.centerX(), rectF.centerY() - rectF2.centerY());
                            path.moveTo(bounds.right, bounds.top + radius);
                            path.rLineTo(mShadowRadius, 0);
                            path.arcTo(rectF2, 0, -90f);
                            path.arcTo(rectF, 270, 90f);
                            path.close();
                        } else if (i == 2) {
                            rectF.offsetTo(bounds.right - rectF.width(), bounds.bottom - rectF.height());
                            rectF2.offset(rectF.centerX() - rectF2.centerX(), rectF.centerY() - rectF2.centerY());
                            path.moveTo(bounds.right, bounds.bottom - radius);
                            path.rLineTo(mShadowRadius, 0);
                            path.arcTo(rectF2, 0, 90f);
                            path.arcTo(rectF, 90, -90f);
                            path.close();
                        } else {
                            rectF.offsetTo(bounds.left, bounds.bottom - rectF.height());
                            rectF2.offset(rectF.centerX() - rectF2.centerX(), rectF.centerY() - rectF2.centerY());
                            path.moveTo(bounds.left, bounds.bottom - radius);
                            path.rLineTo(-mShadowRadius, 0);
                            path.arcTo(rectF2, 180, -90f);
                            path.arcTo(rectF, 90, 90f);
                            path.close();
                        }
                        // Keeps the solid start color up to the content edge, then fades across
                        // the band. E.g. radius 8, shadow 12: ratio 8/20 = 0.4, ratio2 = 0.4 + 0.6
                        // * 0.5 = 0.7, so over a gradient radius of 20 the center color sits at
                        // 14, midway across the band.
                        final float edgeRadiusRatio = radius / (float) (radius + mShadowRadius);
                        final float edgeRadiusRatio2 = edgeRadiusRatio + (1 - edgeRadiusRatio) * 0.5f;
                        if (mCornerShaderHelpers[i] == null || !mCornerShaderHelpers[i].isRadialGradient()) {
                            mCornerShaderHelpers[i] = new RadialGradientHelper();
                        }
                        ((RadialGradientHelper) mCornerShaderHelpers[i]).set(rectF.centerX(), rectF.centerY(), radius + mShadowRadius, edgeRadiusRatio, edgeRadiusRatio2);
                    }
                }
            }
            {
                // Each edge strip lies between the clamped radii of its two corners, spanning the
                // shadow width outward from the bounds.
                for (int i = 0; i < 4; ++i) {
                    if (mEdgeShadowRect[i] == null) {
                        mEdgeShadowRect[i] = new RectF();
                    }
                    // The unused axis stays 0 at both ends, so each gradient runs purely
                    // horizontally or vertically, from the bounds edge outward.
                    float startX = 0, startY = 0, endX = 0, endY = 0;
                    RectF rectF = mEdgeShadowRect[i];
                    if (i == 0) {
                        rectF.set(bounds.left - mShadowRadius, bounds.top + mRealCornerRadius[0], bounds.left, bounds.bottom - mRealCornerRadius[3]);
                        startX = rectF.right;
                        endX = rectF.left;
                    } else if (i == 1) {
                        rectF.set(bounds.left + mRealCornerRadius[0], bounds.top - mShadowRadius, bounds.right - mRealCornerRadius[1], bounds.top);
                        startY = rectF.bottom;
                        endY = rectF.top;
                    } else if (i == 2) {
                        rectF.set(bounds.right, bounds.top + mRealCornerRadius[1], bounds.right + mShadowRadius, bounds.bottom - mRealCornerRadius[2]);
                        startX = rectF.left;
                        endX = rectF.right;
                    } else {
                        rectF.set(bounds.left + mRealCornerRadius[3], bounds.bottom, bounds.right - mRealCornerRadius[2], bounds.bottom + mShadowRadius);
                        startY = rectF.top;
                        endY = rectF.bottom;
                    }
                    // Same reuse as for corners, but edges need the linear kind, hence the
                    // inverted check.
                    if (mEdgeShaderHelpers[i] == null || mEdgeShaderHelpers[i].isRadialGradient()) {
                        mEdgeShaderHelpers[i] = new LinearGradientHelper();
                    }
                    ((LinearGradientHelper) mEdgeShaderHelpers[i]).set(startX, startY, endX, endY);
                }
            }
        }
        // Corner i and edge i are skipped together, so mIsNotLeft hides the top-left corner and
        // the left strip, mIsNotTop the top-right corner and the top strip, and so on.
        for (int i = 0; i < 4; ++i) {
            if (mIsNotLeft && i == 0 || mIsNotTop && i == 1 || mIsNotRight && i == 2 || mIsNotBottom && i == 3) {
                continue;
            }
            // getShader returns the cached shader for the current start color, so repeated draws
            // allocate nothing until a cache is cleared.
            mPaint.setShader(mCornerShaderHelpers[i].getShader(mShadowStartColor, mShadowCenterColor));
            canvas.drawPath(mCornerShadowPath[i], mPaint);
            mPaint.setShader(mEdgeShaderHelpers[i].getShader(mShadowStartColor, mShadowCenterColor));
            canvas.drawRect(mEdgeShadowRect[i], mPaint);
        }
    }

    /**
     * Reads the clamped radii, so it reports false while bounds are empty, even if radii were
     * requested.
     */
    public boolean hasCorner() {
        int[] radius = mRealCornerRadius;
        return radius[0] != 0 || radius[1] != 0 || radius[2] != 0 || radius[3] != 0;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setAlpha(int alpha) {
        // NO-OP
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Recomputes colors and drops cached shaders only when the state's color differs from the
     * current one; returning true reports that the look changed.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        final int color = mShadowColor.getColorForState(state, sDefaultShadowColor);
        if (color != mShadowStartColor) {
            computeShaderColor(color);
            clearGradientHelperCache();
            return true;
        }
        return false;
    }

    /**
     * Shaders hold absolute coordinates, so new bounds need both rebuilt geometry and an emptied
     * cache, and the radii must be re-clamped against the new size.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mDirty = true;
        clearGradientHelperCache();
        fixCornerRadius();
        invalidateSelf();
    }

    /**
     * Always true so the host forwards state changes to onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Positions outside 0..3 are ignored; otherwise it copies the requested radii, replaces one
     * and delegates.
     */
    public void setCornerRadius(@Position int position, int radius) {
        if (position >= 0 && position < 4) {
            final int[] tmp = new int[]{mCornerRadius[0], mCornerRadius[1], mCornerRadius[2], mCornerRadius[3]};
            tmp[position] = radius;
            setCornerRadius(tmp[0], tmp[1], tmp[2], tmp[3]);
        }
    }

    public void setCornerRadius(int radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    /**
     * Stores all four radii, re-clamps them, marks geometry for rebuild and empties the caches,
     * whether or not any value changed.
     */
    public void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        final int[] tmp = new int[]{topLeft, topRight, bottomRight, bottomLeft};
        boolean hasDiff = false;
        for (int i = 0; i < 4; ++i) {
            int t = mCornerRadius[i];
            mCornerRadius[i] = tmp[i];
            if (t != mCornerRadius[i] && !hasDiff) {
                hasDiff = true;
            }
        }
        mDirty = true;
        fixCornerRadius();
        clearGradientHelperCache();
        invalidateSelf();
    }

    /**
     * Acts only on a real change; the new width alters every piece of geometry and every shader.
     */
    public void setShadowRadius(int radius) {
        if (mShadowRadius != radius) {
            mShadowRadius = radius;
            mDirty = true;
            clearGradientHelperCache();
            invalidateSelf();
        }
    }

    public void setNotShadowTop(boolean isNotShadowTop) {
        mIsNotTop = isNotShadowTop;
    }

    public void setNotShadowLeft(boolean isNotShadowLeft) {
        mIsNotLeft = isNotShadowLeft;
    }

    public void setNotShadowRight(boolean isNotShadowRight) {
        mIsNotRight = isNotShadowRight;
    }

    public void setNotShadowBottom(boolean isNotShadowBottom) {
        mIsNotBottom = isNotShadowBottom;
    }

    /**
     * Null falls back to the default list. The color for the current state is resolved at once, so
     * the change shows without a state change.
     */
    public void setShadowColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            colorStateList = sDefaultShadowColorStateList;
        }
        mShadowColor = colorStateList;
        final int color = mShadowColor.getColorForState(getState(), sDefaultShadowColor);
        clearGradientHelperCache();
        computeShaderColor(color);
        invalidateSelf();
    }

    /**
     * Returns the internal path itself; fixCornerRadius rewrites it in place on every bounds or
     * radius change.
     */
    public Path getContentPath() {
        return mContentPath;
    }

    /**
     * Fades along the line from (x0,y0) to (x1,y1): start color at 0, center color halfway,
     * transparent at the end, clamped outside.
     */
    private class LinearGradientHelper extends GradientHelper {
        float x0;
        float y0;
        float x1;
        float y1;

        public void set(float x0, float y0, float x1, float y1) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
        }

        @Override
        Shader onCreateShader(int startColor, int centerColor) {
            return new LinearGradient(x0, y0, x1, y1, new int[]{startColor, centerColor, Color.TRANSPARENT}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        }

        @Override
        boolean isRadialGradient() {
            return false;
        }
    }

    /**
     * Holds the start color from the center out to fraction p0 of r, reaches the center color at
     * p1 and is transparent at r.
     */
    private class RadialGradientHelper extends GradientHelper {
        float x;
        float y;
        float r;
        float p0;
        float p1;

        public void set(float x, float y, float r, float p0, float p1) {
            this.x = x;
            this.y = y;
            this.r = r;
            this.p0 = p0;
            this.p1 = p1;
        }

        @Override
        Shader onCreateShader(int startColor, int centerColor) {
            return new RadialGradient(x, y, r, new int[]{startColor, startColor, centerColor, Color.TRANSPARENT}, new float[]{0, p0, p1, 1}, Shader.TileMode.CLAMP);
        }

        @Override
        boolean isRadialGradient() {
            return true;
        }
    }

    /**
     * Scales only the alpha and keeps the RGB, e.g. the default alpha 16 gives (int) (0.382 * 16)
     * = 6, so 0x10000000 becomes 0x06000000.
     */
    private static int computeCenterColor(int startColor) {
        final int alpha = (startColor >> 24) & 0xFF;
        int newAlpha = (int) (0.382 * alpha);
        return (startColor & 0xFFFFFF) | (newAlpha << 24);
    }

    private void computeShaderColor(int color) {
        mShadowStartColor = color;
        mShadowCenterColor = computeCenterColor(color);
    }

    /**
     * Caches shaders keyed only by start color, which is enough because the center color is always
     * derived from it.
     */
    private abstract static class GradientHelper {

        final SparseArray<Shader> caches = new SparseArray<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Shader getShader(int startColor, int centerColor) {
            Shader shader = caches.get(startColor);
            if (shader == null) {
                shader = onCreateShader(startColor, centerColor);
                caches.put(startColor, shader);
            }
            return shader;
        }

        /**
         * Puts the cached shader and the given alpha on the helper's own paint, swapping the
         * shader only when it differs.
         */
        Paint getPaint(int alpha, int startColor, int centerColor) {
            final Shader shader = getShader(startColor, centerColor);
            paint.setAlpha(alpha);
            if (paint.getShader() != shader) {
                paint.setShader(shader);
            }
            return paint;
        }

        /**
         * Empties the cache only; the stored geometry stays, so the next getShader builds from
         * whatever set() wrote last.
         */
        void reset() {
            caches.clear();
        }

        abstract Shader onCreateShader(int startColor, int centerColor);

        abstract boolean isRadialGradient();
    }

    /**
     * Needed whenever geometry or color changes, since a cached shader keeps the coordinates and
     * colors it was created with.
     */
    private void clearGradientHelperCache() {
        for (int i = 0; i < 4; ++i) {
            if (mCornerShaderHelpers[i] != null) {
                mCornerShaderHelpers[i].reset();
            }
            if (mEdgeShaderHelpers[i] != null) {
                mEdgeShaderHelpers[i].reset();
            }
        }
    }

}
