/*
 * Connects a PlayMediaIndicator to its inflated layout. The constructor looks up four required
 * views by id, stores them in the target's fields and makes taps on the image call onShowImage.
 * unbind reverses all of this, and a second call throws because the first one clears the stored
 * target.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class PlayMediaIndicator_ViewBinding implements Unbinder {
  private PlayMediaIndicator target;

  /**
   * Kept so unbind can detach the image's click listener after the target's own field has been
   * nulled.
   */
  private View view2131297031;

  public PlayMediaIndicator_ViewBinding(PlayMediaIndicator target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView then
    // checks that the view is an AppCompatImageView.
    target.mImage = Utils.castView(view = Utils.findRequiredView(source, R.id.player_image, "field 'mImage' and method 'onShowImage'"), R.id.player_image, "field 'mImage'", AppCompatImageView.class);;
    view2131297031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowImage();
      }
    });;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.media_player_recycler, "field 'mRecycler'", RecyclerView.class);;
    target.mPlayerPanel = Utils.findRequiredView(source, R.id.player_panel, "field 'mPlayerPanel'");;
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_play_bar, "field 'mBottomView'");;
  }

  @Override
  public void unbind() {
    PlayMediaIndicator target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mRecycler = null;
    target.mPlayerPanel = null;
    target.mBottomView = null;

    view2131297031.setOnClickListener(null);
    view2131297031 = null;;
  }
}
