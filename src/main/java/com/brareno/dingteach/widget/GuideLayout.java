/*
 * Draws a guide callout: a white two-segment line ending in a dot runs from a target view to the
 * layout's single child. setElementView registers the target and a layout-change listener that
 * calls requestLayout, so the drawing follows the target when it moves. onMeasure converts the
 * target's screen position into this layout's coordinates. It then chooses which side of the
 * target the line leaves from, using orientation, direct and the space left, and rebuilds path,
 * point and isRight/isBottom. onLayout places the child around point using those flags, and onDraw
 * strokes path and dots point. The listener is removed on detach and when the target is replaced,
 * and re-added on attach.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GuideLayout extends ViewGroup implements View.OnLayoutChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * The target's bounds in this layout's coordinates, recomputed in every onMeasure.
     */
    private final Rect element = new Rect();
    private final Path path = new Path();
    /**
     * The end of the bent segment. It is the centre of the dot and the anchor the child is placed
     * against.
     */
    private final PointF point = new PointF();
    private final int[] targetLocation = new int[2];
    private final int[] location = new int[2];
    /**
     * Index 0 is the first segment (60dp) and index 1 is the bent segment (20dp), both converted
     * to pixels.
     */
    private final int[] lineLength = new int[2];
    /**
     * The gap between the target's edge and the start of the line.
     */
    private final int padding;
    private View target;
    private Direct direct;
    private Orientation orientation;
    private boolean isRight; // 子视图位于指示点右侧
    private boolean isBottom; // 子视图位于指示点下方
    private final Rect rect = new Rect();

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; this line is needed for the path and dot to appear.
        setWillNotDraw(false);
        setWillNotCacheDrawing(false);
        density = getResources().getDisplayMetrics().density;
        lineLength[0] = (int) (density * 60); // 第一段线
        lineLength[1] = (int) (density * 20); // 拐弯后的线
        padding = (int) (density * 8);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public void setElementView(final View view) {
        // Defaults to a horizontal line that prefers the right side of the target.
        setElementView(view, Orientation.HORIZONTAL, Direct.RIGHT);
    }
    /**
     * The listener is moved from the old target to the new one so only the current target triggers
     * relayout. A null orientation becomes HORIZONTAL, while a null direct is kept and onMeasure
     * treats it as LEFT or as the upward case. The view must be non-null.
     */
    public void setElementView(final View view, final Orientation o, final Direct d) {
        if (target != null) {
            target.removeOnLayoutChangeListener(this);
        }

        view.addOnLayoutChangeListener(this);

        target = view;
        direct = d;
        orientation = o == null ? Orientation.HORIZONTAL : o;
        requestLayout();
    }

    private View getChild() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Only one child is allowed. The layout positions getChildAt(0) and ignores any others.
        if (getChildCount() >= 1) throw new Error("");

        super.addView(child, index, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (target != null) {
            target.removeOnLayoutChangeListener(this);
            // Removing first keeps the listener from being registered twice when setElementView
            // already added it before attach.
            target.addOnLayoutChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (target != null) {
            target.removeOnLayoutChangeListener(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes this layout from the specs but does not measure the child, so each
        // branch below measures it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target != null) {
            final int w, h;
            /*
             * 目标相对本布局的位置
             */
            target.getLocationOnScreen(targetLocation);
            getLocationOnScreen(location);
            // Subtracting screen positions gives the offset inside this layout. A target at
            // (100,500) with this layout at (0,80) starts at (100,420). The target's measured size
            // is used, not its laid-out bounds.
            w = targetLocation[0] - location[0];
            h = targetLocation[1] - location[1];
            element.set(w, h, w + target.getMeasuredWidth(), h + target.getMeasuredHeight());
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            switch (orientation) {
                case VERTICAL: {
                    // The line goes upward from above the target if a downward line (padding plus
                    // both segments) would pass the available height, or if direct is null or
                    // BOTTOM. At density 2 that is 16+120+40 = 176px below element.bottom.
                    if (element.bottom + padding + lineLength[0] + lineLength[1] > heightSize || direct == null || direct == Direct.BOTTOM) {
                        path.reset();
                        path.moveTo(element.centerX(), element.top - padding);
                        path.lineTo(element.centerX(), element.top - padding - lineLength[0]);
                        // The bend turns toward the wider half: a target centred left of the
                        // middle bends right, and the child goes on the right.
                        if (element.centerX() < widthSize / 2) {
                            isRight = true;
                            point.x = element.centerX() + lineLength[1];
                            point.y = element.top - padding - lineLength[0];
                            path.lineTo(point.x, point.y);
                        } else {
                            isRight = false;
                            point.x = element.centerX() - lineLength[1];
                            point.y = element.top - padding - lineLength[0];
                            path.lineTo(point.x, point.y);
                        }
                    } else {
                        path.reset();
                        path.moveTo(element.centerX(), element.bottom + padding);
                        path.lineTo(element.centerX(), element.bottom + padding + lineLength[0]);
                        if (element.centerX() < widthSize / 2) {
                            isRight = true;
                            point.x = element.centerX() + lineLength[1];
                            point.y = element.bottom + padding + lineLength[0];
                            path.lineTo(point.x, point.y);
                        } else {
                            isRight = false;
                            point.x = element.centerX() - lineLength[1];
                            point.y = element.bottom + padding + lineLength[0];
                            path.lineTo(point.x, point.y);
                        }
                    }
                    final View child = getChild();
                    if (child != null) {
                        if (isRight) {
                            // The child's width is capped to the space between point and the edge
                            // on its side; its height is unconstrained.
                            child.measure(MeasureSpec.makeMeasureSpec((int)(widthSize - point.x), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        } else {
                            child.measure(MeasureSpec.makeMeasureSpec((int)point.x, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        }
                    }
                    break;
                }
                case HORIZONTAL:
                default: {
                    // The child is measured first here because its height decides whether it fits
                    // below the bend.
                    final View child = getChild();
                    int childHeight = 0;
                    if (child != null) {
                        child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

                        childHeight = child.getMeasuredHeight();
                    }

                    // The line goes left when a right-side line would pass the width, or when
                    // direct is null or LEFT.
                    if (element.right + padding + lineLength[0] + lineLength[1] > widthSize || direct == null || direct == Direct.LEFT) {
                        path.reset();
                        path.moveTo(element.left - padding, element.centerY());
                        path.lineTo(element.left - padding - lineLength[0], element.centerY());
                        // On the left side the bend goes up only if the child below would pass the
                        // bottom. Direct.BOTTOM always keeps it going down. The test uses
                        // element.bottom, not the centre line.
                        if (element.bottom + lineLength[1] + childHeight > heightSize && direct != Direct.BOTTOM) {
                            point.x = element.left - padding - lineLength[0];
                            point.y = element.centerY() - lineLength[1];
                            path.lineTo(point.x, point.y);
                            isBottom = false;
                        } else {
                            point.x = element.left - padding - lineLength[0];
                            point.y = element.centerY() + lineLength[1];
                            path.lineTo(point.x, point.y);
                            isBottom = true;
                        }
                    } else {
                        path.reset();
                        path.moveTo(element.right + padding, element.centerY());
                        path.lineTo(element.right + padding + lineLength[0], element.centerY());
                        // On the right side direct is not consulted: the bend goes down when the
                        // child fits below, otherwise up.
                        if (element.bottom + lineLength[1] + childHeight <= heightSize) {
                            point.x = element.right + padding + lineLength[0];
                            point.y = element.centerY() + lineLength[1];
                            path.lineTo(point.x, point.y);
                            isBottom = true;
                        } else {
                            point.x = element.right + padding + lineLength[0];
                            point.y = element.centerY() - lineLength[1];
                            path.lineTo(point.x, point.y);
                            isBottom = false;
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View child = getChild();
        if (child == null) return;

        final int width = child.getMeasuredWidth();
        final int height = child.getMeasuredHeight();
        // Horizontal: the child's top (below) or bottom (above) edge sits on point.y. It is
        // centred on point.x and then clamped inside the width. For example, point.x 50 with a
        // child 200 wide gives left −50, which is moved to 0.
        if (orientation == Orientation.HORIZONTAL) {
            if (isBottom) {
                rect.set(0, (int)point.y, width, (int) (point.y + height));
            } else {
                rect.set(0, (int)point.y - height, width, (int) point.y);
            }
            rect.offset((int) (point.x - rect.centerX()), 0);
            if (rect.left < 0) {
                rect.offsetTo(0, rect.top);
            }
            if (rect.right >= getMeasuredWidth()) {
                rect.offsetTo(getMeasuredWidth() - width, rect.top);
            }
        } else {
            // Vertical: the child sits beside point on the isRight side. It is centred on point.y
            // and clamped inside the height.
            if (isRight) {
                rect.set((int)point.x, 0, (int)(point.x + width), height);
            } else {
                rect.set((int)(point.x - width), 0, (int)point.x, height);
            }
            rect.offset(0, (int) (point.y - rect.centerY()));
            if (rect.top <= 0) {
                rect.offsetTo(rect.left, 0);
            }
            if (rect.bottom >= getMeasuredHeight()) {
                rect.offsetTo(rect.left, getMeasuredHeight() - height);
            }
        }

        child.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) return;

        // The style is reset on every draw because the dot switches the paint to FILL. The stroke
        // is 1dp wide and the dot's radius is 3dp.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(point.x, point.y, 3 * density, paint);
    }

    /**
     *
     * 目标被布局新位置了，则需要重新计算
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the current target's layout changes rerun onMeasure, which rebuilds the path.
        if (v == target) {
            requestLayout();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (target != null) {
            target.removeOnLayoutChangeListener(this);
            target = null;
        }
        super.finalize();
    }

    /* 默认为水平方向 */
    public enum Orientation {
        VERTICAL, HORIZONTAL

    }
    /**
     * onMeasure tests only LEFT and BOTTOM. TOP or RIGHT let the line go right (horizontal) or
     * below the target (vertical) when there is space.
     */
    public enum Direct {
        LEFT, TOP, RIGHT, BOTTOM
    }


}
