/*
 * Lists the workspace's teaching plans that are still waiting to upload and warns when the device
 * is on a slow mobile network. On create it registers as the current workspace's uploading-plan
 * listener, and each callback rebuilds the item list that the RecyclerView adapter reads. A
 * connectivity broadcast receiver re-runs the slow-network check after every connectivity change.
 * Both registrations happen only when a workspace exists and are undone together in onDestroy. The
 * launch action decides how items are flagged and where the back button goes.
 */
package com.brareno.dingteach.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.Workspace;
import com.brareno.dingteach.dialog.BadNetworkIndicator;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.UploadingTeachingPlanItem;
import com.brareno.dingteach.mvp.modal.TeachingPlan;
import com.brareno.util.$;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that shows plans still to upload. It gets its data only through onUploadingTeachingPlan,
 * so it has no list of its own until the workspace calls back.
 */
public class TeachingUploadActivity extends ButterKnifeActivity implements
        Workspace.OnUploadingTeachingPlanChangeListener {
    /**
     * Launch action for real recordings: items are built with isTest false, and back opens the
     * teaching page of HomeActivity.
     */
    public static final String ACTION_RECORD = "action-record";
    /**
     * Launch action for test recordings: back opens the teaching-plan page of HomeActivity.
     */
    public static final String ACTION_TEST_RECORD = "action-rest-record";
    /**
     * Intent extra that carries the launch action; read in both onCreate and onBackPressed.
     */
    private static final String KEY_ACTION = "key-action";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Workspace captured in onCreate. It stays null when none was current, and onDestroy uses that
     * to skip unregistering.
     */
    private Workspace mCurrentWorkspace;

    public static Intent createIntent(Context context) {
        return new Intent(context, TeachingUploadActivity.class);
    }

    /**
     * Stores the action as a string extra so the screen can pick item flags and back navigation.
     */
    public static Intent createIntent(Context context, @Action String action) {
        return createIntent(context).putExtra(KEY_ACTION, $.nonNullString(action));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackBar.createBar(R.string.un_upload, true, this::onBackPressed));
        mRecyclerView.setAdapter(mAdapter);
        // Only ACTION_RECORD clears isTest. A test action, any other string, or no action at all
        // leaves items flagged as test.
        if (ACTION_RECORD.equals(getIntent().getStringExtra(KEY_ACTION))) {
            isTest = false;
        } else {
            isTest = true;
        }
        mCurrentWorkspace = Workspace.getCurrentWorkspace();
        // Without a workspace there is no data source, so the screen closes before registering
        // anything.
        if (mCurrentWorkspace == null) {
            finish();
            return;
        }
        // Register before asking for the uploading project, so the listener is already in place
        // for whatever callback that request leads to.
        mCurrentWorkspace.addOnUploadingTeachingPlanChangeListener(this);
        mCurrentWorkspace.getUploadingProject();
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);
        // Checks once right away, because the receiver only reacts to later connectivity changes.
        checkNetworkSate();
    }

    /**
     * Opens the bad-network dialog only when the active network is mobile and its subtype is in
     * isShowTips. No active network, Wi-Fi and fast mobile subtypes show nothing.
     */
    private void checkNetworkSate() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null){
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE){
                final int subtype = activeNetworkInfo.getSubtype();
                if (isShowTips(subtype)){
                    BadNetworkIndicator.open(getSupportFragmentManager());
                }
            }
        }
    }

    /**
     * Passed to every UploadingTeachingPlanItem built in onUploadingTeachingPlan; fixed once in
     * onCreate.
     */
    private boolean isTest;

    /**
     * Backing list for mAdapter. It is replaced in place on every callback, so the adapter never
     * holds a stale reference.
     */
    private final ArrayList<BaseItem> mItems = new ArrayList<>();

    private final BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter() {
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mItems.get(position);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCurrentWorkspace != null) {
            mCurrentWorkspace.removeOnUploadingTeachingPlanChangeListener(this);
            // the receiver is only registered once a workspace was found
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Without a recognised action this falls back to the default back behaviour. With one, it
     * launches HomeActivity on the matching page.
     */
    @Override
    public void onBackPressed() {
        final String action = getIntent().getStringExtra(KEY_ACTION);
        if (ACTION_RECORD.equals(action)) {
            startActivity(HomeActivity.createIntent(this, "action-goto-teaching-page"));
        } else if (ACTION_TEST_RECORD.equals(action)) {
            startActivity(HomeActivity.createIntent(this,
                    "action-goto-teaching-plan-page"));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * list and list1 are read index by index, so list1 must have at least as many entries as list,
     * or get(i) throws.
     */
    @Override
    public void onUploadingTeachingPlan(List<TeachingPlan> list, List<Integer> list1) {
        mItems.clear();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                final TeachingPlan teachingPlan = list.get(i);
                mItems.add(UploadingTeachingPlanItem.createItem(teachingPlan, isTest,
                        list1.get(i)));
            }
        } else {
            // An empty plan list shows a single no-data placeholder instead of an empty view.
            mItems.add(NoDataItem.createItem(true));
        }
        // Full refresh, because the whole list was cleared and rebuilt.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marker annotation for the action parameter of createIntent. It declares no retention or
     * target, so it checks nothing.
     */
    public @interface Action {

    }

    // slow mobile network subtypes that trigger the bad-network tip
    public static boolean isShowTips(int subType){
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
        }
        // Any other subtype, including unknown or newer ones, shows no tip.
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_teaching_upload;
    }

    /**
     * Reacts only to CONNECTIVITY_ACTION. The recheck is posted rather than run inside onReceive.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                post(()->checkNetworkSate());
            }
        }
    };

}
