package com.brareno.dingteach.bar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeBar;
import com.brareno.util.$;

/**
 * Bar with a title. The createBar factories of subclasses only set mTitleText and mTitleRes; the
 * values reach the title view in onActivityCreated. mTitleRes, when set, is drawn at the end of
 * the title.
 */
public abstract class TitleBar extends ButterKnifeBar {

	private static final String KEY_TITLE_TEXT = "key-title-text";

	@BindView(R.id.title) protected TextView mTitle;
	protected String mTitleText;
	protected Drawable mTitleRes;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A bar recreated by the system has lost its factory fields, so the title comes back from
		// the saved state.
		if (savedInstanceState != null) {
			mTitleText = savedInstanceState.getString(KEY_TITLE_TEXT);
		}
		mTitle.setText($.nonNullString(mTitleText));
		if (mTitleRes != null) {
			mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mTitleRes, null);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_TITLE_TEXT, mTitleText);
	}

	/**
	 * Title taps do nothing here. Subclasses that give the title an action override this.
	 */
	@OnClick(R.id.title)
	public void onViewClicked() {
	}
}
