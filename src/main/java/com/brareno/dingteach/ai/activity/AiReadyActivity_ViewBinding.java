/*
 * Binds AiReadyActivity's two tab buttons, view pager, two tab containers and content host to
 * layout views. Clicks on either container are routed to onViewClicked, and unbind releases
 * everything.
 */
package com.brareno.dingteach.ai.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.corner.CornerConstraintLayout;
import com.brareno.widget.mask.MaskButton;

public class AiReadyActivity_ViewBinding implements Unbinder {
  private AiReadyActivity target;

  private View view7f090356;

  private View view7f090358;

  @UiThread
  public AiReadyActivity_ViewBinding(AiReadyActivity target) {
    // Roots the lookups at the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AiReadyActivity_ViewBinding(final AiReadyActivity target, View source) {
    this.target = target;

    View view;
    target.mStudy = Utils.findRequiredViewAsType(source, R.id.ready_study, "field 'mStudy'", MaskButton.class);
    target.mTeacher = Utils.findRequiredViewAsType(source, R.id.ready_teacher, "field 'mTeacher'", MaskButton.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.ready_viewpager, "field 'mViewpager'", ViewPager.class);
    // One lookup serves both the field and the click listener; castView then checks that the found
    // view is a CornerConstraintLayout and throws if it is not.
    view = Utils.findRequiredView(source, R.id.ready_study_view, "field 'mStudyView' and method 'onViewClicked'");
    target.mStudyView = Utils.castView(view, R.id.ready_study_view, "field 'mStudyView'", CornerConstraintLayout.class);
    view7f090356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view on so onViewClicked can tell the two containers apart by id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ready_teacher_view, "field 'mTeacherView' and method 'onViewClicked'");
    target.mTeacherView = Utils.castView(view, R.id.ready_teacher_view, "field 'mTeacherView'", CornerConstraintLayout.class);
    view7f090358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mContent is bound as a plain View, with no type check.
    target.mContent = Utils.findRequiredView(source, R.id.read_content, "field 'mContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AiReadyActivity target = this.target;
    // Calling unbind a second time throws, since target is nulled on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mStudy = null;
    target.mTeacher = null;
    target.mViewpager = null;
    target.mStudyView = null;
    target.mTeacherView = null;
    target.mContent = null;

    // Only the two containers had listeners, so only they are detached here.
    view7f090356.setOnClickListener(null);
    view7f090356 = null;
    view7f090358.setOnClickListener(null);
    view7f090358 = null;
  }
}
