/*
 * Runs the teaching plan guide over four slots held in an array indexed by step, in the order
 * subordinate, detail, record, filter. openForTeachingPlan fills the slots with views whose
 * GuideConfig.material flags are unset. onActivityCreated shows the first, and each close click
 * advances until every slot is null and the dialog dismisses itself.
 */
package com.brareno.dingteach.dialog.guide;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brareno.dingteach.App;

public class TeachingPlanGuideIndicator extends GuideIndicator {
	public static final String TAG = "TAG-MATERIAL-GUIDE-DIALOG";

	/**
	 * The index order sets the step order, so set must keep the same positions as the message
	 * texts in onClose.
	 */
	private final View[] mView = new View[4];

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGuideConfig = App.getInstance().getGuideConfig();
	}

	@Override
	protected void onClose() {
		if (null != mView[0]) {
			// Uses the one-argument setElementView, so no orientation or direction is passed,
			// unlike the other guides.
			mGuideLayout.setElementView(mView[0]);
			mGuideLayout.postInvalidate();
			mMessage.setText("查看下属教案");
			mView[0] = null;
			mGuideConfig.material.finishSubordinate();
		} else if (null != mView[1]) {
			mGuideLayout.setElementView(mView[1]);
			mGuideLayout.postInvalidate();
			mMessage.setText("点击查看详情");
			mView[1] = null;
			mGuideConfig.material.finishDetail();
		} else if (null != mView[2]) {
			mGuideLayout.setElementView(mView[2]);
			mGuideLayout.postInvalidate();
			mMessage.setText("左滑开始录制");
			mView[2] = null;
			App.getInstance().getGuideConfig().material.finishRecord();
		} else if (null != mView[3]) {
			mGuideLayout.setElementView(mView[3]);
			mGuideLayout.postInvalidate();
			mMessage.setText("筛选教案条件");
			mView[3] = null;
			mGuideConfig.material.finishFilter();
		} else {
			dismissAllowingStateLoss();
		}
	}

	void set(View subordinate, View detail, View record, View filter) {
		mView[0] = subordinate;
		mView[1] = detail;
		mView[2] = record;
		mView[3] = filter;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onClose();
	}
}
