/*
 * Binds AiStudentActivity's search field, title and search bar, and wires the back and search
 * buttons to onBack and onSearch. unbind clears the fields and detaches both listeners. Each
 * lookup is required, so a missing id makes binding fail immediately.
 */
package com.brareno.dingteach.ai.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.SearchBar;

public class AiStudentActivity_ViewBinding implements Unbinder {
  private AiStudentActivity target;

  private View backView;

  private View searchView;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  public AiStudentActivity_ViewBinding(AiStudentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AiStudentActivity_ViewBinding(AiStudentActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'mSearchText'", EditText.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", AppCompatTextView.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", SearchBar.class);
    // Back and search have no fields; their views are stored only so unbind can remove the
    // listeners, which capture the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_search, "method 'onSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
  }

  @Override
  public void unbind() {
    AiStudentActivity target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchText = null;
    target.mTitleText = null;
    target.mSearchBar = null;

    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
