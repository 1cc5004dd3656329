/*
 * Binds AiRecordActivity's draft, next and preview views to its fields, and routes clicks on
 * draft, next and stop to onViewClicked; unbind reverses this. Each lookup is required, so a
 * layout missing one of these ids fails at binding time.
 */
package com.brareno.dingteach.ai.activity;

import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AiRecordActivity_ViewBinding implements Unbinder {
  private AiRecordActivity target;

  private View draftView;

  private View nextView;

  private View stopView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  public AiRecordActivity_ViewBinding(AiRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AiRecordActivity_ViewBinding(AiRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ai_record_draft, "field 'mDraft' and method 'onViewClicked'");
    target.mDraft = Utils.castView(view, R.id.ai_record_draft, "field 'mDraft'", AppCompatImageButton.class);
    draftView = view;
    // The debouncing listener filters rapid repeat clicks before passing the view on;
    // onViewClicked switches on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ai_record_next, "field 'mNext' and method 'onViewClicked'");
    target.mNext = Utils.castView(view, R.id.ai_record_next, "field 'mNext'", AppCompatTextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.previewer, "field 'mSurfaceView'", SurfaceView.class);
    // Stop has no field; its view is kept only so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.ai_record_stop, "method 'onViewClicked'");
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AiRecordActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDraft = null;
    target.mNext = null;
    target.mSurfaceView = null;

    // Detaching the listeners drops their captured reference to the activity.
    draftView.setOnClickListener(null);
    draftView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    stopView.setOnClickListener(null);
    stopView = null;
  }
}
