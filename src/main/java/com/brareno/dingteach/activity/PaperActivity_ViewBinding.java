/*
 * Binds PaperActivity's recycler and refresh views to its fields and sends clicks on the filter
 * view to onViewClicked through a debouncing listener. unbind reverses this.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class PaperActivity_ViewBinding implements Unbinder {
  private PaperActivity target;

  private View paperFilterView;

  public PaperActivity_ViewBinding(PaperActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PaperActivity_ViewBinding(final PaperActivity target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.paper_recycler, "field 'mRecycler'", SwipeRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.paper_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.paper_filter, "method 'onViewClicked'");
    paperFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PaperActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mRefresh = null;

    // The click listener is removed so the filter view no longer holds the activity.
    paperFilterView.setOnClickListener(null);
    paperFilterView = null;
  }
}
