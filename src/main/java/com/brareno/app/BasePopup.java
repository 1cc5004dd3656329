/*
 * Shows a popup as a transparent panel window that fills the anchor's window, with one inflated
 * content view placed next to the anchor, either growing downward (drop-down) or upward (drop-up).
 * Show and hide requests from other threads are posted to the main thread, and mDecorView being
 * non-null marks the shown state, so repeated shows are ignored and a hide acts only once.
 * Subclasses give the layout through getContentView and react through onDecorCreated, onCreated,
 * onShow and onHide, called in that order. A touch released anywhere on the panel, or the back
 * key, closes it. The resource and thread helpers forward to BaseApplication.
 */
package com.brareno.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.view.MarginLayoutParamsCompat;

import com.brareno.helper.MainThreadHelper;
import com.brareno.helper.ResourceHelper;

public abstract class BasePopup implements ResourceHelper, MainThreadHelper {

    /**
     * Gives the context, window token, on-screen position and measured size that every show uses.
     */
    private final View mAnchor;
    private final WindowManager mWindowManager;
    /**
     * Non-null exactly while the panel is added to the window manager; doShow and doHide key off
     * it.
     */
    private PopupDecorView mDecorView;

    public BasePopup(View anchor) {
        mAnchor = anchor;
        mWindowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The token comes from the anchor, so the anchor must already be attached to a window when a
     * show runs, or the panel has no window to join.
     */
    private WindowManager.LayoutParams createPopupLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;
        params.gravity = Gravity.FILL;
        params.flags = computeFlags(params.flags);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = mAnchor.getWindowToken();
        // Transparent so the underlying window stays visible around the content.
        params.format = PixelFormat.TRANSPARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The hash suffix gives each popup instance its own window title.
        params.setTitle("MyPopup@" + Integer.toHexString(hashCode()));

        return params;
    }

    public void showAsDropDown() {
        showAsDropDown(true);
    }

    /**
     * With alignStart the content's top edge meets the anchor's top, covering it; otherwise it
     * starts just below the anchor's bottom.
     */
    public void showAsDropDown(boolean alignStart) {
        show(alignStart, true);
    }

    public void showAsDropUp() {
        showAsDropUp(true);
    }

    /**
     * With alignStart the content's bottom edge meets the anchor's bottom, covering it; otherwise
     * it ends at the anchor's top.
     */
    public void showAsDropUp(boolean alignStart) {
        show(alignStart, false);
    }

    /**
     * Window changes run on the main thread; from any other thread the work is posted and runs
     * later.
     */
    private void show(boolean alignStart, boolean isDropDown) {
        if (isMainThread())
            doShow(alignStart, isDropDown);
        else
            post(() -> doShow(alignStart, isDropDown));
    }

    public void hide() {
        if (isMainThread())
            doHide();
        else
            post(this::doHide);
    }

    private void doShow(boolean alignStart, boolean isDropDown) {
        // A second show while already shown does nothing, so the popup never stacks.
        if (mDecorView != null) {
            return;
        }

        mDecorView = new PopupDecorView();
        mWindowManager.addView(mDecorView, createPopupLayoutParams());

        Rect rect = new Rect();
        // Read after addView; its height is the reference for the drop-up bottom margin.
        mDecorView.getWindowVisibleDisplayFrame(rect);

        int[] location = new int[2];
        // Window coordinates, matching the full-window panel the content is placed in.
        mAnchor.getLocationInWindow(location);

        onDecorCreated(mDecorView);

        LayoutInflater inflater = LayoutInflater.from(mAnchor.getContext());
        int contentView = getContentView();
        try {
            View content = inflater.inflate(contentView, mDecorView, false);

            // The cast holds because the decor, a FrameLayout, is passed as parent to inflate, so
            // the root gets FrameLayout params without being attached.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
            // Content is as wide as the anchor, so the anchor must have been measured before
            // showing.
            layoutParams.width = mAnchor.getMeasuredWidth();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (isDropDown) {
                // Example: anchor at y 200 with height 80 gives a top margin of 200 with
                // alignStart, or 280 without.
                layoutParams.topMargin = alignStart ? location[1] : location[1] + mAnchor.getMeasuredHeight();
                layoutParams.gravity = Gravity.TOP;
            } else {
                // Example: frame height 1000, anchor at y 600 with height 100 gives a bottom
                // margin of 300 (bottom edge at 700) with alignStart, or 400 (bottom edge at 600)
                // without.
                layoutParams.bottomMargin = alignStart ? rect.height() - (location[1] + mAnchor.getMeasuredHeight()) : rect.height() - location[1];
                layoutParams.gravity = Gravity.BOTTOM;
            }

            MarginLayoutParamsCompat.setMarginStart(layoutParams, location[0]);
            mDecorView.addView(content, layoutParams);

            onCreated(content);
        } catch (InflateException ignored) {
            // the popup stays shown without content
        }
        // Runs even when inflation failed, so onShow means only that the panel is up.
        onShow();
    }

