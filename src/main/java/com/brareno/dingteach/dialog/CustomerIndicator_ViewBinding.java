/*
 * Connects CustomerIndicator's number text view and its two click targets, routing call and close
 * clicks to onCallPhone and onCustomerClose. unbind clears the field and removes both listeners.
 */
package com.brareno.dingteach.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public class CustomerIndicator_ViewBinding implements Unbinder {
    private CustomerIndicator target;

    /**
     * Kept so unbind can remove the listener from the call view; the next field does the same for
     * the close view.
     */
    private View view7f09009d;

    private View view7f090111;

    public CustomerIndicator_ViewBinding(final CustomerIndicator target, View source) {
        this.target = target;

        target.phoneTips = Utils.findRequiredViewAsType(source, R.id.phone_tips, "field 'phoneTips'", AppCompatTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.call_phone, "method 'onCallPhone'");
        view7f09009d = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap does not request the call twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCallPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.customer_close, "method 'onCustomerClose'");
        view7f090111 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCustomerClose();
            }
        });
    }

    @Override
    public void unbind() {
        CustomerIndicator target = this.target;
        // Throws on a second unbind, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneTips = null;

        // Removing the listeners drops their reference to the dialog.
        view7f09009d.setOnClickListener(null);
        view7f09009d = null;
        view7f090111.setOnClickListener(null);
        view7f090111 = null;
    }
}
