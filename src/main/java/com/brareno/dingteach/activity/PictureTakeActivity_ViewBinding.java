/*
 * Binds the PictureTakeActivity's views by hand in the ButterKnife style. The constructor looks up
 * the camera GLSurfaceView and three clickable views in the given root, and wires each click to an
 * activity method. The view references are kept in fields so that unbind() can detach the
 * listeners and clear them later. Calling unbind() a second time throws.
 */
package com.brareno.dingteach.activity;

import android.opengl.GLSurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class PictureTakeActivity_ViewBinding implements Unbinder {
  private PictureTakeActivity target;

  private View takePictureView;

  private View albumView;

  private View flashLampView;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set when this
   * runs.
   */
  public PictureTakeActivity_ViewBinding(PictureTakeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PictureTakeActivity_ViewBinding(final PictureTakeActivity target, View source) {
    this.target = target;

    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.camera_surface, "field 'mSurfaceView'", GLSurfaceView.class);
    // findRequiredView fails at bind time if the id is absent, and the description string names
    // the member in that error.
    takePictureView = Utils.findRequiredView(source, R.id.take_picture, "method 'onTakePicture'");

    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not take two pictures.
    takePictureView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePicture();
      }
    });

    albumView = Utils.findRequiredView(source, R.id.album, "method 'onClickAlbum'");

    albumView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAlbum();
      }
    });

    flashLampView = Utils.findRequiredView(source, R.id.flash_lamp, "method 'onClickFlashLamp'");

    flashLampView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFlashLamp();
      }
    });
  }

  @Override
  public void unbind() {
    PictureTakeActivity target = this.target;
    // The target is cleared first, so a second unbind() reaches this check and throws instead of
    // clearing views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;

    takePictureView.setOnClickListener(null);
    takePictureView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    flashLampView.setOnClickListener(null);
    flashLampView = null;
  }
}
