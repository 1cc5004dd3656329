/*
 * Binds PaperVideoActivity's views by id, taken either from the activity's decor view or from a
 * given source view, into the activity's fields. It also wires the re-record button to
 * onRerecordTestTeaching through a debouncing click listener. unbind nulls those fields and
 * detaches the listener.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class PaperVideoActivity_ViewBinding implements Unbinder {
  private PaperVideoActivity target;

  private View rerecordPaperView;

  @UiThread
  public PaperVideoActivity_ViewBinding(PaperVideoActivity target) {
    // Looks views up from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaperVideoActivity_ViewBinding(final PaperVideoActivity target, View source) {
    this.target = target;

    target.mPlayerPanel = Utils.findRequiredView(source, R.id.player_panel, "field 'mPlayerPanel'");
    View view;
    // One view is both the mTestTeaching field and the click target; the reference is kept so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.rerecord_paper, "field 'mTestTeaching' and method 'onRerecordTestTeaching'");
    target.mTestTeaching = view;
    rerecordPaperView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call setResult
    // and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRerecordTestTeaching();
      }
    });
    target.mTestTeachingShadow = Utils.findRequiredView(source, R.id.rerecord_test_teaching_shadow, "field 'mTestTeachingShadow'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mImportant = Utils.findRequiredViewAsType(source, R.id.important, "field 'mImportant'", ImageView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mChaptersView = Utils.findRequiredViewAsType(source, R.id.chapter_container, "field 'mChaptersView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaperVideoActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerPanel = null;
    target.mTestTeaching = null;
    target.mTestTeachingShadow = null;
    target.mTitle = null;
    target.mImportant = null;
    target.mDuration = null;
    target.mCreateTime = null;
    target.mChaptersView = null;

    // Clearing the listener drops the view's reference back to the activity through the anonymous
    // class.
    rerecordPaperView.setOnClickListener(null);
    rerecordPaperView = null;
  }
}
