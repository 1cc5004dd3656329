/*
 * Walks the user through up to four chapter actions (rename, split, merge, share), highlighting
 * one view at a time in the guide overlay. GuideIndicator.openForChapter passes only the views
 * whose step is not yet recorded in GuideConfig.detail. onActivityCreated shows the first of them,
 * and each close click shows the next non-null one until none remain and the dialog dismisses
 * itself.
 */
package com.brareno.dingteach.dialog.guide;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brareno.dingteach.widget.GuideLayout;

public class ChapterGuideIndicator extends GuideIndicator {
	public static final String TAG = "TAG-VIDEO-GUIDE-DIALOG";
	
	private View mRename;
	private View mSplit;
	private View mMerge;
	private View mShare;
	
	@Override
	protected void onClose() {
		if (null != mRename) {
			mMessage.setText("修改该部分录制名称");
			mGuideLayout.setElementView(mRename,
			                            GuideLayout.Orientation.VERTICAL,
			                            GuideLayout.Direct.TOP);
			mGuideLayout.postInvalidate();
			mGuideConfig.detail.finishRename();
			mRename = null;
		} else if (null != mSplit) {
			mMessage.setText("拆分该部分录制");
			mGuideLayout.setElementView(mSplit,
			                            GuideLayout.Orientation.VERTICAL,
			                            GuideLayout.Direct.TOP);
			mGuideLayout.postInvalidate();
			mGuideConfig.detail.finishSplit();
			mSplit = null;
		} else if (null != mMerge) {
			mMessage.setText("选择录制部分与该部分合并");
			mGuideLayout.setElementView(mMerge,
			                            GuideLayout.Orientation.VERTICAL,
			                            GuideLayout.Direct.TOP);
			mGuideLayout.postInvalidate();
			mGuideConfig.detail.finishMerge();
			mMerge = null;
		} else if (null != mShare) {
			mMessage.setText("分享至微信/QQ");
			mGuideLayout.setElementView(mShare,
			                            GuideLayout.Orientation.VERTICAL,
			                            GuideLayout.Direct.TOP);
			mGuideLayout.postInvalidate();
			mGuideConfig.detail.finishShare();
			mShare = null;
		} else {
			dismissAllowingStateLoss();
		}
	}
	
	void set(View rename, View split, View merge, View share) {
		mRename = rename;
		mSplit = split;
		mMerge = merge;
		mShare = share;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Calling onClose here shows the first step at once rather than waiting for a click; if
		// all four views are null, the dialog dismisses immediately.
		onClose();
	}
}
