/*
 * Shows a confirmation dialog with a message, an optional icon, and either one confirm button or a
 * confirm and a cancel button. The static open overloads look up an instance by the tag of its
 * button type. A new instance gets its fields set and is shown, while one already in the manager
 * gets new text and button ids and is refilled through update. onViewCreated applies the icon and
 * the cancel button's visibility first, and doUpdate fills the labels and message when
 * onActivityCreated runs. Each button carries its string resource id as a tag, and a click
 * dismisses the dialog and passes that id to the listener.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.util.$;
import com.brareno.widget.mask.MaskButton;

/**
 * 公共的确认提示框，支持一个或两个按钮
 */
public class ConfirmIndicator extends ButterKnifeDialogFragment {

    /**
     * String resource of the confirm button's label, which is also the id handed to the listener
     * when that button is pressed; it stays 0 until an open overload sets it.
     */
    private int mBtnRes = 0;

    /**
     * String resource of the cancel button's label and its click id, used only by the two-button
     * layout.
     */
    private int mBtn1Res = 0;

    /**
     * Drawable resource for the icon; -1 means the layout's own image is kept.
     */
    private int mIconRes = -1;

    private String mContentText;

    private String mBtnText;

    private String mBtn1Text;

    /**
     * Receives the resource id of the pressed button and may be null, in which case clicks only
     * dismiss. It is set only when a new instance is created, so reopening an existing dialog
     * keeps the first listener.
     */
    private OnClickListener mClickListener;

    /**
     * Chosen by the open overload that created the instance; it decides both the dialog tag and
     * which buttons are filled, and it is null on an instance the system recreated.
     */
    private BtnType mBtnType;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skipped for -1 so the image from the layout stays.
        if (mIconRes != -1) {
            mCompatIcon.setImageResource(mIconRes);
        }

        // Without a button type, the cancel button keeps the visibility given in the layout.
        if (mBtnType == null) {
            return;
        }

        // The two-button type shows the cancel button, and the single-button type hides it so only
        // the confirm button remains.
        switch (mBtnType) {
            case TIPS_TOW_BUTTON:
                mCancelBtn.setVisibility(View.VISIBLE);
                break;

            case TIPS_SINGLE_BUTTON:
                mCancelBtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onViewCreated, so visibility is already settled before texts, tags and
        // listeners are put on the buttons.
        doUpdate();
    }

    /**
     * Lets the open overloads refill a dialog that is already in the manager without creating a
     * second one.
     */
    private void update() {
        doUpdate();
    }

    private void doUpdate() {
        // A dialog recreated by the system has no button type, so there is nothing to fill in.
        if (mBtnType == null) {
            return;
        }

        // The two-button case has no break, so after setting up the cancel button it falls through
        // into the single-button case and also fills the message and confirm button. The
        // single-button case never touches the cancel button.
        switch (mBtnType) {
            case TIPS_TOW_BUTTON:
                mCancelBtn.setText($.nonNullString(mBtn1Text));
                // The tag holds the boxed resource id that mBtnClick casts back to int, so it must
                // be an Integer.
                mCancelBtn.setTag(R.id.tagId, mBtn1Res);
                mCancelBtn.setOnClickListener(mBtnClick);

            case TIPS_SINGLE_BUTTON:
                mContentView.setText($.nonNullString(mContentText));
                mConfirmBtn.setText($.nonNullString(mBtnText));
                mConfirmBtn.setTag(R.id.tagId, mBtnRes);
                mConfirmBtn.setOnClickListener(mBtnClick);
                break;
        }
    }

    /**
     * Shared by both buttons. It reads the resource id from the clicked view's tag, dismisses the
     * dialog, and then hands the id to mClickListener through post. For example, pressing the
     * cancel button of a dialog opened with btn1Res X delivers X.
     */
    private View.OnClickListener mBtnClick = v -> {
        int resId = (int)v.getTag(R.id.tagId);
        dismissAllowingStateLoss();
        if (mClickListener != null) {
            post(() -> mClickListener.onClick(resId));
        }
    };

    /**
     * Single-button form without a listener, so pressing the button only dismisses the dialog.
     */
    public static void open(FragmentManager manager, int textRes, int btnRes) {
        open(manager, textRes, btnRes, null);
    }

    public interface OnClickListener {
        void onClick(int resId);
    }

    public static void open(FragmentManager manager, int textRes, int btnRes, OnClickListener listener) {
        // Single-button dialogs use their own tag, so one can be found and reused while a
        // two-button dialog is also present.
        ConfirmIndicator indicator = fromFragmentManager(manager, BtnType.TIPS_SINGLE_BUTTON.TAG, ConfirmIndicator.class);
        if (indicator == null) {
            indicator = new ConfirmIndicator();
            indicator.mBtnType = BtnType.TIPS_SINGLE_BUTTON;
            indicator.mClickListener = listener;
            indicator.mBtnRes = btnRes;
            indicator.mContentText = indicator.getSupportString(textRes);
            indicator.mBtnRes = btnRes;
            indicator.mBtnText = indicator.getSupportString(btnRes);

            indicator.show(manager, BtnType.TIPS_SINGLE_BUTTON.TAG);
        } else {
            indicator.mBtnRes = btnRes;
            indicator.mContentText = indicator.getSupportString(textRes);
            indicator.mBtnRes = btnRes;
            indicator.mBtnText = indicator.getSupportString(btnRes);
            indicator.update();
        }
    }

