/*
 * Shows a two-button dialog from the dialog_eye layout: cancel just closes it, and confirm closes
 * it and then runs the caller's callback. Callers use open(), which stores the callback on a new
 * instance and shows it under TAG. The buttons get their listeners once the activity is created,
 * after view binding has filled the button fields.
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

public class EyeIndicator extends ButterKnifeDialogFragment {
  @BindView(R.id.cancel)
  MaskButton mCancelBtn;
  @BindView(R.id.confirm)
  AppCompatButton mConfirmBtn;

  private OnClickListener mClickListener;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    doUpdate();
  }

  @Override
  protected int getContentView() {
    return R.layout.dialog_eye;
  }

  private void doUpdate() {
    mCancelBtn.setOnClickListener(v -> App.post(this::dismissAllowingStateLoss));
    mConfirmBtn.setOnClickListener(mBtnClick);
  }

  /**
   * Dismisses first, then posts the callback so it runs after the dismiss call returns. The
   * listener is held only in the field, not in the arguments; when it is null, confirm only closes
   * the dialog.
   */
  private View.OnClickListener mBtnClick = v -> {
    dismissAllowingStateLoss();
    if (mClickListener != null) {
      post(() -> mClickListener.onClick());
    }
  };

  public interface OnClickListener {
    void onClick();
  }

  public static String TAG = "-eye-instruction";

  public static void open(FragmentManager manager, EyeIndicator.OnClickListener listener) {
    EyeIndicator dlg = new EyeIndicator();
    dlg.mClickListener = listener;

    dlg.show(manager, TAG);
  }
}
