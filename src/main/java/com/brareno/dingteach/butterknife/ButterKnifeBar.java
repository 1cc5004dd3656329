package com.brareno.dingteach.butterknife;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brareno.app.BaseBar;

/**
 * Bar whose views are bound by ButterKnife as soon as its view exists and unbound when the view
 * goes.
 */
public abstract class ButterKnifeBar extends BaseBar {

    private Unbinder mUnbinder;

    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
