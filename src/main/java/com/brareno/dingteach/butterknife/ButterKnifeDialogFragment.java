package com.brareno.dingteach.butterknife;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brareno.app.BaseDialog;

/**
 * Dialog whose content view is bound by ButterKnife as soon as it exists (subclasses call
 * super.onDidCreateView first) and unbound when the view goes.
 */
public abstract class ButterKnifeDialogFragment extends BaseDialog {

    private Unbinder mUnbinder;

    /**
     * The fragment under tag in manager when it is of the given class, else null.
     */
    public static <T> T fromFragmentManager(FragmentManager manager, String tag, Class<T> clazz) {
        Fragment fragment = manager.findFragmentByTag(tag);
        return clazz.isInstance(fragment) ? clazz.cast(fragment) : null;
    }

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
