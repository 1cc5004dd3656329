/*
 * The choice shown when the scanner's 10 s timer ends with no device found: cancel ends recording
 * in the hosting activity, and confirm returns to scanning.
 */
package com.brareno.dingteach.dialog.device;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.RecordActivity;
import com.brareno.dingteach.ai.activity.AiRecordActivity;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class SelectFragment extends ButterKnifeDialogFragment {

    public static SelectFragment createFragment() {
        return new SelectFragment();
    }


    @OnClick({R.id.cancel, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Only RecordActivity and AiRecordActivity are handled; under any other activity,
                // cancel does nothing. The activity reference is taken before the dismiss, and
                // finishRecord() runs after it.
                if (getActivity() instanceof RecordActivity) {
                    RecordActivity activity = (RecordActivity) getActivity();
                    dismissAllowingStateLoss();
                    activity.finishRecord();
                } else if (getActivity() instanceof AiRecordActivity) {
                    AiRecordActivity activity = (AiRecordActivity) getActivity();
                    dismissAllowingStateLoss();
                    activity.finishRecord();
                }


                break;
            case R.id.confirm:
                // Null when detached, in which case the tap is ignored.
                if (getFragmentManager() == null) {
                    return;
                }

                // A fresh DeviceScannerFragment replaces this one in the container, which restarts
                // the scan and its 10 s timer.
                Fragment fragment = DeviceScannerFragment.createFragment();
                if (fragment.isAdded()) {
                    getFragmentManager().beginTransaction().remove(fragment);
                }
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_device_select;
    }
}
