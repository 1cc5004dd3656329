/*
 * Binds CustomerActivity's RecyclerView field from the given root, using the window's decor view
 * when none is passed. The lookup throws if student_messages is missing or is not a RecyclerView.
 * unbind clears that field and may run only once; a second call throws IllegalStateException.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class CustomerActivity_ViewBinding implements Unbinder {
    private CustomerActivity target;

    public CustomerActivity_ViewBinding(CustomerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CustomerActivity_ViewBinding(CustomerActivity target, View source) {
        this.target = target;

        target.mStudentMessages = Utils.findRequiredViewAsType(source, R.id.student_messages, "field 'mStudentMessages'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CustomerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStudentMessages = null;
    }
}
