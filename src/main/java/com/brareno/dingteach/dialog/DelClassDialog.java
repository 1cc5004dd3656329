/*
 * Shows a modal dialog with a tip and a list of items drawn by a BaseRecyclerAdapter. The tip is
 * built from the size of the current user's getDelClass list. create supplies the items,
 * show(manager) refreshes the adapter and shows the dialog under the class's simple name, and the
 * back view dismisses it.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.manager.UserManager;

import java.util.ArrayList;
import java.util.Locale;

public class DelClassDialog extends BaseDialog {

    @BindView(R.id.del_class_tips)
    AppCompatTextView mTips;

    @BindView(R.id.del_class_recycler)
    RecyclerView mRecycler;

    /**
     * Empty by default, so the adapter reports zero items if create was not used.
     */
    private ArrayList<BaseItem> mItems = new ArrayList<>();

    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);

        // Binds the views here; mTips and mRecycler are null until this runs.
        ButterKnife.bind(this, view);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_del_class;
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The count comes from UserManager rather than from mItems, so the two can differ.
        mTips.setText(String.format(Locale.CHINESE, getSupportString(R.string.tips_del_class), UserManager.getInstance().getUser().getDelClass().size()));

        mRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int pos) {
            // Positions past the end return null instead of throwing.
            if (pos >= mItems.size()) {
                return null;
            }

            return mItems.get(pos);
        }
    };

    public static DelClassDialog create(ArrayList<BaseItem> items) {
        DelClassDialog dialog =  new DelClassDialog();
        // The caller's list is kept by reference, so later changes to it appear once the adapter
        // is notified.
        dialog.mItems = items;
        return dialog;
    }

    public void show(FragmentManager manager) {
        // Refreshes the adapter before showing the dialog under the class's simple name.
        mAdapter.notifyDataSetChanged();
        show(manager, DelClassDialog.class.getSimpleName());
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }
}
