/*
 * Binds ShotsViewer's view_pager into mViewPager and routes clicks on the close view to onClose
 * through a DebouncingOnClickListener. view7f0900cc holds the close view so unbind can remove its
 * listener.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.dingteach.widget.ViewPager;

public class ShotsViewer_ViewBinding implements Unbinder {
  private ShotsViewer target;

  private View view7f0900cc;

  @UiThread
  public ShotsViewer_ViewBinding(final ShotsViewer target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShotsViewer target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's mViewPager is null.
    target.mViewPager = null;

    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
  }
}
