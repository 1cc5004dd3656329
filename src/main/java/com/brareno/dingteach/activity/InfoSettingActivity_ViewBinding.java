/*
 * Binds the views of an InfoSettingActivity layout to its fields through ButterKnife and wires one
 * click handler. Either constructor looks up the list, avatar, nickname and sign views under the
 * source view. A missing view or a view of the wrong type makes the lookup fail. It also hooks the
 * alter_avatar view to onAlterAvatar. unbind must follow exactly once: it clears the fields and
 * the listener so the activity can be released.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class InfoSettingActivity_ViewBinding implements Unbinder {
  private InfoSettingActivity target;

  /**
   * Kept only so unbind can detach the click listener, which holds a reference to the target.
   */
  private View alterAvatarView;

  public InfoSettingActivity_ViewBinding(InfoSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InfoSettingActivity_ViewBinding(final InfoSettingActivity target, View source) {
    this.target = target;

    target.mInfoSettings = Utils.findRequiredViewAsType(source, R.id.info_settings, "field 'mInfoSettings'", RecyclerView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'mSign'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.alter_avatar, "method 'onAlterAvatar'");
    alterAvatarView = view;
    // ButterKnife's debouncing listener suppresses repeated clicks that arrive together, so
    // onAlterAvatar runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAlterAvatar();
      }
    });
  }

  @Override
  public void unbind() {
    InfoSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoSettings = null;
    target.mAvatar = null;
    target.mNickname = null;
    target.mSign = null;

    alterAvatarView.setOnClickListener(null);
    alterAvatarView = null;
  }
}
