/*
 * Binds MessageCenterActivity to its layout. The constructor looks up each required view, stores
 * it in the activity's fields, and attaches click listeners that forward to onSearch,
 * onExpandStudentMessage and onExpandSystemMessage. The three clickable views are also kept here
 * so that unbind can detach their listeners and clear every field. A second unbind throws.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.widget.SearchBar;

public class MessageCenterActivity_ViewBinding implements Unbinder {
  private MessageCenterActivity target;

  private View view7f090146;

  private View view7f090415;

  private View view7f090433;

  public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public MessageCenterActivity_ViewBinding(final MessageCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the quoted text names the field in that error.
    target.mStudentMessagePanel = Utils.findRequiredView(source, R.id.student_message, "field 'mStudentMessagePanel'");
    target.mSystemMessagePanel = Utils.findRequiredView(source, R.id.system_message, "field 'mSystemMessagePanel'");
    target.mStudentMessages = Utils.findRequiredViewAsType(source, R.id.student_messages, "field 'mStudentMessages'", RecyclerView.class);
    target.mSystemMessages = Utils.findRequiredViewAsType(source, R.id.system_messages, "field 'mSystemMessages'", RecyclerView.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'mSearchText'", EditText.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", SearchBar.class);
    // The one lookup both fills mDoSearch and wires the click to onSearch.
    view = Utils.findRequiredView(source, R.id.do_search, "field 'mDoSearch' and method 'onSearch'");
    target.mDoSearch = view;
    view7f090146 = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.student_message_title_background, "method 'onExpandStudentMessage'");
    view7f090415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandStudentMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.system_message_title_background, "method 'onExpandSystemMessage'");
    view7f090433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandSystemMessage();
      }
    });
  }

  @Override
  public void unbind() {
    MessageCenterActivity target = this.target;
    // A null target means the bindings were already cleared, so a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStudentMessagePanel = null;
    target.mSystemMessagePanel = null;
    target.mStudentMessages = null;
    target.mSystemMessages = null;
    target.mSearchText = null;
    target.mSearchBar = null;
    target.mDoSearch = null;

    // Listeners are removed from the kept views so they no longer reference the activity.
    view7f090146.setOnClickListener(null);
    view7f090146 = null;
    view7f090415.setOnClickListener(null);
    view7f090415 = null;
    view7f090433.setOnClickListener(null);
    view7f090433 = null;
  }
}
