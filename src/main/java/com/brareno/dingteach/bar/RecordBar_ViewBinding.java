/*
 * Wires RecordBar's three click views to onCenter, onBack and onRight, and takes the listeners off
 * in unbind. No view is stored on the bar; the only constructor takes the bar's own view as
 * source.
 */
package com.brareno.dingteach.bar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

/**
 * Routes the debounced clicks of a RecordBar's back, center and right views. Every layout that
 * getLayoutResource may return must contain all three ids.
 */
public class RecordBar_ViewBinding implements Unbinder {
  /**
   * Null once unbound; unbind checks it to refuse a second call.
   */
  private RecordBar target;

  private View centerView;

  private View backView;

  private View rightView;

  public RecordBar_ViewBinding(final RecordBar target, View source) {
    this.target = target;

    View view;
    // A missing id throws here, and later views get no listener; any listener set before stays on.
    view = Utils.findRequiredView(source, R.id.center, "method 'onCenter'");
    centerView = view;
    // The debounce is shared by all debouncing listeners, so a tap on back right after one on
    // center, before the main thread runs again, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenter();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "method 'onRight'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRight();
      }
    });
  }

  @Override
  public void unbind() {
    // The bar has no bound fields to clear, so only the listeners are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    centerView.setOnClickListener(null);
    centerView = null;
    backView.setOnClickListener(null);
    backView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
