/*
 * Shows a captured picture full screen so the user can rotate it and pick a region with
 * SelectBoundsImageView, then saves the selection as a JPEG in the caller's output directory.
 * Callers build the launch intent with createIntent and read the saved file's absolute path from
 * the result with getData. Cancel returns RESULT_OK with no data intent. Retake just finishes,
 * leaving the default RESULT_CANCELED.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.widget.SelectBoundsImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureConfigActivity extends ButterKnifeActivity {

    // -- Fields

    private final static String KEY_IMAGE = "key-image";
    private final static String KEY_OUT_DIR = "key-out-dir";
    private final static String KEY_DATA = "key-data";

    @BindView(R.id.content)
    SelectBoundsImageView mImageContent;
    private File mImageOutDir;
    private Bitmap mContent;

    // -- Static Methods

    public static Intent createIntent(Context context, String imageDir, String image) {

        return new Intent(context, PictureConfigActivity.class)
                .putExtra(KEY_IMAGE, image)
                .putExtra(KEY_OUT_DIR, imageDir);
    }

    /**
     * data must be non-null; the cancel path returns RESULT_OK without an intent, so callers must
     * check for that before calling this.
     */
    public static String getData(Intent data) {

        return data.getStringExtra(KEY_DATA);
    }

    // -- Life Cycle

    @Override
    protected int getLayoutResource() {

        return R.layout.activity_question_picture_config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Hides the navigation and status bars; from KitKat on, sticky immersive mode lets them
        // appear only briefly when the user swipes.
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().setAttributes(params);

        String imagePath = getIntent().getStringExtra(KEY_IMAGE);

        if (imagePath == null) {
            finish();
        }

        // decodeFile returns null when the file is missing or cannot be decoded, which leads to
        // the second finish check.
        mContent = BitmapFactory.decodeFile(imagePath);

        if (mContent == null) {
            finish();
        }

        mImageContent.setImageBitmap(mContent);
        // Each confirmed selection is written into this directory.
        mImageOutDir = new File(getIntent().getStringExtra(KEY_OUT_DIR));
    }

    @Override
    @OnClick(R.id.cancel)
    public void onBackPressed() {

        // 不用设置 Intent
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Recycling releases the full-size bitmap's pixel memory as soon as the screen ends.
        if (mContent != null) {
            mContent.recycle();
            mContent = null;
        }
    }

    // -- Inner Methods

    @OnClick(R.id.rotation_image)
    void onRotationImage() {

        // Each tap adds another 90 degrees of rotation to the image.
        mImageContent.setRotationImageBy(+90);
    }

    @OnClick(R.id.take_again)
    void onTakeAgain() {

        finish();
    }

    @OnClick(R.id.confirm)
    void onConfirm() {

        Bitmap content = mImageContent.getSelectBitmap();
        if (content == null) {
            showToast("没有选择到内容");
            return;
        }

        // A file named after the current time in milliseconds means each confirm writes a new
        // file.
        File file = new File(mImageOutDir, System.currentTimeMillis() + ".jpg");
        try {
            // An existing file of that name is overwritten; if it cannot be created, a toast is
            // shown and no result is set.
            if (file.exists() || file.createNewFile()) {
                FileOutputStream out = new FileOutputStream(file);
                boolean compressed;
                // The finally block closes the stream even if compress throws.
                try {
                    // Quality 100 keeps the selected region at maximum JPEG quality.
                    compressed = content.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
                if (compressed) {
                    Intent data = new Intent();
                    data.putExtra(KEY_DATA, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                } else
                    showToast("压缩失败");
            } else
                showToast("压缩失败");
        } catch (IOException ignored) {
            // On an IOException only a toast is shown; the activity stays open with no result set.
            showToast("出错了");
        }
    }
}
