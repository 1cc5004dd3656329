/*
 * A dialog lists unfinished papers and ignores touches outside it. open skips showing when a
 * dialog is already held under the class-name tag; otherwise it puts the papers in the arguments
 * under KEY_PAPER. onDidCreateView turns each Paper into an UnfinishPaperItem in mItems and
 * attaches an adapter reading that list. Only a confirm button closes it.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.item.UnfinishPaperItem;
import com.brareno.dingteach.mvp.modal.Paper;

import java.util.ArrayList;
import java.util.List;

public class UnfinishPaperIndicator extends ButterKnifeDialogFragment {
    private static final String KEY_PAPER = "key-paper";
    @BindView(R.id.recycler_view)RecyclerView mHomeworks;
    /**
     * Backing list for the adapter; it is cleared before refilling so rows are not duplicated when
     * the view is created again.
     */
    private final ArrayList<UnfinishPaperItem> mItems = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.dialog_unfinish_paper;
    }

    @Override
    protected void onDidCreateView(View contentView, Bundle savedInstanceState) {
        super.onDidCreateView(contentView, savedInstanceState);
        Bundle args = getArguments();
        if(null!=args){
            // If the arguments or the list are missing, no adapter is set.
            ArrayList<Paper> papers = args.getParcelableArrayList(KEY_PAPER);
            if (null != papers) {
                mItems.clear();
                for (Paper t : papers)
                    mItems.add(UnfinishPaperItem.createItem(t));
                // Count and item lookups go straight to mItems.
                mHomeworks.setAdapter(new BaseRecyclerAdapter() {
                    @Override
                    public int getItemCount() {
                        return mItems.size();
                    }

                    @Override
                    public BaseItem getItem(int position) {
                        return mItems.get(position);
                    }
                });
            }
        }
    }

    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        // Touches outside the dialog do not cancel it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * The confirm button is the only view bound to this override.
     */
    @OnClick({R.id.confirm})
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public static void open(FragmentManager fm, List<Paper> paper) {
        ButterKnifeDialogFragment indicator = ButterKnifeDialogFragment.fromFragmentManager(fm,
                UnfinishPaperIndicator.class.getSimpleName(), UnfinishPaperIndicator.class);
        // An existing dialog wins, and the new papers are ignored.
        if (null != indicator) return;

        Bundle args = new Bundle();
        // An ArrayList is stored as is, and any other List is copied into one for the bundle; the
        // unchecked cast relies on Paper being Parcelable.
        if (paper instanceof ArrayList<?>)
            args.putParcelableArrayList(KEY_PAPER, (ArrayList<? extends Parcelable>) paper);
        else args.putParcelableArrayList(KEY_PAPER, new ArrayList<>(paper));

        indicator = new UnfinishPaperIndicator();
        indicator.setArguments(args);

        indicator.show(fm, UnfinishPaperIndicator.class.getSimpleName());
    }
}
