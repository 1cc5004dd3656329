/*
 * Binds the required player panel view into BaseChapterPlayerActivity's mPlayerPanel, looking it
 * up in the decor view when no root is given. unbind nulls the field, and a second unbind throws.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class BaseChapterPlayerActivity_ViewBinding implements Unbinder {

    private BaseChapterPlayerActivity target;

    @UiThread
    public BaseChapterPlayerActivity_ViewBinding(BaseChapterPlayerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseChapterPlayerActivity_ViewBinding(BaseChapterPlayerActivity target, View source) {
        this.target = target;

        // findRequiredView fails when the layout has no player_panel view, so every subclass
        // layout must provide one.
        target.mPlayerPanel = Utils.findRequiredView(source, R.id.player_panel, "field 'mPlayerPanel'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseChapterPlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayerPanel = null;
    }
}
