/*
 * Adapts a list of BaseItem rows to RecyclerView, with each item's layout resource doubling as its
 * view type. onCreateViewHolder inflates that layout and wraps it in a ViewHolder holding one
 * BaseItem.Helper; onBindViewHolder hands the helper to the item's onBind and then calls the
 * onBindItem hook. Holders are marked not recyclable when built. Main-thread and resource calls
 * are forwarded to BaseApplication.
 */
package com.brareno.app;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Subclasses supply only getItem and getItemCount; holder creation, binding order and view types
 * are fixed here.
 */
public abstract class BaseNoRecyclerAdapter extends RecyclerView.Adapter<BaseNoRecyclerAdapter.ViewHolder> implements BaseAdapter {

    @Override
    public abstract BaseItem getItem(int position);

    @Override
    public abstract int getItemCount();

    // The view type is the item's layout resource, inflated directly
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType returned, a layout id from getItemLayout, so it
        // must be a valid layout resource; two item classes with the same layout share one view
        // type.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item binds first through its Helper, then onBindItem runs with the row root and the
        // same position, so changes made in the hook land after those made in onBind.
        BaseItem t = getItem(position);

        BaseItem.Helper h = holder.getHelper();
        bindItem(t, this, h, position);
        onBindItem(t, h.getItemView(), position);
    }

    /**
     * onBind is protected in BaseItem, so adapter subclasses outside this package can reach it
     * only through this method.
     */
    protected static <Adapter extends BaseNoRecyclerAdapter> void bindItem(BaseItem data, Adapter adapter, BaseItem.Helper helper, int position) {
        data.onBind(adapter, helper, position);
    }

    protected void onBindItem(BaseItem data, View root, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem t = getItem(position);
        return t.getItemLayout();
    }

    /**
     * Static form for the same reason: getItemLayout is protected in BaseItem, and this lets
     * subclasses read an item's view type.
     */
    protected static int getItemViewType(BaseItem data) {
        return data.getItemLayout();
    }

    protected static final class ViewHolder extends RecyclerView.ViewHolder {

        private final BaseItem.Helper mHelper;

        ViewHolder(View view) {
            super(view);
            setIsRecyclable(false); // holders of this adapter are never recycled
            // One Helper per holder, so its view cache belongs to exactly one row view.
            mHelper = new BaseItem.Helper(view, this);
        }

        public BaseItem.Helper getHelper() {
            return mHelper;
        }
    }

    // Main thread access delegated to the application
    public final void post(Runnable runnable) {
        BaseApplication.post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        BaseApplication.postDelayed(runnable, delayMillis);
    }

    public final void removeAction(Runnable runnable) {
        BaseApplication.removeAction(runnable);
    }

    public final boolean isMainThread() {
        return BaseApplication.isMainThread();
    }

    // Resource access delegated to the application's shared helper
    public final Resources.Theme getSupportTheme() {
        // Resource lookups use the application-wide helper rather than the RecyclerView's context.
        return BaseApplication.sResourceHelper.getSupportTheme();
    }

    public final Resources getSupportResources() {
        return BaseApplication.sResourceHelper.getSupportResources();
    }

    public final float getSupportDimension(@DimenRes int resId) {
        return BaseApplication.sResourceHelper.getSupportDimension(resId);
    }

    public final int getSupportDimensionPixelSize(@DimenRes int resId) {
        return BaseApplication.sResourceHelper.getSupportDimensionPixelSize(resId);
    }

    public final int getSupportDimensionPixelOffset(@DimenRes int resId) {
        return BaseApplication.sResourceHelper.getSupportDimensionPixelOffset(resId);
    }

    public final DisplayMetrics getSupportDisplayMetrics() {
        return BaseApplication.sResourceHelper.getSupportDisplayMetrics();
    }

    public final Drawable getSupportDrawable(@DrawableRes int resId) {
        return BaseApplication.sResourceHelper.getSupportDrawable(resId);
    }

    public final String getSupportString(@StringRes int resId) {
        return BaseApplication.sResourceHelper.getSupportString(resId);
    }

    public final String getSupportString(@StringRes int resId, Object... formatArgs) {
        return BaseApplication.sResourceHelper.getSupportString(resId, formatArgs);
    }

    public final String[] getSupportStringArray(@ArrayRes int resId) {
        return BaseApplication.sResourceHelper.getSupportStringArray(resId);
    }

    public final int getSupportColor(@ColorRes int resId) {
        return BaseApplication.sResourceHelper.getSupportColor(resId);
    }

    public final ColorStateList getSupportColorStateList(@ColorRes int resId) {
        return BaseApplication.sResourceHelper.getSupportColorStateList(resId);
    }

    public final boolean getSupportBoolean(@BoolRes int resId) {
        return BaseApplication.sResourceHelper.getSupportBoolean(resId);
    }

    public final int getSupportInteger(@IntegerRes int resId) {
        return BaseApplication.sResourceHelper.getSupportInteger(resId);
    }

    public final int[] getSupportIntArray(@ArrayRes int resId) {
        return BaseApplication.sResourceHelper.getSupportIntArray(resId);
    }
}
