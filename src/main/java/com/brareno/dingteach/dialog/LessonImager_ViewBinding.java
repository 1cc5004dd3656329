/*
 * Binds a LessonImager's preview image and media list, and sends clicks on the close view to
 * onClose. unbind nulls those fields and detaches the listener, and it may run only once.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class LessonImager_ViewBinding implements Unbinder {
  private LessonImager target;

  /**
   * Kept only so unbind can remove the close listener, which holds target.
   */
  private View cloasView;

  @UiThread
  public LessonImager_ViewBinding(final LessonImager target, View source) {
    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.player_panel, "field 'mImage'", AppCompatImageView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.media_player_recyclerqqqq, "field 'mRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cloas, "method 'onClose'");
    cloasView = view;
    // Debounced, so a double tap calls onClose once, because further clicks are dropped until the
    // main thread re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonImager target = this.target;
    // A second call fails, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mRecycler = null;

    cloasView.setOnClickListener(null);
    cloasView = null;
  }
}
