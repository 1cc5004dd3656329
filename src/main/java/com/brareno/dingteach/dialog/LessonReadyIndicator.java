/*
 * Offers a choice among radio-button plans and hands the chosen code to the listener on confirm.
 * The group's change listener keeps type current as the user picks. Confirm reports type and then
 * posts the dismissal, while cancel only posts the dismissal. open does nothing while an indicator
 * is already registered under the class's simple name.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class LessonReadyIndicator extends ButterKnifeDialogFragment {

    @BindView(R.id.plan_group) RadioGroup         planGroup;
    private                    OnCheckListener    mListener;
    /**
     * Plan code: 2 for plan_abandon, 1 for plan_temporary, and 0 for any other check or when
     * nothing has changed yet.
     */
    private                    int                type = 0;

    @Override
    protected void onDidCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onDidCreateDialog(savedInstanceState);
        // Touches outside the window leave the dialog open.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDidCreateView(View view, @Nullable Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);

        planGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.plan_abandon) {
                    type = 2;
                } else if (checkedId == R.id.plan_temporary) {
                    type = 1;
                } else {
                    // Any other checked id, including -1 when the group is cleared, maps to 0.
                    type = 0;
                }
            }
        });
    }

    @OnClick({R.id.cancel, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                post(mDismissRunnable);
                break;
            case R.id.confirm:
                if (mListener != null) {
                    // Reported before the dismissal is posted, so the listener gets the choice
                    // while the dialog is still showing.
                    mListener.onCheck(type);
                }
                post(mDismissRunnable);
                break;
        }
    }

    private final Runnable mDismissRunnable = () -> {
        dismissAllowingStateLoss();
    };

    public static void open(FragmentManager manager,
                            OnCheckListener listener) {

        LessonReadyIndicator indicator = fromFragmentManager(manager, LessonReadyIndicator.class.getSimpleName(),
                LessonReadyIndicator.class);

        if (indicator != null) {
            return;
        }

        indicator = new LessonReadyIndicator();
        // Not saved in the arguments, so a recreated indicator has no listener and confirm only
        // dismisses.
        indicator.mListener = listener;
        indicator.show(manager, LessonReadyIndicator.class.getSimpleName());
    }

    @Override
    protected int getContentView() {
        return R.layout.indicator_lesson_ready;
    }

    public interface OnCheckListener {

        void onCheck(int type);
    }
}
