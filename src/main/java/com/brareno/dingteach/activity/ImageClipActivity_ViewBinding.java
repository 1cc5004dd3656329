/*
 * Binds ImageClipActivity's crop view field by id and clears it in unbind, which may run only
 * once.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.crop.CropImageView;

public class ImageClipActivity_ViewBinding implements Unbinder {
  private ImageClipActivity target;

  public ImageClipActivity_ViewBinding(ImageClipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageClipActivity_ViewBinding(ImageClipActivity target, View source) {
    this.target = target;

    // Throws if R.id.crop_image is missing from the layout or is not a CropImageView.
    target.mCropImage = Utils.findRequiredViewAsType(source, R.id.crop_image, "field 'mCropImage'", CropImageView.class);
  }

  @Override
  public void unbind() {
    ImageClipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropImage = null;
  }
}
