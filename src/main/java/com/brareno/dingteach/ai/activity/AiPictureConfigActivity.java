/*
 * Shows a photo, whose file path arrives in the launching intent, full screen and lets the user
 * rotate it, select a region and toggle two icon buttons. On confirm it writes the selected region
 * as a JPEG into the output directory from the intent and returns that file's absolute path to the
 * caller. Callers launch it with start or startResult and read the path back with getData, which
 * uses the same KEY_DATA extra name that onConfirm writes. The decoded bitmap in mContent lives
 * from onCreate until onDestroy recycles it.
 */
package com.brareno.dingteach.ai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.widget.SelectBoundsImageView;
import com.brareno.util.$;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AiPictureConfigActivity extends ButterKnifeActivity {
	@BindView(R.id.content)
	SelectBoundsImageView mImageContent;
	@BindView(R.id.ai_already_error)
	AppCompatImageButton mAlreadyError;
	@BindView(R.id.ai_already_not)
	AppCompatImageButton mAlreadyNot;

	/**
	 * KEY_IMAGE and KEY_OUT_DIR carry input into the screen; KEY_DATA carries the saved file path
	 * back out.
	 */
	private static final String KEY_DATA = "key-data";
	private static final String KEY_IMAGE = "key-image";
	private static final String KEY_OUT_DIR = "key-out-dir";

	/**
	 * Launches without requesting a result, so the path set in onConfirm reaches the caller only
	 * when it is launched through startResult.
	 */
	public static void start(Activity activity, String outputDir, String image) {
		activity.startActivity(new Intent(activity, AiPictureConfigActivity.class).putExtra(KEY_IMAGE, image)
				.putExtra(KEY_OUT_DIR, outputDir));
	}

	public static void startResult(Activity activity, String outputDir, String image, int result) {
		activity.startActivityForResult(new Intent(activity, AiPictureConfigActivity.class).putExtra(KEY_IMAGE, image)
				.putExtra(KEY_OUT_DIR, outputDir), result);
	}

	/**
	 * Reads the path that onConfirm stored under KEY_DATA, or null if the extra is absent.
	 */
	public static String getData(Intent intent) {
		return intent.getStringExtra(KEY_DATA);
	}

	private Bitmap mContent;

	private File mImageOutDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the system bars for an immersive full-screen preview
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The flags are ORed in so any visibility flags already set on the window are kept.
		params.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		// IMMERSIVE_STICKY exists only from API 19, so older devices get just the hidden
		// navigation and full-screen flags.
		if (Build.VERSION.SDK_INT >= 19) {
			params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		getWindow().setAttributes(params);

		String filePath = getIntent().getStringExtra(KEY_IMAGE);
		if (filePath == null) {
			finish();
		}
		mContent = BitmapFactory.decodeFile(filePath);
		if (mContent == null) {
			finish();
		}
		mImageContent.setImageBitmap(mContent);
		// new File throws NullPointerException when KEY_OUT_DIR is missing from the intent.
		mImageOutDir = new File(getIntent().getStringExtra(KEY_OUT_DIR));
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_question_ai_picture_config;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recycle releases the pixel memory, and nulling the field stops a second onDestroy from
		// recycling it again.
		if (mContent != null) {
			mContent.recycle();
			mContent = null;
		}
	}

	@OnClick(R.id.confirm)
	void onConfirm() {
		Bitmap bitmap = mImageContent.getSelectBitmap();
		if (bitmap == null) {
			showToast("\u6ca1\u6709\u9009\u62e9\u5230\u5185\u5bb9");
			return;
		}
		// The name is built from the current millisecond, e.g. 123456_ddpy.jpg; an existing file
		// with that name is reused and overwritten.
		File compressFile = new File(mImageOutDir, System.currentTimeMillis() + "_ddpy.jpg");
		$.saveBmp2Gallery(AiPictureConfigActivity.this, bitmap);
		FileOutputStream out = null;
		try {
			// Short-circuiting means the stream is opened only once the file exists or was
			// created; a false return from compress leads to the else branch, and finally closes
			// the stream.
			if ((compressFile.exists() || compressFile.createNewFile()) && bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					out = new FileOutputStream(compressFile))) {
				// The stream is closed before the result is set so that the file is complete when
				// the caller reads it; setting out to null keeps finally from closing it a second
				// time.
				out.close();
				out = null;
				Intent intent = new Intent();
				intent.putExtra(KEY_DATA, compressFile.getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showToast("\u538b\u7f29\u5931\u8d25");
			}
		} catch (IOException e) {
			showToast("\u51fa\u9519\u4e86");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	@OnClick({R.id.cancel, R.id.take_again, R.id.rotation_image,
			R.id.ai_already_error_layout, R.id.ai_already_error_txt,
			R.id.ai_already_not_layout, R.id.ai_already_not_txt})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.cancel:
			case R.id.take_again:
				finish();
				break;
			case R.id.rotation_image:
				// Each tap turns the image another 90 degrees, so four taps bring it back to its
				// starting angle.
				mImageContent.setRotationImageBy(90);
				break;

			case R.id.ai_already_error_layout:
			case R.id.ai_already_error_txt:
				setSelected(true);
				break;
			case R.id.ai_already_not_layout:
			case R.id.ai_already_not_txt:
				setSelected(false);
				break;
		}
	}

	/**
	 * Swaps the two drawables so that exactly one button shows icon_ai_error at a time; the choice
	 * is kept only in these images and no field records it.
	 */
	void setSelected(boolean error) {
		if (error) {
			mAlreadyError.setImageResource(R.drawable.icon_ai_error);
			mAlreadyNot.setImageResource(R.drawable.icon_ai_not_can);
		} else {
			mAlreadyError.setImageResource(R.drawable.icon_ai_not_can);
			mAlreadyNot.setImageResource(R.drawable.icon_ai_error);
		}
	}
}
