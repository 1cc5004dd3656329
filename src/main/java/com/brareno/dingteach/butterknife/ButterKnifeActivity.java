package com.brareno.dingteach.butterknife;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brareno.app.BaseActivity;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.dialog.RestIndicator;
import com.brareno.dingteach.manager.CommonManager;

import java.util.ArrayList;

/**
 * Screen whose views are bound by ButterKnife right after the content view is set, so subclasses
 * can use their bound fields once super.onCreate returns. It also holds a list of items with an
 * adapter over it for screens that show one list.
 */
public abstract class ButterKnifeActivity extends BaseActivity {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Brings up the rest reminder on this screen once the study time set for eye care has run
     * out; does nothing before that, or when the reminder is already shown here.
     */
    public void showEye() {
        CommonManager manager = CommonManager.getInstance();
        if (!manager.isLogin() || manager.restTime() <= 0) {
            return;
        }
        long endTime = manager.endTime();
        if (endTime <= 0 || System.currentTimeMillis() < endTime) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // RestIndicator.open closes a reminder that is already shown, so it is opened only when
        // none is there.
        if (RestIndicator.fromFragmentManager(fragmentManager, RestIndicator.TAG, RestIndicator.class) == null) {
            RestIndicator.open(fragmentManager);
        }
    }
}
