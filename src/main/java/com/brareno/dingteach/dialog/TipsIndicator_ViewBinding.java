/*
 * Binds TipsIndicator's content text view from a given root and clears it in unbind, which throws
 * if called a second time. The buttons are not bound here; TipsIndicator finds them itself because
 * they depend on the layout it chose.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class TipsIndicator_ViewBinding implements Unbinder {
  private TipsIndicator target;

  @UiThread
  public TipsIndicator_ViewBinding(TipsIndicator target, View source) {
    this.target = target;

    // Fails if the content id is missing from source or is not a TextView.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsIndicator target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind hit the exception above.
    this.target = null;

    target.mContentView = null;
  }
}
