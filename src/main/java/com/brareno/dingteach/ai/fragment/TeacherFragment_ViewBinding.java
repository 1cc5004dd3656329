/*
 * Connects TeacherFragment to its layout with ButterKnife: it fills the list and refresh fields by
 * id and makes the take-picture button call onTakePicture through a debouncing click listener. The
 * constructor runs on the UI thread once the layout exists. unbind clears the same fields and the
 * listener, and a second call to unbind throws IllegalStateException.
 */
package com.brareno.dingteach.ai.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class TeacherFragment_ViewBinding implements Unbinder {
  private TeacherFragment target;

  private View view7f090443;

  @UiThread
  public TeacherFragment_ViewBinding(final TeacherFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing or has another type, findRequiredViewAsType fails and names the quoted
    // field.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.ready_recycler, "field 'mRecycler'", SwipeRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.ready_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.take_picture, "method 'onTakePicture'");
    // The button is kept so that unbind can remove its listener.
    view7f090443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePicture();
      }
    });
  }

  @Override
  public void unbind() {
    TeacherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mRefresh = null;

    view7f090443.setOnClickListener(null);
    view7f090443 = null;
  }
}
