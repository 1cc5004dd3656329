/*
 * Connects the activity's view fields and click handlers to views found under a root view, and
 * undoes that wiring in unbind. The constructor first fills the activity's three view fields, then
 * attaches a debouncing click listener to each of eight clickable views. The confirm view goes to
 * onConfirm and the other seven go to onViewClicked. Each clickable view is kept in its own field
 * so that unbind can detach its listener later. unbind may run only once, and after it the target
 * is null.
 */
package com.brareno.dingteach.ai.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brareno.dingteach.R;
import com.brareno.dingteach.widget.SelectBoundsImageView;

public class AiPictureConfigActivity_ViewBinding implements Unbinder {
	/**
	 * Becomes null in unbind, which is how a repeated unbind is detected.
	 */
	private AiPictureConfigActivity target;

	private View view2131296337;
	private View view2131296334;
	private View view2131297346;
	private View view2131296338;
	private View view2131296415;
	private View view2131296335;
	private View view2131296503;
	private View view2131297159;

	public AiPictureConfigActivity_ViewBinding(AiPictureConfigActivity target) {
		// Uses the window's decor view as the root, so every id is looked up across the whole
		// window content.
		this(target, target.getWindow().getDecorView());
	}

	public AiPictureConfigActivity_ViewBinding(final AiPictureConfigActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws when the id is missing or the view has the wrong type, and
		// the quoted description names the field in the error message.
		target.mImageContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mImageContent'", SelectBoundsImageView.class);
		target.mAlreadyError = Utils.findRequiredViewAsType(source, R.id.ai_already_error, "field 'mAlreadyError'", AppCompatImageButton.class);
		target.mAlreadyNot = Utils.findRequiredViewAsType(source, R.id.ai_already_not, "field 'mAlreadyNot'", AppCompatImageButton.class);
		view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
		view2131296503 = view;
		// The debouncing listener drops rapid repeat clicks, so a quick double tap on confirm runs
		// onConfirm only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onConfirm();
			}
		});
		view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
		view2131296415 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// The clicked view is passed through so onViewClicked can switch on its id.
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.take_again, "method 'onViewClicked'");
		view2131297346 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rotation_image, "method 'onViewClicked'");
		view2131297159 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ai_already_error_layout, "method 'onViewClicked'");
		view2131296334 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ai_already_error_txt, "method 'onViewClicked'");
		view2131296335 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ai_already_not_layout, "method 'onViewClicked'");
		view2131296337 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ai_already_not_txt, "method 'onViewClicked'");
		view2131296338 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		AiPictureConfigActivity target = this.target;
		// A second call throws here instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Clearing the fields lets the activity stop holding onto views after it is unbound.
		target.mImageContent = null;
		target.mAlreadyError = null;
		target.mAlreadyNot = null;

		// Removing each listener drops the anonymous classes that captured the final target, so
		// the views no longer reach the activity.
		view2131296503.setOnClickListener(null);
		view2131296503 = null;
		view2131296415.setOnClickListener(null);
		view2131296415 = null;
		view2131297346.setOnClickListener(null);
		view2131297346 = null;
		view2131297159.setOnClickListener(null);
		view2131297159 = null;
		view2131296334.setOnClickListener(null);
		view2131296334 = null;
		view2131296335.setOnClickListener(null);
		view2131296335 = null;
		view2131296337.setOnClickListener(null);
		view2131296337 = null;
		view2131296338.setOnClickListener(null);
		view2131296338 = null;
	}
}
