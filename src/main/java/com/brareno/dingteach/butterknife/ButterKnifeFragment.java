package com.brareno.dingteach.butterknife;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brareno.app.BaseFragment;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * Fragment whose views are bound by ButterKnife as soon as its view exists (subclasses call
 * super.onDidCreateView first) and unbound when the view goes. It also holds a list of items with
 * an adapter over it.
 */
public abstract class ButterKnifeFragment extends BaseFragment {

    protected final ArrayList<BaseItem> mBaseItems = new ArrayList<>();

    protected final BaseRecyclerAdapter mBaseAdapter = new BaseRecyclerAdapter() {
        @Override
        public BaseItem getItem(int position) {
            return mBaseItems.get(position);
        }

        @Override
        public int getItemCount() {
            return mBaseItems.size();
        }
    };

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
