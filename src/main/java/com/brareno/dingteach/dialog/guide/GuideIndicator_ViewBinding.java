/*
 * Fills a GuideIndicator's overlay and message fields from its inflated layout and routes clicks
 * on the close view to onClose; unbind reverses this. Because it binds to the base type, every
 * guide subclass gets the same three views.
 */
package com.brareno.dingteach.dialog.guide;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.dingteach.widget.GuideLayout;

public class GuideIndicator_ViewBinding implements Unbinder {
  private GuideIndicator target;

  private View guideCloseView;

  public GuideIndicator_ViewBinding(final GuideIndicator target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the requested
    // class.
    target.mGuideLayout = Utils.findRequiredViewAsType(source, R.id.guide_layout, "field 'mGuideLayout'", GuideLayout.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.guide_message, "field 'mMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guide_close, "method 'onClose'");
    guideCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local so its fields can still be cleared after this.target is
    // nulled; a repeated unbind throws.
    GuideIndicator target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideLayout = null;
    target.mMessage = null;

    guideCloseView.setOnClickListener(null);
    guideCloseView = null;
  }
}
