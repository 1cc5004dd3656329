/*
 * Adds to TitleBar a right-hand text view whose text, like the title, is set by createBar and
 * restored from saved state. Taps on both the right text and the title go to one
 * OnRightClickListener.
 */
package com.brareno.dingteach.bar;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.util.$;

/**
 * Title bar without a back button and with a text action on the right. Title taps are reported
 * as onDrawableClick.
 */
public class TitleExtBar extends TitleBar {

	/**
	 * Key for mRightText, distinct from TitleBar's title key.
	 */
	private static final String KEY_RIGHT_TEXT = "key-right-text";

	@BindView(R.id.right) protected TextView mRight;
	protected String mRightText;
	protected OnRightClickListener mRightClickListener;

	@Override
	protected int getLayoutResource() {
		return R.layout.bar_title_ext;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// TitleBar restores and shows the title first; the right text follows the same way.
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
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
		// A bar recreated by the system gets no listener back, so its taps do nothing.
		if (mRightClickListener != null) {
			mRightClickListener.onRightClick();
		}
	}

	/**
	 * Overrides TitleBar's empty handler, so a title tap reaches onDrawableClick.
	 */
	@OnClick(R.id.title)
	@Override
	public void onViewClicked() {
		if (mRightClickListener != null) {
			mRightClickListener.onDrawableClick();
		}
	}

	public static TitleExtBar createBar(
		int title, int rightText,
		OnRightClickListener listener) {
		TitleExtBar bar = new TitleExtBar();
		// Strings are resolved here, so only the texts, not resource ids, are saved and restored.
		bar.mTitleText = bar.getSupportString(title);
		bar.mRightText = bar.getSupportString(rightText);
		bar.mRightClickListener = listener;
		return bar;
	}

	public interface OnRightClickListener {
		void onRightClick();
		void onDrawableClick();
	}
}
