/*
 * Dialog that searches for Paperang Bluetooth printers, lists them and hands the chosen device to
 * an OnConnectListener. Creating the dialog initialises the SDK, and creating the view attaches
 * the adapter and starts a search; each search result then rebuilds mDeviceItems for the adapter.
 * mUiType holds the current screen state, and refreshUi maps it to the visibility of the spinner,
 * message, list and result icon. Picking a list item dismisses the dialog and passes the device
 * on, while the close button passes null instead.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.item.PaperangItem;
import com.brareno.widget.IndicatorView;
import com.brareno.widget.mask.MaskTextView;
import com.paperang.sdk.btclient.callback.OnBtDeviceListener;
import com.paperang.sdk.btclient.callback.OnInitStatusListener;
import com.paperang.sdk.btclient.model.PaperangDevice;
import com.paperang.sdk.client.PaperangApi;
import com.paperang.sdk.client.PrintApi;

import java.util.ArrayList;
import java.util.List;

/**
 * locate: com.brareno.dingteach.dialog
 */
public class PaperangIndicator extends ButterKnifeDialogFragment implements PaperangItem.OnSelectListener {
    /**
     * Screen states read by refreshUi. Any other value falls through to its last branch, which
     * shows the message and result icon but leaves the text unchanged.
     */
    private static final int UI_TYPE_SEARCH = 0;
    private static final int UI_TYPE_LOADED = 1;
    private static final int UI_TYPE_LOAD_FAILURE = 2;
    private static final int UI_TYPE_LOAD_CONNECT = 3;

    private OnConnectListener mListener;

    @BindView(R.id.paperang_recycler)
    RecyclerView mRecycler;

    @BindView(R.id.paperang_indicator)
    IndicatorView mIndicator;

    @BindView(R.id.result_message)
    MaskTextView mMessage;

    @BindView(R.id.result_icon)
    View mResultView;

    @UiType
    private int mUiType;

    private final Runnable mDismissRunnable = this::dismissAllowingStateLoss;

    /**
     * Backs mAdapter and is replaced in full on each search result, with one PaperangItem per
     * device found.
     */
    private ArrayList<PaperangItem> mDeviceItems = new ArrayList<>();
    private BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mDeviceItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            if (position > mDeviceItems.size()) {
                return null;
            }

            return mDeviceItems.get(position);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.indicator_paperang;
    }

    private void refreshUi() {
        // The loaders may run before the view exists or after it is gone; in that case only
        // mUiType changes and no bound view is touched.
        if (getView() == null) {
            return;
        }

        if (mUiType == UI_TYPE_SEARCH) {
            mIndicator.setVisibility(View.VISIBLE);
            mMessage.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.INVISIBLE);
            mResultView.setVisibility(View.GONE);
            mMessage.setText("打印机搜索中...");
        } else if (mUiType == UI_TYPE_LOADED) {
            mIndicator.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);
            mMessage.setVisibility(View.GONE);
            mResultView.setVisibility(View.GONE);
        } else if (mUiType == UI_TYPE_LOAD_FAILURE) {
            mIndicator.setVisibility(View.GONE);
            mMessage.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.INVISIBLE);
            mResultView.setVisibility(View.VISIBLE);
            mMessage.setText("打印机搜索失败，请重试");
        } else if (mUiType == UI_TYPE_LOAD_CONNECT) {
            mIndicator.setVisibility(View.VISIBLE);
            mMessage.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.INVISIBLE);
            mResultView.setVisibility(View.GONE);
            mMessage.setText("打印机连接中，请稍候");
        } else {
            mIndicator.setVisibility(View.GONE);
            mMessage.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.INVISIBLE);
            mResultView.setVisibility(View.VISIBLE);
        }
    }

    private void loading() {
        mUiType = UI_TYPE_SEARCH;
        refreshUi();
    }

    private void loadFailure() {
        mUiType = UI_TYPE_LOAD_FAILURE;
        refreshUi();
    }

    private void loadConnect() {
        mUiType = UI_TYPE_LOAD_CONNECT;
        refreshUi();
    }

    private void loadSuccess() {
        mUiType = UI_TYPE_LOADED;
        refreshUi();
    }

    @Override
    protected void onDidCreateDialog(Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Bluetooth is set up before the SDK init, which reports through initStatus. A failed init
        // switches to the failure state, while a successful one leaves the screen as the search
        // set it.
        PaperangApi.initBT(App.getInstance());
        PaperangApi.init(App.getInstance(), App.getInstance().getPackageName(), new OnInitStatusListener() {
            @Override
            public void initStatus(boolean isSuccess) {
                if (!isSuccess) {
                    loadFailure();
                    return;
                }
                PrintApi.isConnect();
            }
        });
    }

    @Override
    protected void onDidCreateView(View view, Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        mRecycler.setAdapter(mAdapter);
        // Starting the search here means each new view begins in the searching state.
        onSearch();
    }

    @OnClick(R.id.paperang_search)
    public void onSearch() {
        // This method is also bound to the paperang_search button, so a retry resets the screen to
        // searching and later replaces the previous list.
        loading();

        PaperangApi.searchBT(new OnBtDeviceListener() {
            @Override
            public void onBtFound(List<PaperangDevice> list) {
                super.onBtFound(list);
                // Clearing first means a repeat search shows only the newest results. An empty
                // list still switches to the loaded state, leaving the recycler visible but empty.
                mDeviceItems.clear();
                for (PaperangDevice device : list) {
                    mDeviceItems.add(new PaperangItem(device, PaperangIndicator.this));

                }

                mAdapter.notifyDataSetChanged();
                loadSuccess();
            }
        });
    }

    @OnClick(R.id.paperang_close)
    public void onClose() {
        // Close reports a null device to the listener, then dismisses after 1200 ms.
        if (null != mListener) {
            mListener.onConnect(null);
        }

        postDelayed(mDismissRunnable, 1200);
    }

    public static void open(@NonNull FragmentManager fragmentManager, OnConnectListener listener) {
        // Returns early when a dialog is already registered under this class's simple name, so
        // repeated calls while one is open do not show a second dialog.
        if (null != fromFragmentManager(fragmentManager, PaperangIndicator.class.getSimpleName(),
            PaperangIndicator.class)) {
            return;
        }


        PaperangIndicator indicator = new PaperangIndicator();
        indicator.mListener = listener;
        indicator.show(fragmentManager, PaperangIndicator.class.getSimpleName());
    }

    @Override
    public void onSelect(PaperangDevice device, int position) {
        // Without a listener a selection does nothing and the dialog stays open. With one, the
        // dismissal is posted and the device is reported right away.
        if (null != mListener) {
            post(mDismissRunnable);
            mListener.onConnect(device);
        }
    }

    public interface OnConnectListener {
        void onConnect(PaperangDevice device);
    }

    @interface UiType {
    }
}
