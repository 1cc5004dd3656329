/*
 * Highlights up to four items in a classroom teaching list one at a time: the unfinished quiz
 * marker, the recording title, the important mark and the error mark. openForTeaching passes only
 * views that are unseen and fully visible, and registers the dialog under TAG so a dialog already
 * showing can be detected. The hint is placed beside each item horizontally: to the right for the
 * first two steps and to the left for the last two.
 */
package com.brareno.dingteach.dialog.guide;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brareno.dingteach.widget.GuideLayout;

/**
 * Description : 课堂授课引导
 */

public class TeachingGuideIndicator extends GuideIndicator {
	/**
	 * Used both to show the dialog and to look up an existing one, which blocks a duplicate guide.
	 */
	public static final String TAG = "TAG-TEACHING-GUIDE-DIALOG";
	
	private View notFinished;
	private View title;
	private View important;
	private View errorQuestion;

	@Override
	protected void onClose() {
		if (null != notFinished) {
			mMessage.setText("未完成随堂练测试");
			mGuideLayout.setElementView(notFinished,
			                            GuideLayout.Orientation.HORIZONTAL,
			                            GuideLayout.Direct.RIGHT);
			mGuideLayout.postInvalidate();
			mGuideConfig.teaching.finishNotFinished();
			notFinished = null;
		} else if (null != title) {
			mMessage.setText("查看单个部分录制详情");
			mGuideLayout.setElementView(title,
			                            GuideLayout.Orientation.HORIZONTAL,
			                            GuideLayout.Direct.RIGHT);
			mGuideLayout.postInvalidate();
			// The title step is stored through finishVideo, which openForTeaching reads back with
			// isVideo to skip this step next time.
			mGuideConfig.teaching.finishVideo();
			title = null;
		} else if (null != important) {
			mMessage.setText("重点标记");
			mGuideLayout.setElementView(important,
			                            GuideLayout.Orientation.HORIZONTAL,
			                            GuideLayout.Direct.LEFT);
			mGuideLayout.postInvalidate();
			mGuideConfig.teaching.finishImportant();
			important = null;
		} else if (null != errorQuestion) {
			mMessage.setText("错题标记");
			mGuideLayout.setElementView(errorQuestion,
			                            GuideLayout.Orientation.HORIZONTAL,
			                            GuideLayout.Direct.LEFT);
			mGuideLayout.postInvalidate();
			mGuideConfig.teaching.finishError();
			errorQuestion = null;
		} else {
			dismissAllowingStateLoss();
		}
	}
	
	void set(View notFinished, View title, View important, View errorQuestion) {
		this.notFinished = notFinished;
		this.title = title;
		this.important = important;
		this.errorQuestion = errorQuestion;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onClose();
	}
}
