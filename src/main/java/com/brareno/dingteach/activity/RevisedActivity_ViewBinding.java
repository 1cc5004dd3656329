/*
 * Binds RevisedActivity's marker field to the required view with id lt in the window's decor view,
 * and unbind sets that field back to null; a second unbind throws IllegalStateException because
 * the first one clears the stored target.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class RevisedActivity_ViewBinding implements Unbinder {
  private RevisedActivity target;

  @UiThread
  public RevisedActivity_ViewBinding(RevisedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RevisedActivity_ViewBinding(RevisedActivity target, View source) {
    this.target = target;

    target.mRevisedView = Utils.findRequiredView(source, R.id.lt, "field 'mRevisedView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RevisedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRevisedView = null;
  }
}
