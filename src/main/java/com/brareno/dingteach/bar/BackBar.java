/*
 * A title bar with a back button. The static createBar factories fill in the title text, the
 * centering flag, the single-button flag and the back listener on a fresh instance.
 * getLayoutResource then picks the centered or plain layout from that flag, and the bound back
 * button forwards taps to the listener. In single-button mode, which only the listener-only
 * factory sets, onActivityCreated hides the title and swaps the back icon. That flag is the only
 * state this class writes into saved instance state.
 */
package com.brareno.dingteach.bar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;

public class BackBar extends TitleBar {

	private static final String KEY_SINGLE_BTN = "key-single-btn";

	protected boolean mTitleCenter;

	@BindView(R.id.back) ImageButton mBackBtn;
	protected OnBackClickListener mBackClickListener;
	private boolean mSingleBtn;

	@Override
	protected int getLayoutResource() {
		// This is read when the layout is inflated, so a factory must set mTitleCenter first; the
		// listener-only factory leaves it false.
		return mTitleCenter ? R.layout.bar_back_title_center : R.layout.bar_back_title;
	}

	@OnClick(R.id.back)
	protected void onClickBack() {
		if (mBackClickListener != null) {
			mBackClickListener.onBackClick();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A restored bundle overrides the factory's single-button flag. The title, centering flag
		// and listener are not saved here, so they come only from the factory.
		if (savedInstanceState != null) {
			mSingleBtn = savedInstanceState.getBoolean(KEY_SINGLE_BTN);
		}
		if (mSingleBtn) {
			mTitle.setVisibility(View.GONE);
			mBackBtn.setImageResource(R.drawable.image_back);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_SINGLE_BTN, mSingleBtn);
	}

	public static BackBar createBar(
		int title, boolean center,
		OnBackClickListener listener) {
		BackBar bar = new BackBar();
		bar.mTitleText = bar.getSupportString(title);
		bar.mBackClickListener = listener;
		bar.mTitleCenter = center;
		return bar;
	}

	public static BackBar createBar(
		String title, boolean center,
		OnBackClickListener listener) {
		BackBar bar = new BackBar();
		bar.mTitleText = title;
		bar.mBackClickListener = listener;
		bar.mTitleCenter = center;
		return bar;
	}

	public static BackBar createBar(
		int title, OnBackClickListener listener) {
		// Defaults to a centered title.
		return createBar(title, true, listener);
	}

	public static BackBar createBar(OnBackClickListener listener) {
		BackBar bar = new BackBar();
		bar.mBackClickListener = listener;
		bar.mSingleBtn = true;
		return bar;
	}

	public interface OnBackClickListener {
		void onBackClick();
	}
}
