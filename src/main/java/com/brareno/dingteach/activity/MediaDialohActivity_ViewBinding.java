/*
 * Finds the player panel and media list in MediaDialohActivity's content by id and writes them
 * into its fields; each lookup throws if its view is missing or of the wrong type. No listeners
 * are set, so unbind only nulls the two fields, and it throws if called a second time.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class MediaDialohActivity_ViewBinding implements Unbinder {
  private MediaDialohActivity target;

  @UiThread
  public MediaDialohActivity_ViewBinding(MediaDialohActivity target) {
    // Searches from the window decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaDialohActivity_ViewBinding(MediaDialohActivity target, View source) {
    this.target = target;

    target.mPanel = Utils.findRequiredViewAsType(source, R.id.player_panel, "field 'mPanel'", FrameLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.media_player_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaDialohActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPanel = null;
    target.mRecycler = null;
  }
}
