/*
 * Gives screens a fixed view-creation sequence, an optional bar shown as a child fragment, and
 * shortcuts for toasts, main-thread posting and resources. onCreateView and onViewCreated are
 * final, so subclasses plug in through onWillCreateView, onCreatingView or getLayoutResource, and
 * onDidCreateView, which run in that order. The root view and its toolbar container are held from
 * onViewCreated until onDestroyView, and findViewById and showBar depend on them. Toasts go to the
 * host activity, while posting and resource lookups go to static members of BaseApplication.
 */
package com.brareno.app;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brareno.helper.BarHelper;
import com.brareno.helper.MainThreadHelper;
import com.brareno.helper.ResourceHelper;
import com.brareno.helper.ToastHelper;

public abstract class BaseFragment extends Fragment implements ResourceHelper, MainThreadHelper, ToastHelper, BarHelper {

    /**
     * Tag under which the bar fragment is added, so currBar and clearBar find the same fragment in
     * the child fragment manager that showBar put there.
     */
    private static final String TAG_BAR = "tag-fragment-bar";

    /**
     * Layout resource inflated when {@link #onCreatingView} returns null.
     *
     * @return layout resource id
     */
    protected abstract int getLayoutResource();

    protected void onWillCreateView(Bundle savedInstanceState) {
    }

    /**
     * Returning a non-null view here skips inflating getLayoutResource; the default returns null,
     * so the layout resource is used.
     */
    protected View onCreatingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void onDidCreateView(View view, Bundle savedInstanceState) {
    }

    /**
     * Root view of the current view lifecycle; null before onViewCreated and after onDestroyView,
     * which makes findViewById return null then.
     */
    private View mView;
    /**
     * Found by R.id.toolbar_container under the root view; null when the layout has no such view,
     * which turns showBar into a no-op.
     */
    private FrameLayout mToolbarContainer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before any view exists, so findViewById still returns null inside this hook.
        onWillCreateView(savedInstanceState);

        View view = onCreatingView(inflater, container, savedInstanceState);
        if (view != null) return view;

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stored before the toolbar lookup and before onDidCreateView, since findViewById reads
        // mView and would return null otherwise.
        mView = view;
        mToolbarContainer = findViewById(R.id.toolbar_container);

        // Called last, so subclasses can already use findViewById and hasToolbarContainer here.
        onDidCreateView(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old view hierarchy be released while the fragment
        // instance itself lives on, for example on the back stack.
        mView = null;
        mToolbarContainer = null;
    }

    /**
     * Searches only inside this fragment's root view; the result takes the caller's expected type,
     * so a mismatched id fails with ClassCastException at the call site.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        return mView == null ? null : mView.findViewById(id);
    }

    // The bar is shown as a child fragment inside the toolbar container, if the layout has one
    @Override
    public void showBar(BaseBar currentBar) {
        if (hasToolbarContainer()) {
            // replace removes whatever fragment is already in the container, so at most one bar
            // sits there; allowing state loss avoids an exception after state is saved, but such a
            // change may be lost when the state is restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.toolbar_container, currentBar, TAG_BAR)
                    .commitAllowingStateLoss();
        }
    }
    /**
     * Returns null when no fragment carries the bar tag or when the tagged fragment is not a
     * BaseBar.
     */
    @Override
    public BaseBar currBar() {
        Fragment f = this.getChildFragmentManager().findFragmentByTag(TAG_BAR);
        if(f instanceof BaseBar){
            return (BaseBar)f;
        } else {
            return null;
        }
    }

    /**
     * Does nothing unless the tagged fragment is a BaseBar; the removal is committed the same way
     * as in showBar.
     */
    @Override
    public void clearBar() {
        Fragment f = this.getChildFragmentManager().findFragmentByTag(TAG_BAR);
        if(f instanceof BaseBar){
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(f)
                    .commitAllowingStateLoss();
        }
    }

    protected final boolean hasToolbarContainer() {
        return mToolbarContainer != null;
    }

