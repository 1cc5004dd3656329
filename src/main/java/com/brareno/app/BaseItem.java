/*
 * Describes one row of a RecyclerView list: a subclass names its layout and fills the row's views
 * in onBind. Helper wraps one inflated row view, caches child lookups by id and offers chainable
 * setters for text, images, visibility, listeners, typefaces and progress, each resolving its view
 * through that cache. The adapter creates one Helper per holder and passes it to onBind together
 * with the row's position. Items also reach main-thread and resource shortcuts of BaseApplication
 * without holding a context.
 */
package com.brareno.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brareno.helper.MainThreadHelper;
import com.brareno.helper.ResourceHelper;

/**
 * An item holds no view reference of its own; views reach it only through the Helper passed to
 * onBind, so one item class can be bound to any holder made from its layout.
 */
public abstract class BaseItem implements ResourceHelper, MainThreadHelper {

    // Layout resource of this item; the adapter also uses it as the view type
    @LayoutRes
    protected abstract int getItemLayout();

    // Binds this item's data to the views reached through the helper
    protected abstract void onBind(BaseAdapter adapter, Helper helper, int position);

    /**
     * Wraps exactly one row view and belongs to one ViewHolder, so its cache stays valid for as
     * long as that holder's view does.
     */
    public static final class Helper {

        private final View mView;
        /**
         * Maps view ids to children already found under mView, so repeated binds skip walking the
         * view tree.
         */
        private final SparseArray<View> mCache;
        private final RecyclerView.ViewHolder mViewHolder;

        /**
         * Package-private, so only code in this package, such as the adapter's ViewHolder, can
         * create a Helper.
         */
        Helper(View view, RecyclerView.ViewHolder viewHolder) {
            mView = view;
            mCache = new SparseArray<>();
            mViewHolder = viewHolder;
        }

        public final RecyclerView.ViewHolder getViewHolder() {
            return mViewHolder;
        }

        @SuppressWarnings("unchecked")
        public final <T extends View> T findViewById(@IdRes int id) {
            // SparseArray.get returns null both for an unseen id and for a stored null, so an id
            // with no matching view is searched again on every call; the unchecked cast means a
            // wrong target type surfaces as ClassCastException in the caller.
            View child = mCache.get(id);
            if (child == null) {
                child = mView.findViewById(id);
                mCache.put(id, child);
            }
            return (T) child;
        }

        public final View getItemView() {
            return mView;
        }

        public final Context getContext() {
            return mView.getContext();
        }

        /**
         * Like most setters here, this fails with NullPointerException when the row has no view
         * with this id; returning this allows chaining, e.g. helper.setText(a,
         * s).addOnClickListener(b, l).
         */
        public Helper addOnClickListener(@IdRes int id, View.OnClickListener l) {
            View v = findViewById(id);
            v.setOnClickListener(l);
            return this;
        }

        /**
         * The cast to CompoundButton happens on assignment, so a view of another type fails here
         * with ClassCastException.
         */
        public Helper addOnCheckedChangeListener(@IdRes int id, @NonNull CompoundButton.OnCheckedChangeListener l) {
            CompoundButton v = findViewById(id);
            v.setOnCheckedChangeListener(l);
            return this;
        }

        public Helper setText(@IdRes int viewId, CharSequence value) {
            TextView v = findViewById(viewId);
            v.setText(value);
            return this;
        }

        public Helper setText(@IdRes int viewId, @StringRes int strId) {
            TextView v = findViewById(viewId);
            v.setText(strId);
            return this;
        }

        public Helper setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
            ImageView v = findViewById(viewId);
            v.setImageResource(imageResId);
            return this;
        }

