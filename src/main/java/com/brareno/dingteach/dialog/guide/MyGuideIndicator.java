/*
 * Guides the user through the message and search entries of the personal center, in at most two
 * steps. onActivityCreated shows the first unseen step, and each close click moves on until the
 * dialog dismisses itself.
 */
package com.brareno.dingteach.dialog.guide;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brareno.dingteach.widget.GuideLayout;

public class MyGuideIndicator extends GuideIndicator {
	public static final String TAG = "TAG-MY-GUIDE-DIALOG";
	
	private View miMessage;
	private View mSearch;
	
	@Override
	protected void onClose() {
		// The message step always comes before search, and each is marked finished in
		// GuideConfig.myCenter as soon as it is displayed.
		if (null != miMessage) {
			mMessage.setText("与学生、家长聊天互动");
			mGuideLayout.setElementView(miMessage,
			                            GuideLayout.Orientation.VERTICAL,
			                            GuideLayout.Direct.TOP);
			mGuideLayout.postInvalidate();
			mGuideConfig.myCenter.finishiMessage();
			miMessage = null;
		} else if (null != mSearch) {
			mMessage.setText("点击搜索名称、消息内容");
			mGuideLayout.setElementView(mSearch,
			                            GuideLayout.Orientation.VERTICAL,
			                            GuideLayout.Direct.TOP);
			mGuideLayout.postInvalidate();
			mGuideConfig.myCenter.finishSearch();
			mSearch = null;
		} else {
			dismissAllowingStateLoss();
		}
	}
	
	void set(View iMessage, View search) {
		miMessage = iMessage;
		mSearch = search;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onClose();
	}
}
