/*
 * A message dialog shows one or two buttons labelled with string resources. Clicking a button
 * closes the dialog and reports that button's resource id to an optional listener. The open
 * overloads look for a dialog already held under the type's tag. They update its content and
 * labels if one exists, and otherwise create and show a new one. getContentView picks the layout
 * from mTipsType, onViewCreated finds the buttons and onActivityCreated fills them through
 * doUpdate. Type, content and labels are saved to and restored from the instance state bundle; the
 * listener is not.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

public class TipsIndicator extends ButterKnifeDialogFragment {
    @BindView(R.id.content)TextView mContentView;
    /**
     * Each type's TAG is the fragment tag that open uses to find and reuse an existing dialog of
     * that type.
     */
    private enum TipsType{
        TIPS_SINGLE_BUTTON("tips-single-button"),
        TIPS_TOW_BUTTON("tips-two-button");
        final String TAG;
        TipsType(String tag) {
            TAG = tag;
        }
    }
    /**
     * Receives the string resource of the clicked button, which lets the caller tell the buttons
     * apart.
     */
    public interface OnClickListener{
        void onClick(@StringRes int btnRes);
    }

    private TextView mBtn,mBtn1;
    private OnClickListener mClickListener;
    private String mContent;
    private int mBtnRes;
    private int mBtn1Res;
    private TipsType mTipsType;

    /**
     * The label resource is read back from the tagId tag set in doUpdate. The listener call is
     * posted, so it runs after the dismissal has started.
     */
    private final View.OnClickListener mBtnClick = (View v) -> {
        int tag = (int) v.getTag(R.id.tagId);
        dismissAllowingStateLoss();
        if (null != mClickListener) post(() -> mClickListener.onClick(tag));
    };

    /**
     * Returns -1 when no type is set.
     */
    @Override
    protected int getContentView() {
        if(null!=mTipsType){
            switch (mTipsType) {
                case TIPS_TOW_BUTTON:
                    return R.layout.dialog_indicator_tips_tow_button;
                case TIPS_SINGLE_BUTTON:
                    return R.layout.dialog_indicator_tips;
            }
        }
        return -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(null==mTipsType) return;
        switch (mTipsType) {
            case TIPS_TOW_BUTTON:
                // With no break here, the two-button type also falls through to find btn.
                mBtn1 = (TextView) findViewById(R.id.btn_1);
            case TIPS_SINGLE_BUTTON:
                mBtn = (TextView) findViewById(R.id.btn);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the content view and buttons already exist when they are
        // filled.
        doUpdate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the type is still unset, which means the instance was recreated
        // rather than prepared by open. The keys match onSaveInstanceState. No listener is
        // restored, so clicks after recreation only close the dialog.
        if (null != savedInstanceState && null == mTipsType) {
            String type = savedInstanceState.getString("tips-type");
            if (null != type) mTipsType = TipsType.valueOf(type);
            mContent = savedInstanceState.getString("tips-content");
            mBtnRes = savedInstanceState.getInt("tips-btn");
            mBtn1Res = savedInstanceState.getInt("tips-btn1");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mTipsType) outState.putString("tips-type", mTipsType.name());
        outState.putString("tips-content", mContent);
        outState.putInt("tips-btn", mBtnRes);
        outState.putInt("tips-btn1", mBtn1Res);
    }

    /**
     * Used by open on an existing dialog; it does nothing while content is null and otherwise
     * refills the views.
     */
    private void update() {
        if(null==mContent) return;
        doUpdate();
    }

    /**
     * Each button is tagged with its own label resource, which mBtnClick later reports; listeners
     * are set again on every refresh.
     */
    private void doUpdate() {
        switch (mTipsType){
            case TIPS_SINGLE_BUTTON:
                mContentView.setText(mContent);
                mBtn.setText(mBtnRes);
                mBtn.setTag(R.id.tagId,mBtnRes);
                mBtn.setOnClickListener(mBtnClick);
                break;
            case TIPS_TOW_BUTTON:
                mContentView.setText(mContent);
                mBtn.setText(mBtnRes);
                mBtn.setTag(R.id.tagId,mBtnRes);
                mBtn.setOnClickListener(mBtnClick);
                mBtn1.setText(mBtn1Res);
                mBtn1.setTag(R.id.tagId,mBtn1Res);
                mBtn1.setOnClickListener(mBtnClick);
                break;
        }
    }

    /**
     * This is the single-button form with no listener.
     */
    public static void open(FragmentManager fm,String content,@StringRes int btn) {
        open(fm, content, btn, null);
    }

    /**
     * btn1 labels the single button. When a single-button dialog already exists, only its content
     * and label change; it keeps its original listener, and clickListener is not used.
     */
    public static void open(FragmentManager fm,String content, @StringRes int btn1, OnClickListener clickListener){
        TipsIndicator indicator = ButterKnifeDialogFragment.fromFragmentManager(fm,TipsType.TIPS_SINGLE_BUTTON.TAG,TipsIndicator.class);
        if(null==indicator){
            indicator = new TipsIndicator();
            indicator.mTipsType=TipsType.TIPS_SINGLE_BUTTON;
            indicator.mContent = content;
            indicator.mBtnRes = btn1;
            indicator.mClickListener = clickListener;
            indicator.show(fm, TipsType.TIPS_SINGLE_BUTTON.TAG);
        }else {
            indicator.mBtnRes = btn1;
            indicator.mContent = content;
            indicator.update();
        }
    }

    /**
     * This is the two-button form with no listener.
     */
    public static void open(FragmentManager fm,String content,int btn,int btn1) {
        open(fm, content, btn, btn1, null);
    }

    /**
     * btn labels the btn view and btn1 the btn_1 view. An existing two-button dialog gets the new
     * content and labels but keeps its original listener.
     */
    public static void open(FragmentManager fm,String content, int btn,int btn1,OnClickListener clickListener){
        TipsIndicator indicator = ButterKnifeDialogFragment.fromFragmentManager(fm,TipsType.TIPS_TOW_BUTTON.TAG,TipsIndicator.class);
        if(null==indicator){
            indicator = new TipsIndicator();
            indicator.mTipsType=TipsType.TIPS_TOW_BUTTON;
            indicator.mContent = content;
            indicator.mBtnRes = btn;
            indicator.mBtn1Res = btn1;
            indicator.mClickListener = clickListener;
            indicator.show(fm, TipsType.TIPS_TOW_BUTTON.TAG);
        }else {
            indicator.mBtnRes = btn;
            indicator.mBtn1Res = btn1;
            indicator.mContent = content;
            indicator.update();
        }
    }
}
