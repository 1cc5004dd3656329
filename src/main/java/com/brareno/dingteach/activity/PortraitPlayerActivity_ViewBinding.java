/*
 * Looks up the player panel view of PortraitPlayerActivity in the given root and stores it in the
 * activity's field. unbind() nulls that field and throws if called twice.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class PortraitPlayerActivity_ViewBinding implements Unbinder {
  private PortraitPlayerActivity target;

  public PortraitPlayerActivity_ViewBinding(PortraitPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PortraitPlayerActivity_ViewBinding(PortraitPlayerActivity target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id.
    target.mPlayerPanel = Utils.findRequiredView(source, R.id.player_panel, "field 'mPlayerPanel'");
  }

  @Override
  public void unbind() {
    PortraitPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerPanel = null;
  }
}
