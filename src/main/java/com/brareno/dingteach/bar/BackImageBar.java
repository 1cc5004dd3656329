/*
 * A back bar whose right side shows either an icon or a text label, and whose title can be tapped.
 * The factories store the title, icon ids, right text and listeners. onActivityCreated then
 * decides which right-hand view is visible and may replace the back icon. Clicks on the icon, the
 * label or the title go to the matching listener. None of these fields are put into saved state.
 */
package com.brareno.dingteach.bar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.util.$;

public class BackImageBar extends BackBar {

	@BindView(R.id.right) protected ImageButton mRight;
	@BindView(R.id.right_txt) protected AppCompatTextView mRightCompatText;
	/**
	 * -1 means no icon. For the right icon 0 is treated the same way; for the left icon, -1 keeps
	 * the layout's back image.
	 */
	private int mRightResId = -1;
	private int mLeftResId = -1;
	protected OnRightClickListener mRightClickListener;
	protected OnCenterClickListener mCenterClickListener;
	private String mRightText = null;

	@Override
	protected int getLayoutResource() {
		return mTitleCenter ? R.layout.bar_back_title_center_image : R.layout.bar_back_title_image;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The icon step runs before the text step, so non-empty text wins. With a right icon id
		// and text "Save", the label ends up visible and the icon gone; with neither, both are
		// gone.
		if (mRightResId == -1 || mRightResId == 0) {
			mRight.setVisibility(View.GONE);
		} else {
			mRight.setImageResource(mRightResId);
			mRight.setVisibility(View.VISIBLE);
			mRightCompatText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mRightText)) {
			mRightCompatText.setText($.nonNullString(mRightText));
			mRightCompatText.setVisibility(View.VISIBLE);
			mRight.setVisibility(View.GONE);
		} else {
			mRightCompatText.setVisibility(View.GONE);
		}
		// This runs after super, so a left icon set here takes priority over the single-button
		// back image that BackBar may set.
		if (mLeftResId != -1) {
			mBackBtn.setImageResource(mLeftResId);
		}
	}

	/**
	 * Both right-hand views share one handler, so the listener cannot tell icon taps from label
	 * taps.
	 */
	@OnClick({R.id.right, R.id.right_txt})
	protected void onRightClick() {
		if (mRightClickListener != null) {
			mRightClickListener.onRightClick();
		}
	}
	@OnClick(R.id.title)
	protected void onCenterClick() {
		if (mCenterClickListener != null) {
			mCenterClickListener.onCenterClick();
		}
	}

	public static BackImageBar createBar(
		int title, int rightIcon,
		OnBackClickListener listener, OnRightClickListener rightListener) {
		return createBar(title, rightIcon, false, listener, rightListener);
	}

	public static BackImageBar createBar(
		int title, int rightIcon, boolean center,
		OnBackClickListener listener, OnRightClickListener rightListener) {
		BackImageBar bar = new BackImageBar();
		bar.mTitleText = bar.getSupportString(title);
		bar.mRightResId = rightIcon;
		bar.mTitleCenter = center;
		bar.mBackClickListener = listener;
		bar.mRightClickListener = rightListener;
		return bar;
	}

	public static BackImageBar createBar(
		int title, int rightTextId, int leftIcon, boolean center,
		OnBackClickListener listener, OnRightClickListener rightListener) {
		BackImageBar bar = new BackImageBar();
		bar.mTitleText = bar.getSupportString(title);
		bar.mRightText = bar.getSupportString(rightTextId);
		bar.mRightResId = -1;
		bar.mLeftResId = leftIcon;
		bar.mTitleCenter = center;
		bar.mBackClickListener = listener;
		bar.mRightClickListener = rightListener;
		return bar;
	}

	/**
	 * Told apart from the five-argument icon overload only by parameter count; here the second int
	 * is the left icon.
	 */
	public static BackImageBar createBar(
		int title, int leftIcon, boolean center,
		OnBackClickListener listener) {
		BackImageBar bar = new BackImageBar();
		bar.mTitleText = bar.getSupportString(title);
		bar.mRightResId = -1;
		bar.mLeftResId = leftIcon;
		bar.mTitleCenter = center;
		bar.mBackClickListener = listener;
		return bar;
	}

	public static BackImageBar createBar(
		int title, int rightIcon, boolean center,
		OnBackClickListener listener, OnCenterClickListener centerListener, OnRightClickListener rightListener) {
		BackImageBar bar = new BackImageBar();
		bar.mTitleText = bar.getSupportString(title);
		bar.mRightResId = rightIcon;
		bar.mTitleCenter = center;
		bar.mCenterClickListener = centerListener;
		bar.mBackClickListener = listener;
		bar.mRightClickListener = rightListener;
		return bar;
	}

	public interface OnRightClickListener {
		void onRightClick();
	}

	public interface OnCenterClickListener {
		void onCenterClick();
	}
}
