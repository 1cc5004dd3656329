/*
 * Base DialogFragment that shows a full-screen, transparent-background dialog and wraps the
 * inflated content layout in a container. The container turns taps outside the visible content
 * into a dismissal when both cancel flags allow it. onCreateDialog builds a FixDialog that holds a
 * weak reference back to the fragment and reports its show event to the fragment before any
 * external listener. onCreateView inflates getContentView() and returns the container as the
 * fragment's view. Show and dismiss events go to the parent BaseFragment, the parent BaseDialog or
 * the BaseActivity. Resource, threading and toast calls are delegated to BaseApplication and the
 * hosting BaseActivity.
 */
package com.brareno.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brareno.helper.MainThreadHelper;
import com.brareno.helper.ResourceHelper;
import com.brareno.helper.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * 弹窗基类：窗口铺满显示，内容外部区域的点击按可取消设置关闭弹窗，
 * 显示与关闭事件回调给所属的父Fragment、父弹窗或Activity。
 */
public abstract class BaseDialog extends DialogFragment implements MainThreadHelper, ToastHelper, ResourceHelper {

    // 显示弹窗始终全屏
    private static class FixDialog extends Dialog implements DialogInterface.OnShowListener {
        /**
         * Held weakly so the dialog does not keep the fragment alive; each use checks for null and
         * falls back to plain Dialog behavior once the fragment is gone.
         */
        private final WeakReference<BaseDialog> mHost;
        /**
         * External show listener, kept separately because the dialog itself stays installed as the
         * framework's listener.
         */
        private OnShowListener mShowListener;
        /**
         * Copies of the values passed through the two setters, read by the container's
         * outside-click check; both start true.
         */
        private boolean mCanceledOnTouchOutside = true;
        private boolean mCancelable = true;

        FixDialog(Context context, int theme, BaseDialog host) {
            super(context, theme);
            // Registers itself through super, because the overridden setOnShowListener only stores
            // a listener instead of installing it.
            super.setOnShowListener(this);
            mHost = new WeakReference<>(host);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Gravity FILL with full weights stretches the window over the whole screen, so taps
            // beside the content land inside the window and reach the container.
            params.horizontalWeight = 1.0f;
            params.verticalWeight = 1.0f;
            params.gravity = Gravity.FILL;
            window.setAttributes(params);
            // 浮层背景默认使用透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            BaseDialog host = mHost.get();
            if (host != null) {
                host.onDialogWindowCreate(window);
            }
        }

        @Override
        public void onBackPressed() {
            // 模态或返回键已被处理时不关闭
            BaseDialog host = mHost.get();
            if (host != null) {
                // When the host is gone or neither check returns true, the default back handling
                // runs, which cancels the dialog if it is cancelable.
                if (host.isModal() || host.onBackPressed()) {
                    return;
                }
            }
            super.onBackPressed();
        }

        @Override
        public void setCanceledOnTouchOutside(boolean cancel) {
            super.setCanceledOnTouchOutside(cancel);
            mCanceledOnTouchOutside = cancel;
        }

        @Override
        public void setCancelable(boolean flag) {
            super.setCancelable(flag);
            mCancelable = flag;
        }

        @Override
        public void setOnShowListener(OnShowListener listener) {
            // Only stores the listener; onShow calls it after the host, so callers cannot displace
            // the host callback.
            mShowListener = listener;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // 先同步给弹窗所属宿主， 再给外部用户
            BaseDialog host = mHost.get();
            if (host != null) {
                host.onShow(dialog);
            }
            if (mShowListener != null) {
                mShowListener.onShow(dialog);
            }
        }
    }

    /**
     * Non-static so onClick can read the outer mDialog's flags; the content view is its only child
     * and the container is its own click listener.
     */
    private final class FixDialogContainer extends FrameLayout implements View.OnClickListener {
        private final Rect mValidBounds = new Rect();
        private final View mRoot;

