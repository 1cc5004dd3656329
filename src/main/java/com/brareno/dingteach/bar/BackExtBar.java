/*
 * A back bar with a text button on the right. The factories set the title, the right-hand text and
 * both listeners, and taps on the right view go to the right listener. The fixed
 * bar_back_title_right layout is used whatever mTitleCenter holds. The right text is saved and
 * restored along with the single-button flag that BackBar keeps.
 */
package com.brareno.dingteach.bar;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.util.$;

public class BackExtBar extends BackBar {

	private static final String KEY_RIGHT_TEXT = "key-right-text";

	@BindView(R.id.right) protected TextView mRight;
	protected String mRightText;
	protected OnRightClickListener mRightClickListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Replaces the factory's text with the saved value; getString yields null if the key
			// is absent.
			mRightText = savedInstanceState.getString(KEY_RIGHT_TEXT);
		}
		mRight.setText($.nonNullString(mRightText));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_RIGHT_TEXT, mRightText);
	}

	@OnClick(R.id.right)
	protected void onRightClick() {
		if (mRightClickListener != null) {
			mRightClickListener.onRightClick();
		}
	}

	/**
	 * The title and right text are resolved from resource ids through getSupportString when the
	 * bar is created.
	 */
	public static BackExtBar createBar(
		int title, int rightText,
		OnBackClickListener listener,
		OnRightClickListener rightListener) {
		BackExtBar bar = new BackExtBar();
		bar.mTitleText = bar.getSupportString(title);
		bar.mRightText = bar.getSupportString(rightText);
		bar.mBackClickListener = listener;
		bar.mRightClickListener = rightListener;
		return bar;
	}

	public static BackExtBar createBar(
		String title, String rightText,
		OnBackClickListener listener,
		OnRightClickListener rightListener) {
		BackExtBar bar = new BackExtBar();
		bar.mTitleText = title;
		bar.mRightText = rightText;
		bar.mBackClickListener = listener;
		bar.mRightClickListener = rightListener;
		return bar;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.bar_back_title_right;
	}

	public interface OnRightClickListener {
		void onRightClick();
	}
}
