/*
 * Connects LessonLikeActivity to its layout for ButterKnife. The constructor looks up each
 * annotated view by id, casts it to the field's type, and attaches debounced click listeners that
 * call onBackPressed, onSearch and onTop. unbind nulls those fields and detaches the listeners,
 * and a second call throws IllegalStateException.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.SearchBar;
import com.brareno.widget.SpinnerView;

public class LessonLikeActivity_ViewBinding implements Unbinder {
  private LessonLikeActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View view7f090077;

  private View view7f090146;

  private View view7f090404;

  /**
   * Uses the window's decor view, so the activity's layout must already be set when this runs.
   */
  public LessonLikeActivity_ViewBinding(LessonLikeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LessonLikeActivity_ViewBinding(LessonLikeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException when the id is missing or the view has another
    // type, using the given text to name the field or method.
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'mSearchText'", EditText.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", SearchBar.class);
    target.likeSpinner = Utils.findRequiredViewAsType(source, R.id.like_spinner, "field 'likeSpinner'", SpinnerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    view7f090077 = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the current click
    // has been handled, so a quick double tap does not run onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_search, "method 'onSearch'");
    view7f090146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_top, "method 'onTop'");
    view7f090404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTop();
      }
    });
  }

  @Override
  public void unbind() {
    LessonLikeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views are, so a second call fails the check above.
    this.target = null;

    target.mSearchText = null;
    target.mSearchBar = null;
    target.likeSpinner = null;
    target.webView = null;
    target.subtitle = null;

    view7f090077.setOnClickListener(null);
    view7f090077 = null;
    view7f090146.setOnClickListener(null);
    view7f090146 = null;
    view7f090404.setOnClickListener(null);
    view7f090404 = null;
  }
}
