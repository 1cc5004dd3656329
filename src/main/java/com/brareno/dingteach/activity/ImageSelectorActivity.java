/*
 * Lets the user pick one image from the device's photo albums and returns it to the caller.
 * onCreate attaches two adapters to the folder list and the image grid, then asks AlbumModel for
 * albums. Its callback is moved to the UI thread, where the lists are filled with the first album.
 * A folder panel slides in and out through ToggleHelper; mHelper is set while an animation runs,
 * and clicks and back presses are ignored until it ends. Tapping an image either finishes with its
 * path in file mode or opens ImageClipActivity and forwards that screen's successful result.
 */
package com.brareno.dingteach.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.album.AlbumModel;
import com.brareno.album.entity.AlbumItem;
import com.brareno.album.entity.Photo;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.item.ImageFolderItem;
import com.brareno.dingteach.item.ImageItem;

import java.util.ArrayList;

public class ImageSelectorActivity extends ButterKnifeActivity {
    /**
     * Boolean extra read in onCreate; a missing extra means false, so the clip screen is used.
     */
    private static final String KEY_FILE_MODE = "file-mode";
    private static final String KEY_DATA = "data";
    /**
     * Request code matched in onActivityResult to recognise the clip screen's answer.
     */
    private static final int REQUEST_CLIP = 0xFF00;
    @BindView(R.id.panel)
    View mPanel;
    @BindView(R.id.dim)
    View mDim;
    @BindView(R.id.folders)
    RecyclerView mFolders;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.select_folder)
    Button mAlbumName;

    /**
     * Non-null only while a panel animation runs and reset in onAnimationEnd; onSelectFolder,
     * onBackPressed and onClickFolder all check it first, so a second toggle cannot start
     * mid-animation.
     */
    private ToggleHelper mHelper;

    private boolean mFileMode;
    private BaseRecyclerAdapter mFolderAdapter;
    private BaseRecyclerAdapter mImageAdapter;
    private ArrayList<ImageItem> mImageItems = new ArrayList<>();
    private ArrayList<ImageFolderItem> mImageFolderItems = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return createIntent(context, false);
    }

    /**
     * With fileMode true a tapped image ends this screen with its path; with false the image goes
     * through the clip screen first.
     */
    public static Intent createIntent(Context context, boolean fileMode) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra(KEY_FILE_MODE, fileMode);
        return intent;
    }

    /**
     * Reads the chosen image from a result intent by delegating to ImageClipActivity.getData.
     */
    public static String getData(Intent intent) {
        return ImageClipActivity.getData(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.picture, this::onBackPressed));

        mFileMode = getIntent().getBooleanExtra(KEY_FILE_MODE, false);

        mFolderAdapter = new BaseRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return mImageFolderItems.size();
            }

            @Override
            public BaseItem getItem(int position) {
                return mImageFolderItems.get(position);
            }
        };

        mImageAdapter = new BaseRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return mImageItems.size();
            }

            @Override
            public BaseItem getItem(int position) {
                return mImageItems.get(position);
            }
        };

        mFolders.setAdapter(mFolderAdapter);
        mRecyclerView.setAdapter(mImageAdapter);

        AlbumModel.CallBack callBack = new AlbumModel.CallBack() {

            @Override
            public void onAlbumWorkedCallBack() {
                // The callback may arrive off the main thread, so list changes and adapter
                // notifications are posted to the UI thread.
                runOnUiThread(ImageSelectorActivity.this::onAlbumWorkedDo);

            }
        };

        // albumModel is assigned before query so onAlbumWorkedDo can read the albums when the
        // callback runs.
        albumModel = AlbumModel.getInstance();
        albumModel.query(this, callBack);
    }

    /**
     * Shows the first album and marks it selected. With an empty album list nothing is shown.
     */
    private void onAlbumWorkedDo() {
        for (AlbumItem item : albumModel.getAlbumItems()) {
            mImageFolderItems.add(new ImageFolderItem(item));
        }

        if (mImageFolderItems.isEmpty()) {
            return;
        }

        // The emptiness check above guarantees that album index 0 exists here.
        for (Photo photo : albumModel.getCurrAlbumItemPhotos(0)) {
            mImageItems.add(new ImageItem(photo));
        }

        mImageFolderItems.get(0).setSelected(true);

        // Both lists are refreshed once, after the data and the selection are set.
        mImageAdapter.notifyDataSetChanged();
        mFolderAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.select_folder)
    protected void onSelectFolder() {
        // A tap while mHelper is set is dropped until the running animation ends.
        if (mHelper == null) {
            mHelper = new ToggleHelper(this);
            mHelper.toggle();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while an animation runs, so the activity cannot close mid-slide.
        if (mHelper != null) {
            return;
        }

        // With the panel open, back closes the panel instead of leaving the screen.
        if (mPanel.getVisibility() == View.VISIBLE) {
            mHelper = new ToggleHelper(this);
            mHelper.toggle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful clip result carrying data is forwarded; a cancel or an empty result
        // keeps the picker open so another image can be chosen.
        if (requestCode != REQUEST_CLIP || resultCode != Activity.RESULT_OK
            || data == null || ImageClipActivity.getData(data) == null) {
            return;
        }

        // The clip screen's intent is passed on unchanged, so callers read it with getData.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Ignored during an animation; otherwise the panel toggle starts at once and the grid switches
     * to the tapped folder's photos while it runs.
     */
    public void onClickFolder(ImageFolderItem folder) {
        if (mHelper == null) {
            mHelper = new ToggleHelper(this);
            mHelper.toggle();

            // Selection compares by reference, so exactly the tapped folder ends up marked.
            for (BaseItem item : mImageFolderItems) {
                ((ImageFolderItem) item).setSelected(item == folder);
            }
            mFolderAdapter.notifyDataSetChanged();
            mAlbumName.setText(folder.getAlbumItem().name);

            // The grid is replaced, not extended, by the new folder's photos.
            mImageItems.clear();
            for (Photo photo : folder.getAlbumItem().photos) {
                mImageItems.add(new ImageItem(photo));
            }

            mImageAdapter.notifyDataSetChanged();
        }
    }

    public void onClickImage(Photo photo) {
        if (mFileMode) {
            // File mode finishes immediately with the photo path under KEY_DATA.
            Intent intent = new Intent();
            intent.putExtra(KEY_DATA, photo.path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Otherwise the clip screen opens and its answer arrives in onActivityResult.
            startActivityForResult(ImageClipActivity.createIntent(this, photo), REQUEST_CLIP);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_image_selector;
    }

    /**
     * Drives one open or close. Each instance owns its AnimatorSet and listens to it, so a fresh
     * helper is made for every toggle.
     */
    private static class ToggleHelper implements Animator.AnimatorListener {
        private final AnimatorSet set = new AnimatorSet();
        private final ImageSelectorActivity host;

        ToggleHelper(ImageSelectorActivity host) {
            set.addListener(this);
            this.host = host;
        }

        void toggle() {
            // The direction comes from the panel's visibility at call time: a visible panel is
            // closed.
            if (host.mPanel.getVisibility() == View.VISIBLE) {
                closePanel();
            } else {
                openPanel();
            }
            set.start();
        }

        private void openPanel() {
            // The panel must be visible and on top before it slides in, or the animation would not
            // be seen.
            host.mPanel.setVisibility(View.VISIBLE);
            host.mPanel.bringToFront();

            ObjectAnimator a1 = ObjectAnimator.ofFloat(host.mDim, "alpha", 0F, 1F).setDuration(250);
            // The folder list starts one full measured height below its place and rises to 0 while
            // the dim fades in, both over 250 ms; a 600 px list starts at 600.
            ObjectAnimator a2 = ObjectAnimator.ofFloat(host.mFolders, "translationY",
                    host.mFolders.getMeasuredHeight(), 0F).setDuration(250);
            set.playTogether(a1, a2);
        }

        private void closePanel() {
            ObjectAnimator a1 = ObjectAnimator.ofFloat(host.mDim, "alpha", 1F, 0F).setDuration(250);
            // Closing ends at the measured height, which onAnimationEnd reads to tell a close from
            // an open.
            ObjectAnimator a2 = ObjectAnimator.ofFloat(host.mFolders, "translationY",
                    0F, host.mFolders.getMeasuredHeight()).setDuration(250);
            set.playTogether(a1, a2);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // ignore
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // ignore
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clearing mHelper lets the next click or back press start a toggle.
            host.mHelper = null;
            // A non-zero offset means a close just ended, so the panel is hidden and the image
            // grid brought forward; after an open the offset is 0 and nothing changes.
            if (host.mFolders.getTranslationY() != 0F) {
                host.mPanel.setVisibility(View.INVISIBLE);
                host.mRecyclerView.bringToFront();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // ignore
        }
    }

    AlbumModel albumModel;
}
