/*
 * Binds AiExamActivity's WebView from the id content, throwing if it is absent or not a WebView.
 * unbind nulls the field again and throws on a second call, because target is cleared first.
 */
package com.brareno.dingteach.ai.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class AiExamActivity_ViewBinding implements Unbinder {

  private AiExamActivity target;

  public AiExamActivity_ViewBinding(AiExamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AiExamActivity_ViewBinding(AiExamActivity target, View source) {
    this.target = target;

    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    AiExamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentWebView = null;
  }
}
