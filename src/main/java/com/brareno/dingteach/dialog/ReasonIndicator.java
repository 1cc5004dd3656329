/*
 * Dialog that asks the user to pick one reason from a list fetched by ReasonPresenter and reports
 * the choice to an OnSelectListener. open seeds the preselected id and the listener, and does
 * nothing while a dialog is already registered under the tag. onDidCreateView starts the request
 * and shows the spinner, and the presenter answers through success or failure. mUiType selects
 * which of the spinner, the result banner and the list is visible. Confirming with nothing
 * selected only flashes a tip, while cancelling or a failed load sends a Reason with id -1.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.item.ReasonItem;
import com.brareno.dingteach.mvp.modal.Reason;
import com.brareno.dingteach.mvp.presenter.ReasonPresenter;
import com.brareno.dingteach.mvp.view.ReasonView;
import com.brareno.util.$;
import com.brareno.widget.mask.MaskTextView;

import java.util.ArrayList;

public class ReasonIndicator extends ButterKnifeDialogFragment implements ReasonView, ReasonItem.OnSelectListener {

    @BindView(R.id.indicator)
    View mIndicator;
    @BindView(R.id.result)
    ConstraintLayout mResultIndicator;
    @BindView(R.id.content_container)
    View mContent;

    @BindView(R.id.result_message)
    MaskTextView mMessage;

    @BindView(R.id.reason_recycler)
    RecyclerView mReasonRecycler;

    /**
     * Id of the reason to preselect: open sets it, each tap updates it, and success matches it
     * against the ids in the list when that list arrives.
     */
    private int mReasonId;
    /**
     * Holds one of the UiType values; the four private methods below set it and then call
     * refreshUi, which reads it.
     */
    private int mUiType;
    private static final int UI_TYPE_LOADING = 0;
    private static final int UI_TYPE_LOADED = 1;
    private static final int UI_TYPE_LOAD_FAILURE = 2;
    private static final int UI_TYPE_LOAD_COMFIRM = 3;
    /**
     * Adapter rows, rebuilt from mReasonList in success and onSelect, so both lists keep the same
     * order and size.
     */
    private final ArrayList<ReasonItem> mItems = new ArrayList<>();
    /**
     * dismissAllowingStateLoss does not require saved state, so it can run from a delayed post.
     */
    private final Runnable mDismissRunnable = this::dismissAllowingStateLoss;
    private OnSelectListener mListener;
    private ReasonPresenter mReasonPresenter;
    // 原因列表
    private ArrayList<Reason> mReasonList = new ArrayList<>();

    /**
     * The adapter reads straight from mItems, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            if (position > mItems.size()) {
                return null;
            }
            return mItems.get(position);
        }
    };

    @IntDef(value = {
            UI_TYPE_LOADING,
            UI_TYPE_LOADED,
            UI_TYPE_LOAD_FAILURE,
            UI_TYPE_LOAD_COMFIRM
    })
    @interface UiType {
    }

    /**
     * Maps mUiType onto three panes. Loading shows only the spinner, failure shows only the result
     * banner, the tip state shows the banner over the list, and loaded shows only the list. Before
     * the view exists it does nothing, so a state set earlier is applied only on a later call.
     */
    private void refreshUi() {
        // 还没准备好
        if (getView() == null) {
            return;
        }

        if (mUiType == UI_TYPE_LOADING) {
            mIndicator.setVisibility(View.VISIBLE);
            mResultIndicator.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
        } else if (mUiType == UI_TYPE_LOAD_FAILURE) {
            mIndicator.setVisibility(View.GONE);
            mResultIndicator.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mMessage.setText("数据异常");
            // The -1 reason tells the listener that no reason was obtained. It is sent only when
            // the view exists, because the early return above skips it otherwise.
            if (mListener != null) {
                Reason reason = new Reason();
                reason.setId(-1);
                mListener.onSelect(reason);
            }
        } else if (mUiType == UI_TYPE_LOAD_COMFIRM) {
            mIndicator.setVisibility(View.GONE);
            mMessage.setText("请选择原因");
            mResultIndicator.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);
            // The tip banner hides itself after 1200 ms, and the list stays visible for another
            // try. The view is unbound if the dialog closed meanwhile.
            postDelayed(() -> {
                if (mResultIndicator != null) {
                    mResultIndicator.setVisibility(View.GONE);
                }
            }, 1200);
        } else {
            mIndicator.setVisibility(View.GONE);
            mResultIndicator.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
        }
    }

    private void loading() {
        mUiType = UI_TYPE_LOADING;
        refreshUi();
    }

    /**
     * Shows the failure banner, then closes the dialog 1200 ms later through mDismissRunnable.
     */
    private void loadFailure() {
        mUiType = UI_TYPE_LOAD_FAILURE;
        refreshUi();
        postDelayed(mDismissRunnable, 1200);
    }

    private void loadTips() {
        mUiType = UI_TYPE_LOAD_COMFIRM;
        refreshUi();
    }

    private void loadSuccess() {
        mUiType = UI_TYPE_LOADED;
        refreshUi();
    }

    @Override
    protected void onDidCreateDialog( Bundle savedInstanceState ) {
        super.onDidCreateDialog(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Rebuilds the selection so that only the tapped entry is marked: every reason is cleared,
     * then the tapped one is stored at position. For example, with three reasons and a tap on
     * position 1, entries 0 and 2 end unselected, entry 1 ends selected, and mReasonId takes its
     * id. position must be a valid index into mReasonList.
     */
    @Override
    public void onSelect(Reason reason, int position) {
        ArrayList<Reason> reasons = new ArrayList<>();
        reasons.clear();

        for (Reason childReason : mReasonList) {
            childReason.setSelected(false);
            reasons.add(childReason);
        }

        mReasonId = reason.getId();
        reason.setSelected(true);

        reasons.set(position, reason);

        // The item wrappers are recreated from the updated reasons, then the adapter redraws every
        // row.
        mItems.clear();
        mReasonList.clear();
        mReasonList.addAll(reasons);
        for (Reason childReason : mReasonList) {
            mItems.add(ReasonItem.createItem(childReason, this));
        }

        mAdapter.notifyDataSetChanged();
    }

    private void resize() {
        ViewGroup.LayoutParams layoutParams = mReasonRecycler.getLayoutParams();
        // Fixes the list height at 270 dp, converted to pixels for the current activity.
        layoutParams.height = $.dip2px(getActivity(), 270);
        mReasonRecycler.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDidCreateView(View contentView, Bundle savedInstanceState) {
        super.onDidCreateView(contentView, savedInstanceState);
        // 初始化 MVP
        mReasonPresenter = new ReasonPresenter(this);
        mReasonPresenter.reasonType();

        mReasonRecycler.setAdapter(mAdapter);

        resize();

        loading();
    }

    @OnClick({ R.id.cancel, R.id.confirm })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancel reports a Reason with id -1 before closing, the same signal that a failed
            // load sends.
            case R.id.cancel:
                if (mListener != null) {
                    Reason reason = new Reason();
                    reason.setId(-1);
                    mListener.onSelect(reason);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.confirm:
                // Confirm takes the first selected reason; after a tap, onSelect leaves only that
                // entry selected.
                Reason selectReason = null;
                for (Reason reason : mReasonList) {
                    if (reason.isSelected()) {
                        selectReason = reason;
                        break;
                    }
                }
                if (selectReason == null) {
                    //没选择原因
                    loadTips();
                    return;//提前结束
                }
                if (mListener != null) {
                    mListener.onSelect(selectReason);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void success(ArrayList<Reason> reasonList) {
        // A null or empty list counts as a failed load, so the dialog shows the failure banner and
        // then closes itself.
        if (reasonList != null && !reasonList.isEmpty()) {
            mItems.clear();
            mReasonList.clear();
            mReasonList.addAll(reasonList);
            for (Reason reason : reasonList) {
                // Marks the entry whose id matches the one passed to open, so that entry appears
                // selected when the list first shows.
                if (reason.getId() == mReasonId) {
                    reason.setSelected(true);
                }
                mItems.add(ReasonItem.createItem(reason, this));
            }
            mAdapter.notifyDataSetChanged();
            loadSuccess();
        } else {
            loadFailure();
        }
    }

    @Override
    public void failure( Throwable e ) {
        loadFailure();
    }

    @Override
    protected int getContentView() {
        return R.layout.indicator_reason;
    }

    /**
     * Returns early while a dialog is registered under the class's simple name, so repeated calls
     * do not stack dialogs.
     */
    public static void open(FragmentManager manager, int reasonId, OnSelectListener listener) {
        ReasonIndicator dialog = ReasonIndicator.fromFragmentManager(manager, ReasonIndicator.class.getSimpleName(), ReasonIndicator.class);
        if (dialog != null) {
            return;
        }

        dialog = new ReasonIndicator();
        dialog.mReasonId = reasonId;
        dialog.mListener = listener;
        dialog.show(manager, ReasonIndicator.class.getSimpleName());
    }

    /**
     * Receives the chosen Reason, or one with id -1 when the user cancels or the load fails.
     */
    public interface OnSelectListener {
        void onSelect(Reason reason);
    }
}
