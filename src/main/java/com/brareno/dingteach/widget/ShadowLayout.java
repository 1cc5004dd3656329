/*
 * Hosts a single view inflated from a layout given as an attribute, optionally fills that view's
 * title text and icon from attributes, and paints a shadow drawable behind it. The layout takes
 * the child's measured size, and onMeasure places the shadow at a scaled size centred on the child
 * and shifted by the offsets. Because children draw after onDraw, the shadow sits underneath the
 * child. Click listeners and the selected state are passed to the inflated view when it exists.
 */
package com.brareno.dingteach.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.dingteach.R;

public class ShadowLayout extends ViewGroup {

    private final View mRootView;
    private final Rect mTempRect = new Rect();

    private final Drawable mShadowDrawable;
    private final float mShadowScale;
    private final int mShadowOffsetX;
    private final int mShadowOffsetY;

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ShadowLayout, defStyleAttr, 0);

        // The attribute at index 3 names the layout to inflate; without it the layout holds no
        // child and falls back to plain ViewGroup behaviour.
        final int layoutId = a.getResourceId(3, -1);
        if (layoutId != -1) {
            mRootView = LayoutInflater.from(context).inflate(layoutId, this, false);
            // super.addView is called because this class's own addView discards every child.
            super.addView(mRootView, -1, generateDefaultLayoutParams());
        } else {
            mRootView = null;
        }

        mShadowDrawable = a.getDrawable(2);
        mShadowScale = a.getFloat(4, 1);
        mShadowOffsetX = a.getDimensionPixelSize(5, 0);
        mShadowOffsetY = a.getDimensionPixelSize(6, 0);

        // Title and icon are applied only when the inflated layout has views with the platform
        // title and icon ids of the matching type.
        final String title = a.getString(1);
        if (title != null && mRootView != null) {
            final View v = mRootView.findViewById(android.R.id.title);
            if (v instanceof TextView) {
                ((TextView) v).setText(title);
            }
        }

        final Drawable icon = a.getDrawable(0);
        if (icon != null && mRootView != null) {
            final View v = mRootView.findViewById(android.R.id.icon);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(icon);
            }
        }

        a.recycle();

        // The overridden setClipChildren ignores calls, so the superclass method is used; clipping
        // and padding clipping stay off so the shadow may reach past the bounds, and
        // setWillNotDraw(false) lets onDraw run for this ViewGroup.
        super.setClipChildren(false);
        super.setClipToPadding(false);
        super.setWillNotDraw(false);
    }

    // The only child is the inflated root view; other children are ignored.
    @Override
    public void addView(View child, int index, LayoutParams params) {
    }

    // Clipping stays off so the shadow can draw outside the children.
    @Override
    public void setClipChildren(boolean clipChildren) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRootView != null) {
            // The child gets this view's own measure specs directly, so its size becomes this
            // view's size and padding is not subtracted.
            mRootView.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(mRootView.getMeasuredWidth(), mRootView.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Without a child the shadow bounds are never set here.
            return;
        }

        if (mShadowDrawable != null) {
            final Rect r = mTempRect;
            final int width = mRootView.getMeasuredWidth();
            final int height = mRootView.getMeasuredHeight();
            // The shadow is the child's size times the scale, centred on the child, then offset: a
            // 200x100 child with scale 1.1 gives 220x110 at (-10,-5)-(210,105) before the offsets
            // are added.
            r.set(0, 0, (int) (width * mShadowScale), (int) (height * mShadowScale));
            r.offset(width / 2 - r.centerX(), height / 2 - r.centerY());
            r.offset(mShadowOffsetX, mShadowOffsetY);
            mShadowDrawable.setBounds(r);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mRootView != null) {
            // The child is placed at the top-left corner at its measured size; the bounds passed
            // to onLayout are ignored.
            mRootView.layout(0, 0, mRootView.getMeasuredWidth(), mRootView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mShadowDrawable != null) {
            mShadowDrawable.draw(canvas);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // With an inflated view, the click listener and selected state go to that view rather than
        // to this container.
        if (mRootView != null) {
            mRootView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (mRootView != null) {
            mRootView.setSelected(selected);
        } else {
            super.setSelected(selected);
        }
    }

    @Override
    public boolean isSelected() {
        if (mRootView != null) {
            return mRootView.isSelected();
        }

        return super.isSelected();
    }
}
