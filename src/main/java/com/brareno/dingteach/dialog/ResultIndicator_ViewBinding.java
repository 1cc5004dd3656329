/*
 * Connects a ResultIndicator to its inflated layout. The constructor finds the four views by id in
 * source and writes them into the fragment's fields, and unbind sets those fields back to null.
 * Utils.findRequiredView throws, naming the field, when an id is absent from the layout.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ResultIndicator_ViewBinding implements Unbinder {
  private ResultIndicator target;

  @UiThread
  public ResultIndicator_ViewBinding(ResultIndicator target, View source) {
    this.target = target;

    target.mIndicatorPanel = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicatorPanel'");
    target.mResultPanel = Utils.findRequiredView(source, R.id.result, "field 'mResultPanel'");
    target.mResultStateView = Utils.findRequiredViewAsType(source, R.id.result_icon, "field 'mResultStateView'", ImageView.class);
    target.mResultMessageView = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessageView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultIndicator target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicatorPanel = null;
    target.mResultPanel = null;
    target.mResultStateView = null;
    target.mResultMessageView = null;
  }
}
