/*
 * Binds AiPictureTakeActivity's camera surface and its three click handlers (take picture, album,
 * flash lamp) to views in a layout, and undoes all of it in unbind. The constructor must run
 * before unbind, and unbind may run only once.
 */
package com.brareno.dingteach.ai.activity;

import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AiPictureTakeActivity_ViewBinding implements Unbinder {
  private AiPictureTakeActivity target;

  private View view7f090443;

  private View view7f090066;

  private View view7f09019a;

  @UiThread
  public AiPictureTakeActivity_ViewBinding(AiPictureTakeActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AiPictureTakeActivity_ViewBinding(final AiPictureTakeActivity target, View source) {
    this.target = target;

    View view;
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.camera_surface, "field 'mSurfaceView'", GLSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.take_picture, "method 'onTakePicture'");
    view7f090443 = view;
    // DebouncingOnClickListener drops repeated clicks until the main looper re-enables it, so a
    // quick double tap calls onTakePicture once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.album, "method 'onClickAlbum'");
    view7f090066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_lamp, "method 'onClickFlashLamp'");
    view7f09019a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFlashLamp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AiPictureTakeActivity target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws instead of touching
    // released views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSurfaceView = null;

    // Detaching each listener drops the anonymous class's reference to the activity.
    view7f090443.setOnClickListener(null);
    view7f090443 = null;
    view7f090066.setOnClickListener(null);
    view7f090066 = null;
    view7f09019a.setOnClickListener(null);
    view7f09019a = null;
  }
}
