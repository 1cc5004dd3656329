/*
 * Binds CropActivity's crop view field and four click targets, routing confirm, rotation_image,
 * take_again and cancel to onConfirm, onRotation, onTakeAgain and onBackPressed. Construction must
 * finish before any of these clicks work. unbind may run only once; it clears the field and
 * removes each listener.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.crop.CropImageView;

public class CropActivity_ViewBinding implements Unbinder {
    private CropActivity target;

    private View view7f090442;
    private View view7f09009f;
    private View view7f090387;
    private View view7f0900f7;

    public CropActivity_ViewBinding(CropActivity target) {
        // Looks views up under the window's decor view, so the activity's content must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    public CropActivity_ViewBinding(final CropActivity target, View source) {
        this.target = target;

        View view;
        // Required lookup: a missing content view, or one that is not a CropImageView, throws
        // before any click listener is attached.
        target.mCropImage = Utils.findRequiredViewAsType(source, R.id.content, "field 'mCropImage'", CropImageView.class);
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
        view7f0900f7 = view;
        // The debouncing listener filters rapid repeat taps, so one quick double tap on confirm
        // starts a single onConfirm run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.rotation_image, "method 'onRotation'");
        view7f090387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRotation();
            }
        });
        view = Utils.findRequiredView(source, R.id.take_again, "method 'onTakeAgain'");
        view7f090442 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakeAgain();
            }
        });
        // Cancel is bound to onBackPressed, so it follows the same result path as the system back
        // key.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onBackPressed'");
        view7f09009f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        CropActivity target = this.target;
        // Reading and then clearing target makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCropImage = null;

        // Detaching the listeners stops clicks on views that outlive the binding from reaching the
        // cleared activity.
        view7f0900f7.setOnClickListener(null);
        view7f0900f7 = null;
        view7f090387.setOnClickListener(null);
        view7f090387 = null;
        view7f090442.setOnClickListener(null);
        view7f090442 = null;
        view7f09009f.setOnClickListener(null);
        view7f09009f = null;
    }
}
