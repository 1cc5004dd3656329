/*
 * Binds TestVideoActivity's video view and routes clicks on the next button to its onViewClicked.
 * The constructor keeps the button so unbind can detach its listener, and unbind fails on a second
 * call.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class TestVideoActivity_ViewBinding implements Unbinder {
  private TestVideoActivity target;

  private View videoNextView;

  public TestVideoActivity_ViewBinding(TestVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestVideoActivity_ViewBinding(final TestVideoActivity target, View source) {
    this.target = target;

    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", VideoView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.video_next, "method 'onViewClicked'");
    videoNextView = view;
    // The ButterKnife debouncing listener ignores taps that arrive while an earlier click is still
    // being handled, so rapid repeat taps do not each reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlay = null;

    // Removing the listener drops its reference to the activity, so the button can no longer call
    // into a destroyed screen.
    videoNextView.setOnClickListener(null);
    videoNextView = null;
  }
}
