/*
 * Binds the come_into_use view in a SplashPage2Fragment's layout to the fragment's onUse handler,
 * and releases that binding again. The constructor finds the view, keeps it in comeIntoUseView and
 * attaches a click listener that calls target.onUse. unbind may succeed only once: it clears the
 * target, the listener and the stored view.
 */
package com.brareno.dingteach.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;

public final class SplashActivity$SplashPage2Fragment_ViewBinding implements Unbinder {
    private SplashActivity.SplashPage2Fragment target;

    @UiThread
    public SplashActivity$SplashPage2Fragment_ViewBinding(final SplashActivity.SplashPage2Fragment target, View source) {
        this.target = target;

        View view;
        // ButterKnife throws here if the layout lacks this id; the string names the bound method
        // in that error message.
        view = Utils.findRequiredView(source, R.id.come_into_use, "method 'onUse'");
        comeIntoUseView = view;
        // The debouncing listener drops rapid repeat clicks, so onUse is not called twice for one
        // quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUse(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SplashActivity.SplashPage2Fragment target = this.target;
        // target is nulled below, so a second unbind call ends here with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        comeIntoUseView.setOnClickListener(null);
        comeIntoUseView = null;
    }

    private View comeIntoUseView;
}