    /**
     * Two-button form without a listener.
     */
    public static void open(FragmentManager manager, int textRes, int btnRes, int btn1Res) {
        open(manager, textRes, btnRes, btn1Res, null);
    }

    /**
     * Same as the int form below, except that the message is taken as given text rather than
     * looked up from a string resource.
     */
    public static void open(FragmentManager manager, String textRes, int btnRes, int btn1Res, OnClickListener listener) {
        ConfirmIndicator indicator = fromFragmentManager(manager, BtnType.TIPS_TOW_BUTTON.TAG, ConfirmIndicator.class);
        if (indicator == null) {
            indicator = new ConfirmIndicator();
            indicator.mBtnType = BtnType.TIPS_TOW_BUTTON;
            indicator.mClickListener = listener;
            indicator.mContentText = textRes;
            indicator.mBtnRes = btnRes;
            indicator.mBtn1Res = btn1Res;
            indicator.mBtnText = indicator.getSupportString(btnRes);
            indicator.mBtn1Text = indicator.getSupportString(btn1Res);

            indicator.show(manager, BtnType.TIPS_TOW_BUTTON.TAG);
        } else {
            indicator.mContentText = textRes;
            indicator.mBtnRes = btnRes;
            indicator.mBtn1Res = btn1Res;
            indicator.mBtnText = indicator.getSupportString(btnRes);
            indicator.mBtn1Text = indicator.getSupportString(btn1Res);
            indicator.update();
        }
    }

    /**
     * Two-button form where btnRes labels the confirm button and btn1Res labels the cancel button.
     */
    public static void open(FragmentManager manager, int textRes, int btnRes, int btn1Res, OnClickListener listener) {
        ConfirmIndicator indicator = fromFragmentManager(manager, BtnType.TIPS_TOW_BUTTON.TAG, ConfirmIndicator.class);
        if (indicator == null) {
            indicator = new ConfirmIndicator();
            indicator.mBtnType = BtnType.TIPS_TOW_BUTTON;
            indicator.mClickListener = listener;
            indicator.mContentText = indicator.getSupportString(textRes);
            indicator.mBtnRes = btnRes;
            indicator.mBtn1Res = btn1Res;
            indicator.mBtnText = indicator.getSupportString(btnRes);
            indicator.mBtn1Text = indicator.getSupportString(btn1Res);

            indicator.show(manager, BtnType.TIPS_TOW_BUTTON.TAG);
        } else {
            indicator.mContentText = indicator.getSupportString(textRes);
            indicator.mBtnRes = btnRes;
            indicator.mBtn1Res = btn1Res;
            indicator.mBtnText = indicator.getSupportString(btnRes);
            indicator.mBtn1Text = indicator.getSupportString(btn1Res);
            indicator.update();
        }
    }

    /**
     * Two-button form with an icon; passing -1 for iconRes leaves the layout's image in place.
     */
    public static void open(FragmentManager manager, int iconRes, int textRes, int btnRes, int btn1Res, OnClickListener listener) {
        ConfirmIndicator indicator = fromFragmentManager(manager, BtnType.TIPS_TOW_BUTTON.TAG, ConfirmIndicator.class);
        if (indicator == null) {
            indicator = new ConfirmIndicator();
            indicator.mBtnType = BtnType.TIPS_TOW_BUTTON;
            indicator.mClickListener = listener;
            indicator.mIconRes = iconRes;
            indicator.mContentText = indicator.getSupportString(textRes);
            indicator.mBtnRes = btnRes;
            indicator.mBtn1Res = btn1Res;
            indicator.mBtnText = indicator.getSupportString(btnRes);
            indicator.mBtn1Text = indicator.getSupportString(btn1Res);

            indicator.show(manager, BtnType.TIPS_TOW_BUTTON.TAG);
        } else {
            // The icon field changes here, and since update does not apply it, the icon is set
            // directly after the update.
            indicator.mIconRes = iconRes;
            indicator.mContentText = indicator.getSupportString(textRes);
            indicator.mBtnRes = btnRes;
            indicator.mBtn1Res = btn1Res;
            indicator.mBtnText = indicator.getSupportString(btnRes);
            indicator.mBtn1Text = indicator.getSupportString(btn1Res);
            indicator.update();
            if (iconRes != -1) {
                indicator.mCompatIcon.setImageResource(iconRes);
            }
        }
    }

    @BindView(R.id.cancel)
    MaskButton mCancelBtn;

    @BindView(R.id.confirm)
    AppCompatButton mConfirmBtn;

    @BindView(R.id.icon)
    AppCompatImageView mCompatIcon;

    @BindView(R.id.message)
    TextView mContentView;

    /**
     * Layout for this dialog, which must contain the cancel, confirm, icon and message views bound
     * below.
     */
    @Override
    protected int getContentView() {
        return R.layout.dialog_indicator_confirm;
    }

    /**
     * Each type's TAG is the fragment tag used both to show dialogs of that kind and to find them
     * again.
     */
    private enum BtnType {
        TIPS_SINGLE_BUTTON("tips-single-button"),
        TIPS_TOW_BUTTON("tips-two-button");

        final String TAG;

        BtnType(String tag) {
            this.TAG = tag;
        }
    }
}
