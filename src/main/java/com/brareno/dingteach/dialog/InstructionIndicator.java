/*
 * Asks the user to confirm or cancel, and reports only a confirmation to the listener given to
 * open. onActivityCreated wires the two bound buttons. Cancel just dismisses the dialog, while
 * confirm dismisses it and then posts the listener call.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.widget.mask.MaskButton;

public class InstructionIndicator extends ButterKnifeDialogFragment {

    public static String TAG = "-instruction";
    /**
     * Set only by open and not saved in the arguments, so after recreation it is null and confirm
     * only dismisses.
     */
    private OnClickListener mClickListener;

    @BindView(R.id.cancel) MaskButton mCancelBtn;
    @BindView(R.id.confirm) AppCompatButton mConfirmBtn;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doUpdate();
    }

    private void doUpdate() {

        mCancelBtn.setOnClickListener((v) -> App.post(this::dismissAllowingStateLoss));

        mConfirmBtn.setOnClickListener(mBtnClick);
    }

    private View.OnClickListener mBtnClick = (v) -> {
        dismissAllowingStateLoss();
        if (mClickListener != null) {
            // The listener call is posted rather than run inline, so it runs after this handler
            // has started the dismissal.
            post(() -> mClickListener.onClick());
        }

    };

    public static void open(FragmentManager manager,
                            OnClickListener listener) {

        InstructionIndicator indicator = new InstructionIndicator();
        indicator.mClickListener = listener;
        indicator.show(manager, TAG);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_instruction;
    }

    public interface OnClickListener {
        void onClick();
    }
}
