/*
 * Shows a modal, swipeable gallery of image URLs, one zoomable page per URL, closed by a close
 * button. open copies the URLs into mUrls and into the arguments bundle. onActivityCreated refills
 * mUrls from the arguments when the list is empty, as on a freshly recreated instance, then
 * attaches InnerPagerAdapter. Each page loads its bitmap with Glide into a PhotoView through
 * MyBitmapImageViewTarget, which shows the page's loader view while loading and hides it on
 * success or failure.
 */
package com.brareno.dingteach.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.widget.ViewPager;
import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class ShotsViewer extends ButterKnifeDialogFragment {

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    /**
     * Backs the adapter and must be filled before setAdapter, since getCount reads its size.
     */
    private final ArrayList<String> mUrls = new ArrayList<>();

    private static final String ARG_URLS = "urls";

    @Override
    protected int getContentView() {
        return R.layout.dialog_shots_viewer;
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Skips the copy when open already filled the list on this instance, which avoids doubled
        // pages. An empty argument list leaves the pager with zero pages.
        if (mUrls.isEmpty() && args != null && args.getStringArrayList(ARG_URLS) != null) {
            mUrls.addAll(args.getStringArrayList(ARG_URLS));
        }
        mViewPager.setAdapter(new InnerPagerAdapter());
    }

    @Override
    protected void onDidCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);

        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.close)
    protected void onClose() {
        dismissAllowingStateLoss();
    }

    /**
     * Each call shows a new dialog under the tag "ShotsViewer" without looking for an existing
     * one. For example, three URLs give three entries in both mUrls and the bundle list, and three
     * pages.
     */
    public static void open(FragmentManager manager, Collection<? extends String> items) {
        ShotsViewer dialog = new ShotsViewer();
        dialog.mUrls.addAll(items);
        Bundle args = new Bundle();
        // A separate list is stored, so the arguments do not share mUrls.
        args.putStringArrayList(ARG_URLS, new ArrayList<>(dialog.mUrls));
        dialog.setArguments(args);
        dialog.show(manager, ShotsViewer.class.getSimpleName());
    }

    /**
     * The constructor tags the loader view with this target's hashCode. The three callbacks change
     * the view's visibility only while the tag still holds that hash, so an older target leaves
     * alone a loader view that a newer target has re-tagged. The WeakReference stops this target
     * from keeping the loader view reachable.
     */
    private static class MyBitmapImageViewTarget extends BitmapImageViewTarget {

        private final WeakReference<View> mLoadState;

        MyBitmapImageViewTarget(ImageView view, View loadState) {
            super(view);

            mLoadState = new WeakReference<>(loadState);
            loadState.setTag(R.id.tagIndex, hashCode());
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);

            View loadState = mLoadState.get();
            if (loadState == null) {
                return;
            }

            int tag = (Integer) loadState.getTag(R.id.tagIndex);
            if (tag == hashCode()) {
                loadState.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);

            View loadState = mLoadState.get();
            if (loadState == null) {
                return;
            }

            int tag = (Integer) loadState.getTag(R.id.tagIndex);
            if (tag == hashCode()) {
                loadState.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
            super.onResourceReady(resource, transition);

            View loadState = mLoadState.get();
            if (loadState == null) {
                return;
            }

            int tag = (Integer) loadState.getTag(R.id.tagIndex);
            if (tag == hashCode()) {
                loadState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pages map one to one onto mUrls. The page view itself is the key object, which is why
     * isViewFromObject compares identity and destroyItem casts the key back to View.
     */
    private class InnerPagerAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with attachToRoot false and added to the container below, at full width and
            // height, once the image load has been started.
            View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_shots, container, false);

            PhotoView photoView = contentView.findViewById(R.id.photo_view);
            String    item      = mUrls.get(position);
            Glide.with(container)
                .asBitmap()
                .load(item)
                .into(new MyBitmapImageViewTarget(photoView, contentView.findViewById(R.id.loader_view)));
            container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return contentView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
