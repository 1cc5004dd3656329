/*
 * A dialog lists unfinished teachings and ignores touches outside it. open returns early when a
 * dialog is already held under the class-name tag; otherwise it stores the list as parcelable
 * arguments and shows a new instance. onDidCreateView reads the list back, converts each Teaching
 * with UnfinishHomeworkItem.createItem into mItems, and attaches an adapter that reads mItems.
 * Because the list lives in the arguments, it can be rebuilt whenever the view is created again.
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
import com.brareno.dingteach.item.UnfinishHomeworkItem;
import com.brareno.dingteach.mvp.modal.Teaching;

import java.util.ArrayList;
import java.util.List;

public class UnfinishHomeworkIndicator extends ButterKnifeDialogFragment {
    private static final String KEY_TEACHINGS = "key-teachings";
    @BindView(R.id.recycler_view) RecyclerView mHomeworks;
    /**
     * This list backs the adapter. It is cleared before refilling so that a repeated view creation
     * does not duplicate rows.
     */
    private final ArrayList<UnfinishHomeworkItem> mItems = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.dialog_unfinish_homework;
    }

    @Override
    protected void onDidCreateView(View contentView, Bundle savedInstanceState) {
        super.onDidCreateView(contentView, savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // If the arguments or the list are missing, the recycler view is left without an
            // adapter.
            ArrayList<Teaching> teachings = args.getParcelableArrayList(KEY_TEACHINGS);
            if (null != teachings) {
                mItems.clear();
                for (Teaching t : teachings) mItems.add(UnfinishHomeworkItem.createItem(t));
                // The adapter reads mItems directly, so its count and positions always follow that
                // list.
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
        // Touches outside the dialog do not cancel it, so it is closed through the confirm or
        // close buttons.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Both buttons are bound to this override and behave identically.
     */
    @OnClick({R.id.confirm, R.id.close})
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public static void open(FragmentManager fm, List<Teaching> teachings) {
        ButterKnifeDialogFragment indicator = ButterKnifeDialogFragment.fromFragmentManager(fm,
                UnfinishHomeworkIndicator.class.getSimpleName(), UnfinishHomeworkIndicator.class);
        // If a dialog already exists, the new list is dropped and nothing is shown.
        if (null != indicator) return;

        Bundle args = new Bundle();
        // An ArrayList is passed through as is, while any other List is copied because the bundle
        // needs an ArrayList. The unchecked cast relies on the Teaching elements being Parcelable.
        if (teachings instanceof ArrayList<?>)
            args.putParcelableArrayList(KEY_TEACHINGS, (ArrayList<? extends Parcelable>) teachings);
        else args.putParcelableArrayList(KEY_TEACHINGS, new ArrayList<>(teachings));

        indicator = new UnfinishHomeworkIndicator();
        indicator.setArguments(args);

        indicator.show(fm, UnfinishHomeworkIndicator.class.getSimpleName());
    }
}
