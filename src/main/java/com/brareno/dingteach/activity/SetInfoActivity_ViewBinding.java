/*
 * Binds SetInfoActivity's two tag layouts to the required views sub_flow and year_flow in the
 * window's decor view, and routes clicks on the select view through a debouncing listener to
 * onSelect. The select view is kept in a field only so unbind can remove that listener; unbind
 * also nulls both layout fields and throws IllegalStateException when called a second time.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.dingteach.widget.flowlayout.TagFlowLayout;

public class SetInfoActivity_ViewBinding implements Unbinder {
  private SetInfoActivity target;

  private View selectView;

  @UiThread
  public SetInfoActivity_ViewBinding(SetInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetInfoActivity_ViewBinding(final SetInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mFlow = Utils.findRequiredViewAsType(source, R.id.sub_flow, "field 'mFlow'", TagFlowLayout.class);
    target.mYearFlow = Utils.findRequiredViewAsType(source, R.id.year_flow, "field 'mYearFlow'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.select, "method 'onSelect'");
    selectView = view;
    // Debouncing drops a rapid second tap, so setTeach is not sent twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlow = null;
    target.mYearFlow = null;

    selectView.setOnClickListener(null);
    selectView = null;
  }
}
