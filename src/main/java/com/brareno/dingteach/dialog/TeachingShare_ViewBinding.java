/*
 * Connects TeachingShare's annotated fields and click handlers to views inside a given root. The
 * constructor looks up five required views. It attaches debouncing click listeners that send the
 * four platform buttons to onShare and cancel to dismissAllowingStateLoss. unbind reverses this by
 * nulling the target's view fields and removing the listeners; a second unbind throws
 * IllegalStateException.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class TeachingShare_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private TeachingShare target;

  /**
   * Each view field is kept only so unbind can detach that view's click listener.
   */
  private View view7f0903be;

  private View view7f0903c4;

  private View view7f0903c3;

  private View view7f0903c0;

  private View view7f09009f;

  @UiThread
  public TeachingShare_ViewBinding(final TeachingShare target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the quoted string names the
    // member in that error.
    target.mSharePanel = Utils.findRequiredView(source, R.id.share_panel, "field 'mSharePanel'");
    target.mIndicatorPanel = Utils.findRequiredView(source, R.id.indicator_panel, "field 'mIndicatorPanel'");
    target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mResultIcon = Utils.findRequiredView(source, R.id.result_icon, "field 'mResultIcon'");
    target.mResultMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_qq, "method 'onShare'");
    view7f0903be = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap does not start two share requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed, so onShare can read its id to pick the platform.
        target.onShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weixin, "method 'onShare'");
    view7f0903c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weixin_circle, "method 'onShare'");
    view7f0903c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qzone, "method 'onShare'");
    view7f0903c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    // Cancel bypasses onShare and closes the dialog directly.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'dismissAllowingStateLoss'");
    view7f09009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissAllowingStateLoss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachingShare target = this.target;
    // Calling unbind twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSharePanel = null;
    target.mIndicatorPanel = null;
    target.mIndicator = null;
    target.mResultIcon = null;
    target.mResultMessage = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // listeners.
    view7f0903be.setOnClickListener(null);
    view7f0903be = null;
    view7f0903c3.setOnClickListener(null);
    view7f0903c3 = null;
    view7f0903c4.setOnClickListener(null);
    view7f0903c4 = null;
    view7f0903c0.setOnClickListener(null);
    view7f0903c0 = null;
    view7f09009f.setOnClickListener(null);
    view7f09009f = null;
  }
}
