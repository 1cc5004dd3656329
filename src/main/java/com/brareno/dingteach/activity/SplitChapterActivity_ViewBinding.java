/*
 * Looks up SplitChapterActivity's views by resource id, assigns them to its fields and attaches
 * click listeners that forward to onControl, onSave and onBackPressed. Each clickable view is kept
 * in a field so unbind can detach its listener. unbind clears both the activity's fields and these
 * references.
 */
package com.brareno.dingteach.activity;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.dingteach.widget.RangeSeekBar;

public class SplitChapterActivity_ViewBinding implements Unbinder {
  private SplitChapterActivity target;

  /**
   * Held only so unbind can remove the listener set on this view.
   */
  private View view2131296616;

  private View view2131296668;

  private View view2131296300;

  @UiThread
  public SplitChapterActivity_ViewBinding(SplitChapterActivity target) {
    // Binds against the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplitChapterActivity_ViewBinding(final SplitChapterActivity target, View source) {
    this.target = target;

    View view;
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.player_surface, "field 'mSurfaceView'", GLSurfaceView.class);
    target.mIndicator = Utils.findRequiredView(source, R.id.player_indicator, "field 'mIndicator'");
    view = Utils.findRequiredView(source, R.id.player_control, "field 'mControl' and method 'onControl'");
    target.mControl = view;
    view2131296616 = view;
    // Clicks go through DebouncingOnClickListener, which drops rapid repeat taps before calling
    // the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onControl(p0);
      }
    });
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.player_duration, "field 'mDuration'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.player_progress, "field 'mProgress'", TextView.class);
    target.mRageSeekBar = Utils.findRequiredViewAsType(source, R.id.player_progress_bar, "field 'mRageSeekBar'", RangeSeekBar.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'onSave'");
    view2131296668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitChapterActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mIndicator = null;
    target.mControl = null;
    target.mDuration = null;
    target.mProgress = null;
    target.mRageSeekBar = null;

    // Detaching the listeners stops the anonymous classes, which capture target, from calling into
    // the activity after unbinding.
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296668.setOnClickListener(null);
    view2131296668 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
  }
}
