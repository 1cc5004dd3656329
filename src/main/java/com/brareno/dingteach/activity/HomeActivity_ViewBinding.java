/*
 * Binds a HomeActivity's thumb button, floating view and tab layout to views found by id under the
 * source view. It also routes debounced clicks on the thumb button to onViewClicked. unbind clears
 * the three fields and the click listener, and throws if the binding was already cleared.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.easyfloat.widget.activityfloat.FloatingView;
import com.google.android.material.tabs.TabLayout;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Holds the thumb view so unbind can remove the click listener set on it.
   */
  private View view7f090474;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The thumb view is looked up once and used both as the field, after a checked cast to
    // AppCompatImageButton, and as the click source.
    view = Utils.findRequiredView(source, R.id.thumb_view, "field 'thumbView' and method 'onViewClicked'");
    target.thumbView = Utils.castView(view, R.id.thumb_view, "field 'thumbView'", AppCompatImageButton.class);
    view7f090474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.floatView = Utils.findRequiredViewAsType(source, R.id.float_view, "field 'floatView'", FloatingView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Nulling the target just below makes any later unbind call end here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbView = null;
    target.floatView = null;
    target.mTabLayout = null;

    view7f090474.setOnClickListener(null);
    view7f090474 = null;
  }
}
