/*
 * Binds the player panel view of a FullscreenPlayerActivity, found by id under the source view,
 * and clears it in unbind. A second unbind throws because the stored target has already been set
 * to null.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class FullscreenPlayerActivity_ViewBinding implements Unbinder {
  private FullscreenPlayerActivity target;

  @UiThread
  public FullscreenPlayerActivity_ViewBinding(FullscreenPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullscreenPlayerActivity_ViewBinding(FullscreenPlayerActivity target, View source) {
    this.target = target;

    target.mPlayerPanel = Utils.findRequiredView(source, R.id.player_panel, "field 'mPlayerPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FullscreenPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerPanel = null;
  }
}
