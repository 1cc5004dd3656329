/*
 * ButterKnife binding for ImageTaker. The constructor finds the camera, cancel and album buttons
 * and attaches debounced click listeners that call onFromCamera, dismissAllowingStateLoss and
 * onFromAlbum. No views are stored on the dialog, so there are no fields to clear. unbind detaches
 * the three listeners and throws if it is called a second time.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ImageTaker_ViewBinding implements Unbinder {

    private ImageTaker target;

    private View fromCameraView;
    private View cancelView;
    private View fromAlbumView;

    public ImageTaker_ViewBinding(ImageTaker target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id; the quoted text names the bound method in
        // that error.
        fromCameraView = Utils.findRequiredView(source, R.id.from_camera, "method 'onFromCamera'");
        fromCameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFromCamera();
            }
        });
        cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'dismissAllowingStateLoss'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dismissAllowingStateLoss();
            }
        });
        fromAlbumView = Utils.findRequiredView(source, R.id.from_album, "method 'onFromAlbum'");
        fromAlbumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFromAlbum();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared first, so a repeated unbind fails at the null check.
        ImageTaker target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        fromCameraView.setOnClickListener(null);
        fromCameraView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        fromAlbumView.setOnClickListener(null);
        fromAlbumView = null;
    }
}
