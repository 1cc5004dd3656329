/*
 * Butter Knife binding for RestIndicator: it fills the time and message labels from the view and
 * makes taps on the finish view call onFinishLoss through a debouncing listener. unbind nulls both
 * labels and detaches that listener, and a second call throws because the target is already
 * cleared.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class RestIndicator_ViewBinding implements Unbinder {
  private RestIndicator target;

  /**
   * Kept so unbind can detach the finish listener, since the dialog itself holds no field for that
   * view.
   */
  private View view2131296659;

  public RestIndicator_ViewBinding(RestIndicator target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", AppCompatTextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", AppCompatTextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.finish, "method 'onFinishLoss'");
    view2131296659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishLoss();
      }
    });;
  }

  @Override
  public void unbind() {
    RestIndicator target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.message = null;

    view2131296659.setOnClickListener(null);
    view2131296659 = null;;
  }
}
