/*
 * A title bar that reflects the pen device's connection state and offers an optional subordinate
 * button. A warning icon is visible while RobotPen reports no connection. Its visibility is set in
 * onActivityCreated and again on each connect callback; the bar registers for these callbacks in
 * onActivityCreated and unregisters in onDestroyView. The subordinate button is either hidden,
 * shown or restyled as a back image. Taps on the warning, the title and the subordinate button all
 * go to one OnDeviceStateClickListener.
 */
package com.brareno.dingteach.bar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.robotpen.RobotPen;

public class DeviceStateBar extends TitleBar implements RobotPen.OnRobotDeviceConnectListener {

	@BindView(R.id.device_connect_warning) 	AppCompatImageButton 	mDeviceConnectWarning;
	@BindView(R.id.subordinate) 			AppCompatButton 		mSubordinate;
	boolean mHasSubordinate;
	/**
	 * When true, this takes precedence over mHasSubordinate: the subordinate button's visibility
	 * is left unchanged.
	 */
	boolean mShowBack = false;

	private OnDeviceStateClickListener mDeviceStateClickListener;

	public interface OnDeviceStateClickListener {
		void onDeviceStateClick();
		void onDrawableClick();
		void onSubordinateClick();
	}

	@Override
	protected void onDidCreateView(View view, Bundle savedInstanceState) {
		super.onDidCreateView(view, savedInstanceState);
		if (mShowBack) {
			mSubordinate.setText("");
			// With the text cleared, only the back image shows; taps still reach
			// onSubordinateClick.
			mSubordinate.setBackgroundDrawable(getSupportDrawable(R.drawable.image_back_white));
		} else {
			mSubordinate.setVisibility(mHasSubordinate ? View.VISIBLE : View.GONE);
		}
	}

	@OnClick(R.id.device_connect_warning)
	void onDeviceConnect() {
		if (null != mDeviceStateClickListener) {
			mDeviceStateClickListener.onDeviceStateClick();
		}
	}

	@OnClick(R.id.title)
	@Override
	public void onViewClicked() {
		if (null != mDeviceStateClickListener) {
			mDeviceStateClickListener.onDrawableClick();
		}
	}

	@OnClick(R.id.subordinate)
	void onSubordinate() {
		if (null != mDeviceStateClickListener) {
			mDeviceStateClickListener.onSubordinateClick();
		}
	}

	public static DeviceStateBar createBar(
		int title,
		OnDeviceStateClickListener listener) {
		return createBar(title, false, listener);
	}

	public static DeviceStateBar createBar(
		int title, boolean hasSubordinate,
		OnDeviceStateClickListener listener) {
		DeviceStateBar bar = new DeviceStateBar();
		bar.mTitleText = bar.getSupportString(title);
		bar.mDeviceStateClickListener = listener;
		bar.mHasSubordinate = hasSubordinate;
		return bar;
	}

	public static DeviceStateBar createBar(
		int title, boolean hasSubordinate, int titleRes,
		OnDeviceStateClickListener listener) {
		DeviceStateBar bar = new DeviceStateBar();
		bar.mTitleText = bar.getSupportString(title);
		// Only this factory sets mTitleRes, resolving the drawable from its id at creation.
		bar.mTitleRes = bar.getSupportDrawable(titleRes);
		bar.mDeviceStateClickListener = listener;
		bar.mHasSubordinate = hasSubordinate;
		return bar;
	}

	public static DeviceStateBar createBar(
		int title, boolean hasSubordinate, boolean showBack,
		OnDeviceStateClickListener listener) {
		DeviceStateBar bar = new DeviceStateBar();
		bar.mTitleText = bar.getSupportString(title);
		bar.mDeviceStateClickListener = listener;
		bar.mHasSubordinate = hasSubordinate;
		bar.mShowBack = showBack;
		return bar;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and removed in onDestroyView, so the bar listens only while its view
		// exists.
		RobotPen.addOnRobotDeviceConnectListener(this);
		mDeviceConnectWarning.setVisibility(RobotPen.isConnected() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		RobotPen.removeOnRobotDeviceConnectListener(this);
		super.onDestroyView();
	}

	@Override
	public void onRobotDeviceConnect(boolean connected, boolean ready) {
		// Both callback arguments are ignored; the state is read again from
		// RobotPen.isConnected().
		mDeviceConnectWarning.setVisibility(RobotPen.isConnected() ? View.GONE : View.VISIBLE);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.bar_divice_state;
	}

}
