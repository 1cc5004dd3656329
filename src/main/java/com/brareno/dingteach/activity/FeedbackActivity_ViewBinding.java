/*
 * Binds a FeedbackActivity's name, contact-phone and content text fields and its commit button to
 * views found by id under a source view, and releases them in unbind. The constructor stores each
 * EditText into the activity and gives the commit view a debounced click listener that calls
 * onCommit. unbind clears those fields and the listener, and can succeed only once per binding.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * Kept only so unbind can detach the click listener that was set on the commit view.
   */
  private View view7f0900f5;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    target.mContactPhone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'mContactPhone'", EditText.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.commit, "method 'onCommit'");
    view7f0900f5 = view;
    // DebouncingOnClickListener only forwards a click to doClick when no other click is being
    // handled, so a fast double tap calls onCommit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // The target was set to null by an earlier unbind, so a second call fails here rather than
    // touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mContactPhone = null;
    target.mContent = null;

    view7f0900f5.setOnClickListener(null);
    view7f0900f5 = null;
  }
}
