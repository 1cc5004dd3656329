/*
 * Guide overlay with a two-step close: as soon as its activity is created it calls onClose, which
 * either moves the highlight to a view pager handed in earlier through set, or dismisses the
 * dialog when none was given.
 */
package com.brareno.dingteach.dialog.guide;

import android.os.Bundle;
import android.view.View;

import com.brareno.dingteach.widget.GuideLayout;

public class TestGuideIndicator extends GuideIndicator {
	public static final String TAG = "TAG-TEST-GUIDE-DIALOG";

	private View mViewPager;

	@Override
	protected void onClose() {
		if (mViewPager != null) {
			mMessage.setText("点击查看试卷详情");
			mGuideLayout.setElementView(mViewPager, GuideLayout.Orientation.VERTICAL, GuideLayout.Direct.TOP);
			mGuideLayout.postInvalidate();
			mGuideConfig.test.finishViewPager();
			mViewPager = null;
		} else {
			dismissAllowingStateLoss();
		}
	}

	/**
	 * Must be called before onActivityCreated; otherwise the first onClose finds null and
	 * dismisses at once.
	 */
	void set(View viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onClose();
	}
}
