/*
 * Binds InstructionActivity's WebView field to the content view of its layout through ButterKnife
 * and clears it again on unbind.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class InstructionActivity_ViewBinding implements Unbinder {
  private InstructionActivity target;

  public InstructionActivity_ViewBinding(InstructionActivity target) {
    // Without an explicit source, views are searched from the window's decor view, so the layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InstructionActivity_ViewBinding(InstructionActivity target, View source) {
    this.target = target;

    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    InstructionActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentWebView = null;
  }
}
