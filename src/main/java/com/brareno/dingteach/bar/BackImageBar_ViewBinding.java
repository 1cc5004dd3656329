/*
 * Adds the right icon, the right label and the title click to BackBar's bindings, which the
 * superclass constructor sets up. The icon and the label are both stored in fields, and both call
 * onRightClick. The title is looked up only to receive a debounced click that calls onCenterClick,
 * so no field holds it. unbind drops the two fields and all three listeners before the superclass
 * releases the back button.
 */
package com.brareno.dingteach.bar;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class BackImageBar_ViewBinding extends BackBar_ViewBinding {
  private BackImageBar target;

  private View view2131297148;

  private View view2131297155;

  private View view2131297407;

  public BackImageBar_ViewBinding(BackImageBar target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right, "field 'mRight' and method 'onRightClick'");
    target.mRight = Utils.castView(view, R.id.right, "field 'mRight'", ImageButton.class);
    view2131297148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_txt, "field 'mRightCompatText' and method 'onRightClick'");
    target.mRightCompatText = Utils.castView(view, R.id.right_txt, "field 'mRightCompatText'", AppCompatTextView.class);
    view2131297155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
    // findRequiredView still fails if the layout lacks a title view, even though no field is bound
    // to it.
    view = Utils.findRequiredView(source, R.id.title, "method 'onCenterClick'");
    view2131297407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterClick();
      }
    });
  }

  @Override
  public void unbind() {
    BackImageBar target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRight = null;
    target.mRightCompatText = null;

    view2131297148.setOnClickListener(null);
    view2131297148 = null;
    view2131297155.setOnClickListener(null);
    view2131297155 = null;
    view2131297407.setOnClickListener(null);
    view2131297407 = null;

    super.unbind();
  }
}
