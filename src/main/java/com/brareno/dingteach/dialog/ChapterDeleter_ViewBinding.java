/*
 * Connects a ChapterDeleter to its layout by assigning its five views by id and routing the
 * confirm and cancel buttons to onConfirm and onClose. Each lookup throws if its id is missing,
 * and result_message must also be a TextView. unbind nulls those fields and removes both
 * listeners; after that, the dialog's updateUi and isModal can no longer reach their views.
 */
package com.brareno.dingteach.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ChapterDeleter_ViewBinding implements Unbinder {
  private ChapterDeleter target;

  private View confirmView;

  private View cancelView;

  @UiThread
  public ChapterDeleter_ViewBinding(final ChapterDeleter target, View source) {
    this.target = target;

    // Plain lookups return View, so these four fields need no type check.
    target.mDeletePanel = Utils.findRequiredView(source, R.id.delete_panel, "field 'mDeletePanel'");
    target.mIndicatorPanel = Utils.findRequiredView(source, R.id.indicator_panel, "field 'mIndicatorPanel'");
    target.mIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mResultIcon = Utils.findRequiredView(source, R.id.result_icon, "field 'mResultIcon'");
    target.mResultMessage = Utils.findRequiredViewAsType(source, R.id.result_message, "field 'mResultMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    confirmView = view;
    // Debouncing stops a quick double tap from starting two deletions and two server updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClose'");
    cancelView = view;
    // The cancel button goes to onClose, which dismisses the dialog without touching the chapter
    // data.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterDeleter target = this.target;
    // target is cleared on the first unbind, so a second call throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeletePanel = null;
    target.mIndicatorPanel = null;
    target.mIndicator = null;
    target.mResultIcon = null;
    target.mResultMessage = null;

    // Clearing the listeners keeps late clicks from reaching a dialog whose view fields are now
    // null.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
