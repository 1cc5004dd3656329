/*
 * Connects a MyFragment to its inflated layout by assigning its recycler view field, and clears
 * that field again on unbind.
 */
package com.brareno.dingteach.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

/**
 * Binds the function list of a MyFragment. A missing or mistyped view throws at bind time.
 */
public class MyFragment_ViewBinding implements Unbinder {
    private MyFragment target;

    public MyFragment_ViewBinding(MyFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyFragment target = this.target;
        // unbind works once only; a second call finds target null and throws, so each binding must
        // be paired with exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
