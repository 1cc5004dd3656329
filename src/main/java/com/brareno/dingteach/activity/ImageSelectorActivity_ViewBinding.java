/*
 * Connects ImageSelectorActivity's annotated fields to views looked up by id and sends clicks on
 * the select_folder button to onSelectFolder. The constructor fills the fields; unbind empties
 * them again and removes the click listener, and it may run only once.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ImageSelectorActivity_ViewBinding implements Unbinder {
    private ImageSelectorActivity target;

    /**
     * Kept so that unbind can remove the click listener from the select_folder view.
     */
    private View view2131297203;

    @UiThread
    public ImageSelectorActivity_ViewBinding(ImageSelectorActivity target) {
        // Looks views up from the window's decor view, so the activity's layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageSelectorActivity_ViewBinding(final ImageSelectorActivity target, View source) {
        this.target = target;

        View view;
        target.mPanel = Utils.findRequiredView(source, R.id.panel, "field 'mPanel'");
        target.mDim = Utils.findRequiredView(source, R.id.dim, "field 'mDim'");
        target.mFolders = Utils.findRequiredViewAsType(source, R.id.folders, "field 'mFolders'", RecyclerView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // One lookup serves both the field and the click method; castView checks that the view is
        // a Button.
        view = Utils.findRequiredView(source, R.id.select_folder, "field 'mAlbumName' and method 'onSelectFolder'");
        target.mAlbumName = Utils.castView(view, R.id.select_folder, "field 'mAlbumName'", Button.class);
        view2131297203 = view;
        // The debouncing listener drops rapid repeat taps, so one burst triggers a single
        // onSelectFolder call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectFolder();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageSelectorActivity target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPanel = null;
        target.mDim = null;
        target.mFolders = null;
        target.mRecyclerView = null;
        target.mAlbumName = null;

        view2131297203.setOnClickListener(null);
        view2131297203 = null;
    }
}
