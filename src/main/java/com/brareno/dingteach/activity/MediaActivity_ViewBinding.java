/*
 * Looks up MediaActivity's views in a source view by id, writes them into the activity's fields,
 * and wires two debounced click listeners that forward to onShowImage and onViewClicked. The two
 * clickable views are also kept in this object, so unbind can strip their listeners after nulling
 * the activity's fields. unbind may run only once.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class MediaActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null here marks the bindings as already
   * released.
   */
  private MediaActivity target;

  private View playerImageView;

  private View mediaChapterView;

  @UiThread
  public MediaActivity_ViewBinding(MediaActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaActivity_ViewBinding(final MediaActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted text names what was being
    // bound in that error.
    view = Utils.findRequiredView(source, R.id.player_image, "field 'mImage' and method 'onShowImage'");
    target.mImage = Utils.castView(view, R.id.player_image, "field 'mImage'", AppCompatImageView.class);
    playerImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowImage();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.media_title, "field 'mTitle'", AppCompatTextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.media_time, "field 'mTime'", AppCompatTextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.media_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mPlayerPanel = Utils.findRequiredView(source, R.id.player_panel, "field 'mPlayerPanel'");
    target.mFullscreen = Utils.findRequiredViewAsType(source, R.id.player_fullscreen, "field 'mFullscreen'", AppCompatImageView.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_play_bar, "field 'mBottomView'");
    // This view backs no field, only a click handler, so mediaChapterView is its single reference.
    view = Utils.findRequiredView(source, R.id.media_chapter, "method 'onViewClicked'");
    mediaChapterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mTime = null;
    target.mRecycler = null;
    target.mPlayerPanel = null;
    target.mFullscreen = null;
    target.mBottomView = null;

    // The activity fields were just nulled, so the views kept in this object are the only way to
    // reach the clickable views here; removing the listeners drops their hold on target.
    playerImageView.setOnClickListener(null);
    playerImageView = null;
    mediaChapterView.setOnClickListener(null);
    mediaChapterView = null;
  }
}
