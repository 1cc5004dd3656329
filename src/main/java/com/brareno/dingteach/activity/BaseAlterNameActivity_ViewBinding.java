/*
 * Binds the clear button and editor views of BaseAlterNameActivity, looked up in the decor view
 * when no root is given, and routes clear-button clicks to onClear through a debouncing listener.
 * unbind reverses this by nulling the fields and detaching the listener. It may run only once: a
 * second call finds target null and throws.
 */
package com.brareno.dingteach.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class BaseAlterNameActivity_ViewBinding implements Unbinder {

    private BaseAlterNameActivity target;

    /**
     * Keeps the clear button so that unbind can remove its click listener after the activity's
     * field has been nulled.
     */
    private View view2131296455;

    @UiThread
    public BaseAlterNameActivity_ViewBinding(BaseAlterNameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseAlterNameActivity_ViewBinding(final BaseAlterNameActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.clear, "field 'mClear' and method 'onClear'");
        target.mClear = Utils.castView(view, R.id.clear, "field 'mClear'", ImageButton.class);
        view2131296455 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClear();
            }
        });
        target.mText = Utils.findRequiredViewAsType(source, R.id.editor, "field 'mText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseAlterNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClear = null;
        target.mText = null;

        view2131296455.setOnClickListener(null);
        view2131296455 = null;
    }
}
