/*
 * Adapts BaseItem objects to a RecyclerView by using each item's layout resource id as its view
 * type, so onCreateViewHolder inflates the view type directly. Each holder makes one
 * BaseItem.Helper around its view, and binding hands the item, adapter, helper and position to the
 * item's onBind before the onBindItem hook runs. Subclasses supply getItem and getItemCount; the
 * thread and resource helpers forward to BaseApplication.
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

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> implements BaseAdapter {

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so items sharing a layout share recycled
        // holders.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseItem item = getItem(position);
        BaseItem.Helper helper = holder.getHelper();

        // The item binds first, so onBindItem can override whatever the item set on the view.
        bindItem(item, this, helper, position);
        onBindItem(item, helper.getItemView(), position);
    }

    /**
     * Static and generic so subclasses that bind by another path can still delegate the same way
     * with their concrete adapter type.
     */
    protected static <Adapter extends BaseRecyclerAdapter> void bindItem(BaseItem item, Adapter adapter, BaseItem.Helper helper, int position) {
        item.onBind(adapter, helper, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getItem(position));
    }

    /**
     * Two items with the same layout get the same view type even if they bind differently, so
     * their holders are interchangeable.
     */
    protected static int getItemViewType(BaseItem item) {
        return item.getItemLayout();
    }

    @Override
    public final void post(Runnable action) { BaseApplication.post(action); }

    @Override
    public final void postDelayed(Runnable action, long delay) { BaseApplication.postDelayed(action, delay); }

    @Override
    public final void removeAction(Runnable action) { BaseApplication.removeAction(action); }

    @Override
    public final boolean isMainThread() { return BaseApplication.isMainThread(); }

    @Override
    public final Resources.Theme getSupportTheme() { return BaseApplication.sResourceHelper.getSupportTheme(); }

    @Override
    public final Resources getSupportResources() { return BaseApplication.sResourceHelper.getSupportResources(); }

    @Override
    public final float getSupportDimension(@DimenRes int id) { return BaseApplication.sResourceHelper.getSupportDimension(id); }

    @Override
    public final int getSupportDimensionPixelSize(@DimenRes int id) { return BaseApplication.sResourceHelper.getSupportDimensionPixelSize(id); }

    @Override
    public final int getSupportDimensionPixelOffset(@DimenRes int id) { return BaseApplication.sResourceHelper.getSupportDimensionPixelOffset(id); }

    @Override
    public final DisplayMetrics getSupportDisplayMetrics() { return BaseApplication.sResourceHelper.getSupportDisplayMetrics(); }

    @Override
    public final Drawable getSupportDrawable(@DrawableRes int id) { return BaseApplication.sResourceHelper.getSupportDrawable(id); }

    @Override
    public final String getSupportString(@StringRes int id) { return BaseApplication.sResourceHelper.getSupportString(id); }

    @Override
    public final String getSupportString(@StringRes int id, Object... formatArgs) { return BaseApplication.sResourceHelper.getSupportString(id, formatArgs); }

    @Override
    public final String[] getSupportStringArray(@ArrayRes int id) { return BaseApplication.sResourceHelper.getSupportStringArray(id); }

    @Override
    public final int getSupportColor(@ColorRes int id) { return BaseApplication.sResourceHelper.getSupportColor(id); }

    @Override
    public final ColorStateList getSupportColorStateList(@ColorRes int id) { return BaseApplication.sResourceHelper.getSupportColorStateList(id); }

    @Override
    public final boolean getSupportBoolean(@BoolRes int id) { return BaseApplication.sResourceHelper.getSupportBoolean(id); }

    @Override
    public final int getSupportInteger(@IntegerRes int id) { return BaseApplication.sResourceHelper.getSupportInteger(id); }

    @Override
    public final int[] getSupportIntArray(@ArrayRes int id) { return BaseApplication.sResourceHelper.getSupportIntArray(id); }

    @Override
    public abstract BaseItem getItem(int position);

    @Override
    public abstract int getItemCount();

    /**
     * Empty hook called after the item's own binding, with the holder's item view, for
     * adapter-wide changes.
     */
    protected void onBindItem(BaseItem item, View view, int position) {
    }

    /**
     * Only a wrapper that owns the item helper; the adapter never reads the item view from it
     * directly.
     */
    protected final static class ViewHolder extends RecyclerView.ViewHolder {

        private final BaseItem.Helper mHelper;

        ViewHolder(View itemView) {
            super(itemView);
            // Made once per holder and reused on every rebind, so any state the helper keeps
            // carries over between positions.
            mHelper = new BaseItem.Helper(itemView, this);
        }

        public BaseItem.Helper getHelper() {
            return mHelper;
        }
    }
}
