/*
 * Butter Knife binding that assigns StudyFragment's recycler and refresh views from the inflated
 * layout and nulls them on unbind.
 */
package com.brareno.dingteach.ai.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class StudyFragment_ViewBinding implements Unbinder {
  private StudyFragment target;

  public StudyFragment_ViewBinding(StudyFragment target, View source) {
    this.target = target;

    // Throws when ready_recycler or ready_refresh is missing from source or has another type.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.ready_recycler, "field 'mRecycler'", SwipeRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.ready_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    StudyFragment target = this.target;
    // Calling unbind twice throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mRefresh = null;
  }
}
