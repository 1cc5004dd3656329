/*
 * Wires ReconnectFragment's reconnect button to onReconnect() through a debouncing click listener
 * and removes that listener in unbind(), which may be called only once.
 */
package com.brareno.dingteach.dialog.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class ReconnectFragment_ViewBinding implements Unbinder {
    private ReconnectFragment target;

    /**
     * Keeps the reconnect view so unbind() can clear its listener.
     */
    private View view7f09035c;



    public ReconnectFragment_ViewBinding(final ReconnectFragment target, View source) {
        this.target = target;


        View view;
        // Fails with the description if the layout has no reconnect view.
        view = Utils.findRequiredView(source, R.id.reconnect, "method 'onReconnect'");
        view7f09035c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReconnect();
            }
        });


    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind() throws because target is already null.
        target = null;


        // Removing the listener stops the old button from calling onReconnect() on the fragment.
        view7f09035c.setOnClickListener(null);
        view7f09035c = null;


    }
}