    /**
     * requireActivity throws when the fragment is not attached; when attached to an activity that
     * is not a BaseActivity, null is returned instead.
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity a = requireActivity();
        if (a instanceof BaseActivity) {
            return (BaseActivity) a;
        } else {
            return null;
        }
    }

    protected void onDialogShow(BaseDialog dialog) {
    }

    protected void onDialogDismiss(BaseDialog dialog) {
    }

    // Toasts are delegated to the hosting BaseActivity
    @Override
    public void showToast(String toast) {
        // Uses getActivity rather than requireActivity, so a toast asked for while detached, or
        // under a host that is not a BaseActivity, is dropped instead of throwing.
        FragmentActivity a = getActivity();
        if (a instanceof BaseActivity) {
            ((BaseActivity) a).showToast(toast);
        }
    }

    @Override
    public void showToast(@StringRes int toast) {
        FragmentActivity a = getActivity();
        if (a instanceof BaseActivity) {
            ((BaseActivity) a).showToast(toast);
        }
    }

    @Override
    public void showToast(@StringRes int toast, Object... args) {
        FragmentActivity a = getActivity();
        if (a instanceof BaseActivity) {
            ((BaseActivity) a).showToast(toast, args);
        }
    }

    // Main thread access delegated to the application
    @Override
    @CallSuper
    public final void post(Runnable runnable) {
        // Nothing here ties the runnable to this fragment; removeAction with the same Runnable
        // instance is the way this class offers to cancel it.
        BaseApplication.post(runnable);
    }

    @Override
    @CallSuper
    public final void postDelayed(Runnable runnable, long delayMillis) {
        BaseApplication.postDelayed(runnable, delayMillis);
    }

    @Override
    @CallSuper
    public final void removeAction(Runnable runnable) {
        BaseApplication.removeAction(runnable);
    }

    @Override
    public final boolean isMainThread() {
        return BaseApplication.isMainThread();
    }

    // Resource access delegated to the application's shared helper
    @Override
    public final Resources.Theme getSupportTheme() {
        // Every resource accessor forwards to the static BaseApplication.sResourceHelper instead
        // of using this fragment's own context or activity.
        return BaseApplication.sResourceHelper.getSupportTheme();
    }

    @Override
    public final Resources getSupportResources() {
        return BaseApplication.sResourceHelper.getSupportResources();
    }

    @Override
    public final float getSupportDimension(@DimenRes int resId) {
        return BaseApplication.sResourceHelper.getSupportDimension(resId);
    }

    @Override
    public final int getSupportDimensionPixelSize(@DimenRes int resId) {
        return BaseApplication.sResourceHelper.getSupportDimensionPixelSize(resId);
    }

    @Override
    public final int getSupportDimensionPixelOffset(@DimenRes int resId) {
        return BaseApplication.sResourceHelper.getSupportDimensionPixelOffset(resId);
    }

    @Override
    public final DisplayMetrics getSupportDisplayMetrics() {
        return BaseApplication.sResourceHelper.getSupportDisplayMetrics();
    }

    @Override
    public final Drawable getSupportDrawable(@DrawableRes int resId) {
        return BaseApplication.sResourceHelper.getSupportDrawable(resId);
    }

    @Override
    public final String getSupportString(@StringRes int resId) {
        return BaseApplication.sResourceHelper.getSupportString(resId);
    }

    @Override
    public final String getSupportString(@StringRes int resId, Object... formatArgs) {
        return BaseApplication.sResourceHelper.getSupportString(resId, formatArgs);
    }

    @Override
    public final String[] getSupportStringArray(@ArrayRes int resId) {
        return BaseApplication.sResourceHelper.getSupportStringArray(resId);
    }

    @Override
    public final int getSupportColor(@ColorRes int resId) {
        return BaseApplication.sResourceHelper.getSupportColor(resId);
    }

    @Override
    public final ColorStateList getSupportColorStateList(@ColorRes int resId) {
        return BaseApplication.sResourceHelper.getSupportColorStateList(resId);
    }

    @Override
    public final boolean getSupportBoolean(@BoolRes int resId) {
        return BaseApplication.sResourceHelper.getSupportBoolean(resId);
    }

    @Override
    public final int getSupportInteger(@IntegerRes int resId) {
        return BaseApplication.sResourceHelper.getSupportInteger(resId);
    }

    @Override
    public final int[] getSupportIntArray(@ArrayRes int resId) {
        return BaseApplication.sResourceHelper.getSupportIntArray(resId);
    }
}
