/*
 * Binds a MediaActivity2 for ButterKnife: it looks up the duration text, the list and the player
 * panel into the activity's fields and wires the media_chapter view to onViewClicked. unbind
 * clears those fields and the click listener, and throws if called a second time.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class MediaActivity2_ViewBinding implements Unbinder {
  private MediaActivity2 target;

  /**
   * Held so unbind can remove the click listener set on it.
   */
  private View mediaChapterView;

  public MediaActivity2_ViewBinding(MediaActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaActivity2_ViewBinding(final MediaActivity2 target, View source) {
    this.target = target;

    View view;
    target.mTime = Utils.findRequiredViewAsType(source, R.id.media_time, "field 'mTime'", AppCompatTextView.class);
    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.media_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_panel, "field 'mPlayerView'", FrameLayout.class);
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
  public void unbind() {
    MediaActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTime = null;
    target.mRecycler = null;
    target.mPlayerView = null;

    mediaChapterView.setOnClickListener(null);
    mediaChapterView = null;
  }
}