        public Helper setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
            View v = findViewById(viewId);
            v.setBackgroundColor(color);
            return this;
        }

        public Helper setBackgroundAlpha(@IdRes int viewId, @IntRange(from = 0, to = 255) int alpha) {
            View v = findViewById(viewId);
            // mutate gives this view its own drawable state, so changing alpha does not alter
            // other views sharing the same background drawable; the view must have a background,
            // since getBackground is used directly.
            v.getBackground().mutate().setAlpha(alpha);
            return this;
        }

        public Helper setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
            View v = findViewById(viewId);
            v.setBackgroundResource(backgroundRes);
            return this;
        }

        public Helper setTextColor(@IdRes int viewId, @ColorInt int color) {
            TextView v = findViewById(viewId);
            v.setTextColor(color);
            return this;
        }

        public Helper setImageDrawable(@IdRes int viewId, Drawable drawable) {
            ImageView view = findViewById(viewId);
            view.setImageDrawable(drawable);
            return this;
        }

        public Helper setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
            ImageView view = findViewById(viewId);
            view.setImageBitmap(bitmap);
            return this;
        }

        /**
         * Loads with both disk and memory caching turned off, so each call fetches the image
         * again; setImageWithCacheRes keeps Glide's default caching.
         */
        public Helper setGlideImageRes(@IdRes int viewId, String url) {
            ImageView view = findViewById(viewId);
            Glide.with(view.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(view);
            return this;
        }

        public Helper setImageWithCacheRes(@IdRes int viewId, String url) {
            ImageView view = findViewById(viewId);
            Glide.with(view.getContext())
                    .load(url)
                    .into(view);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Helper setAlpha(@IdRes int viewId, float value) {
            // From Honeycomb on the view's alpha property is set directly; below it, a zero-length
            // animation kept after it ends holds the view at the same opacity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                findViewById(viewId).setAlpha(value);
            } else {
                // Pre-honeycomb hack to set Alpha value
                AlphaAnimation alpha = new AlphaAnimation(value, value);
                alpha.setDuration(0);
                alpha.setFillAfter(true);
                findViewById(viewId).startAnimation(alpha);
            }
            return this;
        }

        public Helper setGone(@IdRes int viewId, boolean visible) {
            findViewById(viewId).setVisibility(visible ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * Hides with INVISIBLE, so the view keeps its space in the layout.
         */
        public Helper setVisible(@IdRes int viewId, boolean visible) {
            findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return this;
        }

        /**
         * @param viewId The view id.
         * @return The Helper for chaining.
         */
        public Helper linkify(@IdRes int viewId) {
            TextView view = findViewById(viewId);
            Linkify.addLinks(view, Linkify.ALL);
            return this;
        }

        /**
         * Apply the typeface to the given viewId, and enable subpixel rendering.
         */
        public Helper setTypeface(@IdRes int viewId, Typeface typeface) {
            TextView view = findViewById(viewId);
            view.setTypeface(typeface);
            // ORing in SUBPIXEL_TEXT_FLAG keeps every paint flag already set on the view.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            return this;
        }

        /**
         * Applies the same typeface and flag to each id in turn; an empty list leaves the row
         * unchanged.
         */
        public Helper setTypeface(Typeface typeface, @IdRes int... viewIds) {
            for (int viewId : viewIds) {
                TextView view = findViewById(viewId);
                view.setTypeface(typeface);
                view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
            return this;
        }

        public Helper setProgress(@IdRes int viewId, int progress) {
            ProgressBar view = findViewById(viewId);
            view.setProgress(progress);
            return this;
        }

        public Helper setProgress(@IdRes int viewId, int progress, int max) {
            ProgressBar view = findViewById(viewId);
            // Max is set before progress so a value above the old max is not clamped to it; e.g.
            // with an old max of 100, setProgress(id, 150, 200) shows 150 of 200.
            view.setMax(max);
            view.setProgress(progress);
            return this;
        }

        public Helper setChecked(@IdRes int viewId, boolean checked) {
            // A view that does not implement Checkable, or an id with no view, is ignored rather
            // than failing.
            View view = findViewById(viewId);
            // View unable cast to Checkable
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(checked);
            }
            return this;
        }

        /**
         * @param viewId  The view id.
         * @param enabled True to enable it.
         * @return The Helper for chaining.
         */
        public Helper setEnabled(@IdRes int viewId, boolean enabled) {
            View view = findViewById(viewId);
            view.setEnabled(enabled);
            return this;
        }

        /**
         * @param viewId   The view id.
         * @param selected True to make it selected, False to make it not selected.
         * @return The Helper for chaining.
         */
        public Helper setSelected(@IdRes int viewId, boolean selected) {
            View view = findViewById(viewId);
            view.setSelected(selected);
            return this;
        }

        /**
         * @param viewId The view id.
         * @param max    Set the max number
         * @return The Helper for chaining.
         */
        public Helper setMax(@IdRes int viewId, int max) {
            ProgressBar view = findViewById(viewId);
            view.setMax(max);
            return this;
        }

        public Helper setRating(@IdRes int viewId, float value) {
            RatingBar view = findViewById(viewId);
            view.setRating(value);
            return this;
        }

        public Helper setRating(@IdRes int viewId, float value, int max) {
            RatingBar view = findViewById(viewId);
            // Max is set first because RatingBar turns a rating into progress using the current
            // max, so the rating is converted with the new maximum.
            view.setMax(max);
            view.setRating(value);
            return this;
        }
    }

    // Main thread access delegated to the application
    public final void post(Runnable runnable) {
        // Each shortcut forwards to a static method of BaseApplication; nothing ties the runnable
        // to this item or its row.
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
        // Resource lookups go through the application-wide helper, so items read resources without
        // a Context of their own.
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
