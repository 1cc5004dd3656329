/*
 * Binds PictureConfigActivity's image view by id from the decor view, or from a given source view.
 * It wires the cancel, confirm, rotate and retake buttons to their handlers through debouncing
 * click listeners. unbind nulls the image field and detaches all four listeners.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.dingteach.widget.SelectBoundsImageView;

public class PictureConfigActivity_ViewBinding implements Unbinder {
  private PictureConfigActivity target;

  private View cancelView;

  private View confirmView;

  private View rotationImageView;

  private View takeAgainView;

  @UiThread
  public PictureConfigActivity_ViewBinding(PictureConfigActivity target) {
    // Uses the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureConfigActivity_ViewBinding(final PictureConfigActivity target, View source) {
    this.target = target;

    target.mImageContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mImageContent'", SelectBoundsImageView.class);
    View view;
    // Cancel goes through onBackPressed, which sets RESULT_OK with no data before the normal back
    // handling.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onBackPressed'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    confirmView = view;
    // Debouncing drops rapid repeat taps, so a double tap on confirm does not write two JPEG
    // files.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotation_image, "method 'onRotationImage'");
    rotationImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotationImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_again, "method 'onTakeAgain'");
    takeAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakeAgain();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureConfigActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageContent = null;

    // Each button's listener is cleared so the views stop referencing the activity after
    // unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    rotationImageView.setOnClickListener(null);
    rotationImageView = null;
    takeAgainView.setOnClickListener(null);
    takeAgainView = null;
  }
}
