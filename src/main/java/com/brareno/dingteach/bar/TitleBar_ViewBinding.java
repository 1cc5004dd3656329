package com.brareno.dingteach.bar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

/**
 * Binds the title of a TitleBar and routes its debounced clicks to onViewClicked. Subclass
 * bindings call this constructor first.
 */
public class TitleBar_ViewBinding implements Unbinder {
  private TitleBar target;

  private View titleView;

  public TitleBar_ViewBinding(final TitleBar target, View source) {
    this.target = target;

    View view;
    // Every bar layout must contain R.id.title, or binding throws.
    view = Utils.findRequiredView(source, R.id.title, "field 'mTitle' and method 'onViewClicked'");
    target.mTitle = Utils.castView(view, R.id.title, "field 'mTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TitleBar target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