        public FixDialogContainer(Context context, View dialogView) {
            super(context);
            mRoot = dialogView;
            // Uses super because this class's addView and setOnClickListener overrides ignore
            // every call, which keeps the content view the sole child and the container its own
            // listener.
            super.addView(mRoot, -1, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setOnClickListener(this);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            // Disable add view
        }

        @Override
        public void setOnClickListener(View.OnClickListener l) {
            // Disable click
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Rebuilt after each layout pass so the bounds follow the latest child positions.
            computeTouchBounds();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Touches outside the bounds are taken from the children and handled by this
            // container's onTouchEvent. Example: visible children at (0,100,200,300) and
            // (50,250,400,500) give bounds (0,100,400,500), so a touch at (10,50) is intercepted.
            return !mValidBounds.contains(x, y) || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Inside the bounds it returns false, so touches the content does not consume never
            // count as outside clicks; outside, FrameLayout's click handling ends in onClick.
            return !mValidBounds.contains(x, y) && super.onTouchEvent(event);
        }

        // 有效区域为内容根布局中可见子View的并集，没有可见子View时为整个容器
        private void computeTouchBounds() {
            // Bounds are cleared first and rebuilt by union from the currently visible children;
            // the full-container fallback replaces them.
            mValidBounds.setEmpty();
            if (mRoot instanceof ViewGroup) {
                ViewGroup children = (ViewGroup) mRoot;
                int count = children.getChildCount();
                if (count != 0) {
                    boolean zero = true;
                    for (int i = 0; i < count; i++) {
                        View view = children.getChildAt(i);
                        if (view.getVisibility() == View.VISIBLE) {
                            // Rect.union on an empty rect adopts the child's edges, so the first
                            // visible child seeds the bounds; child edges are relative to the
                            // content root, which is laid out to fill the container.
                            mValidBounds.union(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                            zero = false;
                        }
                    }

                    if (!zero) {
                        return;
                    }
                }
            }
            mValidBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }

        @Override
        public void onClick(View v) {
            // 点击内容外部区域
            if (mDialog.mCancelable && mDialog.mCanceledOnTouchOutside) {
                // Allows dismissal even after the fragment's state has been saved, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        }
    }

    protected void onWillCreateDialog(Bundle savedInstanceState) {
    }

    /**
     * Assigned in onCreateDialog and returned by getDialog; it is null before that, and the
     * container's outside-click check reads it.
     */
    private FixDialog mDialog;

    // Called after the window attributes and background are set up
    protected void onDialogWindowCreate(Window window) {
    }

    // Return true to be modal
    protected boolean isModal() {
        return false;
    }

    // Return true to consume
    protected boolean onBackPressed() {
        return false;
    }

    protected void onDidCreateDialog(Bundle savedInstanceState) {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Hook order is onWillCreateDialog, then the FixDialog built with getTheme(), then
        // onDidCreateDialog, which can configure it through getDialog(). The method is final, so
        // subclasses always get a FixDialog.
        onWillCreateDialog(savedInstanceState);
        mDialog = new FixDialog(getContext(), getTheme(), this);
        onDidCreateDialog(savedInstanceState);
        return mDialog;
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public int getTheme() {
        return R.style.BaseAppDialog;
    }

    protected abstract int getContentView();

    /**
     * The inflated content layout, distinct from the wrapping container that the fragment uses as
     * its view.
     */
    protected View mView;

    protected void onWillCreateView(Bundle savedInstanceState) {
    }

    protected void onDidCreateView(View view, Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onWillCreateView(savedInstanceState);
        // Inflating against the container with attachToRoot false gives the root its layout params
        // without attaching it; the content is then wrapped, so touch filtering sits between the
        // window and the layout.
        mView = inflater.inflate(getContentView(), container, false);
        return new FixDialogContainer(inflater.getContext(), mView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses receive the content view, not the container passed in as view.
        onDidCreateView(mView, savedInstanceState);
    }

    // Returns the container wrapping the content view
    @Override
    public View getView() {
        return super.getView();
    }

    // true: the container, false: the inflated content view
    public View getView(boolean last) {
        return last ? getView() : mView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Committing after the activity's state is saved throws IllegalStateException, which
            // is swallowed here.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // 屏蔽异常：后果是弹窗可能未被正常显示
        }
    }

    public final <T extends View> T findViewById(int id) {
        // Searches only inside the content view and returns null before onCreateView; the cast is
        // unchecked, so a wrong target type fails at the caller's assignment.
        return mView == null ? null : (T) mView.findViewById(id);
    }

    @Override
    public final void post(Runnable runnable) {
        // The threading helpers delegate directly to BaseApplication.
        BaseApplication.post(runnable);
    }

    @Override
    public final void postDelayed(Runnable runnable, long tDelay) {
        BaseApplication.postDelayed(runnable, tDelay);
    }

    @Override
    public final void removeAction(Runnable runnable) {
        BaseApplication.removeAction(runnable);
    }

    @Override
    public final boolean isMainThread() {
        return BaseApplication.isMainThread();
    }

    @Override
    public final Resources.Theme getSupportTheme() {
        // Each resource getter forwards to BaseApplication.sResourceHelper rather than using this
        // fragment's own context.
        return BaseApplication.sResourceHelper.getSupportTheme();
    }

    @Override
    public final Resources getSupportResources() {
        return BaseApplication.sResourceHelper.getSupportResources();
    }

    @Override
    public final float getSupportDimension(int id) {
        return BaseApplication.sResourceHelper.getSupportDimension(id);
    }

    @Override
    public final int getSupportDimensionPixelSize(int id) {
        return BaseApplication.sResourceHelper.getSupportDimensionPixelSize(id);
    }

    @Override
    public final int getSupportDimensionPixelOffset(int id) {
        return BaseApplication.sResourceHelper.getSupportDimensionPixelOffset(id);
    }

    @Override
    public final DisplayMetrics getSupportDisplayMetrics() {
        return BaseApplication.sResourceHelper.getSupportDisplayMetrics();
    }

    @Override
    public final Drawable getSupportDrawable(int id) {
        return BaseApplication.sResourceHelper.getSupportDrawable(id);
    }

    @Override
    public final String getSupportString(int id) {
        return BaseApplication.sResourceHelper.getSupportString(id);
    }

    @Override
    public final String getSupportString(int id, Object... args) {
        return BaseApplication.sResourceHelper.getSupportString(id, args);
    }

    @Override
    public final String[] getSupportStringArray(int id) {
        return BaseApplication.sResourceHelper.getSupportStringArray(id);
    }

    @Override
    public final int getSupportColor(int id) {
        return BaseApplication.sResourceHelper.getSupportColor(id);
    }

    @Override
    public final ColorStateList getSupportColorStateList(int id) {
        return BaseApplication.sResourceHelper.getSupportColorStateList(id);
    }

    @Override
    public final boolean getSupportBoolean(int id) {
        return BaseApplication.sResourceHelper.getSupportBoolean(id);
    }

    @Override
    public final int getSupportInteger(int id) {
        return BaseApplication.sResourceHelper.getSupportInteger(id);
    }

    @Override
    public final int[] getSupportIntArray(int id) {
        return BaseApplication.sResourceHelper.getSupportIntArray(id);
    }

    @Override
    public void showToast(String msg) {
        // Toasts go through the hosting BaseActivity; with no activity, or with an activity of
        // another type, nothing is shown.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(msg);
        }
    }

    @Override
    public void showToast(int id) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(id);
        }
    }

    @Override
    public void showToast(int id, Object... args) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(id, args);
        }
    }

    /**
     * Called from FixDialog.onShow before any external listener. Only one receiver gets the event:
     * a BaseFragment parent first, else a BaseDialog parent, else the activity if it is a
     * BaseActivity, so a parent of any other type sends it to the activity.
     */
    protected void onShow(DialogInterface dialog) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) parentFragment;
            fragment.onDialogShow(this);
        } else if (parentFragment instanceof BaseDialog) {
            BaseDialog dialog2 = (BaseDialog) parentFragment;
            dialog2.onDialogShow(this);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onDialogShow(this);
            }
        }
    }

    /**
     * Receives show events from child dialogs whose parent fragment is this dialog; empty by
     * default.
     */
    protected void onDialogShow(BaseDialog dialog) {
    }

    protected void onDialogDismiss(BaseDialog dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Default DialogFragment dismissal runs first, then the event is routed with the same
        // priority as in onShow.
        super.onDismiss(dialog);

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) parentFragment;
            fragment.onDialogDismiss(this);
        } else if (parentFragment instanceof BaseDialog) {
            BaseDialog dialog2 = (BaseDialog) parentFragment;
            dialog2.onDialogDismiss(this);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onDialogDismiss(this);
            }
        }
    }
}