    private void doHide() {
        if (mDecorView != null) {
            // Clearing the field after removal lets a later show build a fresh decor; onHide runs
            // only when something was actually removed.
            mWindowManager.removeView(mDecorView);
            mDecorView = null;
            onHide();
        }
    }

    @LayoutRes protected abstract int getContentView();
    protected void onCreated(View view){}
    protected void onDecorCreated(ViewGroup decor){}
    protected void onShow() {}
    protected void onHide() {}


    @Override public final void post(Runnable action) { BaseApplication.post(action); }

    @Override public final void postDelayed(Runnable action, long delay) { BaseApplication.postDelayed(action, delay); }

    @Override public final void removeAction(Runnable action) { BaseApplication.removeAction(action); }

    @Override public final boolean isMainThread() { return BaseApplication.isMainThread(); }

    @Override public final Resources.Theme getSupportTheme() { return BaseApplication.sResourceHelper.getSupportTheme(); }

    @Override public final Resources getSupportResources() { return BaseApplication.sResourceHelper.getSupportResources(); }

    @Override public final float getSupportDimension(@DimenRes int id) { return BaseApplication.sResourceHelper.getSupportDimension(id); }

    @Override public final int getSupportDimensionPixelSize(@DimenRes int id) { return BaseApplication.sResourceHelper.getSupportDimensionPixelSize(id); }

    @Override public final int getSupportDimensionPixelOffset(@DimenRes int id) { return BaseApplication.sResourceHelper.getSupportDimensionPixelOffset(id); }

    @Override public final DisplayMetrics getSupportDisplayMetrics() { return BaseApplication.sResourceHelper.getSupportDisplayMetrics(); }

    @Override public final Drawable getSupportDrawable(@DrawableRes int id) { return BaseApplication.sResourceHelper.getSupportDrawable(id); }

    @Override public final String getSupportString(@StringRes int id) { return BaseApplication.sResourceHelper.getSupportString(id); }

    @Override public final String getSupportString(@StringRes int id, Object... formatArgs) { return BaseApplication.sResourceHelper.getSupportString(id, formatArgs); }

    @Override public final String[] getSupportStringArray(@ArrayRes int id) { return BaseApplication.sResourceHelper.getSupportStringArray(id); }

    @Override public final int getSupportColor(@ColorRes int id) { return BaseApplication.sResourceHelper.getSupportColor(id); }

    @Override public final ColorStateList getSupportColorStateList(@ColorRes int id) { return BaseApplication.sResourceHelper.getSupportColorStateList(id); }

    @Override public final boolean getSupportBoolean(@BoolRes int id) { return BaseApplication.sResourceHelper.getSupportBoolean(id); }

    @Override public final int getSupportInteger(@IntegerRes int id) { return BaseApplication.sResourceHelper.getSupportInteger(id); }

    @Override public final int[] getSupportIntArray(@ArrayRes int id) { return BaseApplication.sResourceHelper.getSupportIntArray(id); }

    /**
     * Starts from the default flags, clears the listed ones and sets WATCH_OUTSIDE_TOUCH and
     * LAYOUT_NO_LIMITS; with FLAG_NOT_FOCUSABLE cleared the panel takes focus and so receives key
     * events such as back.
     */
    private int computeFlags(int curFlags) {
        curFlags &= ~(
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
        );

        return curFlags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    private final class PopupDecorView extends FrameLayout {
        private PopupDecorView() {
            super(mAnchor.getContext());
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // A back press with no Alt, Ctrl or Meta is consumed on both down and up so it does
            // not reach the window below; hiding happens on up only.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !event.isAltPressed() && !event.isCtrlPressed() && !event.isMetaPressed()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    doHide();
                }
                return true;
            }

            return super.dispatchKeyEvent(event);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            if (getChildCount() > 1)
                throw new Error("must one child.");

            super.addView(child, index, params);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true claims every gesture so the up event arrives; touches the content
            // does not consume end here and close the popup.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                doHide();
            }

            return true;
        }
    }
}
