/*
 * A recording bar driven by up to four callbacks: back, stop, and either a begin or an end action
 * on the center view. The factory used decides which callbacks are set, and getLayoutResource
 * derives the layout from them. The fields are private and set only by the factories, so a bar
 * must come from a factory.
 */
package com.brareno.dingteach.bar;

import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeBar;

public class RecordBar extends ButterKnifeBar {


	private OnClickListener mBack;
	private OnClickListener mStop;
	private OnClickListener mPartExtBegin;
	private OnClickListener mPartExtEnd;

	private boolean mIsGone    = false;

	@Override
	protected int getLayoutResource() {
		// mIsGone is checked first. Otherwise a begin callback selects bar_record and its absence
		// selects bar_record_stop; for example, createEndBar leaves mPartExtBegin null and yields
		// bar_record_stop.
		return mIsGone ? R.layout.bar_record_gone : (mPartExtBegin != null ? R.layout.bar_record : R.layout.bar_record_stop);
	}

	@OnClick(R.id.center)
	void onCenter() {
		// The begin callback takes precedence; the end callback runs only when no begin callback
		// was given.
		if (mPartExtBegin != null) {
			mPartExtBegin.onClick();
		} else if (mPartExtEnd != null) {
			mPartExtEnd.onClick();
		}
	}

	@OnClick(R.id.back)
	void onBack() {
		if (mBack != null) {
			mBack.onClick();
		}
	}

	@OnClick(R.id.right)
	void onRight() {
		if (mStop != null) {
			mStop.onClick();
		}
	}

	public static RecordBar createBeginBar(OnClickListener mBack, OnClickListener mStop,
										   OnClickListener mPartExtBegin) {
		RecordBar recordBar = new RecordBar();
		recordBar.mBack = mBack;
		recordBar.mStop = mStop;
		recordBar.mPartExtBegin = mPartExtBegin;
		return recordBar;
	}

	public static RecordBar createBeginBar(OnClickListener mBack, OnClickListener mStop,
										   OnClickListener mPartExtBegin, boolean isGone) {
		RecordBar recordBar = new RecordBar();
		recordBar.mBack = mBack;
		recordBar.mStop = mStop;
		recordBar.mPartExtBegin = mPartExtBegin;
		recordBar.mIsGone = isGone;
		return recordBar;
	}

	public static RecordBar createEndBar(OnClickListener mBack, OnClickListener mStop,
										 OnClickListener mPartExtEnd) {
		RecordBar recordBar = new RecordBar();
		recordBar.mBack = mBack;
		recordBar.mStop = mStop;
		recordBar.mPartExtEnd = mPartExtEnd;
		return recordBar;
	}

	public interface OnClickListener {
		void onClick();
	}

}
