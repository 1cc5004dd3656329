/*
 * Wires AboutSystemActivity to its layout. The constructor fills mNewVersion and mAppVersion from
 * the source view and attaches debouncing click listeners that call onCheckVersion and
 * onProblemAndHelp. A missing id fails inside the Utils lookups, which are given the field or
 * method description. The two clickable views are kept so unbind can detach their listeners.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AboutSystemActivity_ViewBinding implements Unbinder {
  private AboutSystemActivity target;

  private View checkVersionView;

  private View problemAndHelpView;

  /**
   * The window's decor view is the search root, so the activity's content view must already be set
   * when this runs.
   */
  public AboutSystemActivity_ViewBinding(AboutSystemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutSystemActivity_ViewBinding(final AboutSystemActivity target, View source) {
    this.target = target;

    View view;
    target.mNewVersion = Utils.findRequiredView(source, R.id.new_version, "field 'mNewVersion'");
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.check_version, "method 'onCheckVersion'");
    checkVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.problem_and_help, "method 'onProblemAndHelp'");
    problemAndHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProblemAndHelp();
      }
    });
  }

  @Override
  public void unbind() {
    AboutSystemActivity target = this.target;
    // target is cleared before anything else, so a second unbind call throws here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewVersion = null;
    target.mAppVersion = null;

    // Detaching listeners drops the anonymous classes' references to the activity held by the
    // views.
    checkVersionView.setOnClickListener(null);
    checkVersionView = null;
    problemAndHelpView.setOnClickListener(null);
    problemAndHelpView = null;
  }
}
