/*
 * Shows an image file in a crop view, lets the user rotate and crop it, and returns a compressed
 * copy of the crop to the caller. A caller starts it with startResult, passing a source path, and
 * reads the result path back with getData. onCreate switches the window to fullscreen and closes
 * at once when no path was given. onConfirm saves the crop as a JPEG and hands that file to Luban
 * for compression in the image cache directory. On success it sets RESULT_OK with the compressed
 * file's path and finishes.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.util.$;
import com.brareno.widget.crop.CropImageView;
import com.brareno.widget.crop.mode.RotateAngle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CropActivity extends ButterKnifeActivity {

    /**
     * Intent extra keys shared by startResult, onCreate and getData. The result extra is written
     * in onConfirm's success callback.
     */
    private static final String KEY_IMAGE = "key-image";

    private static final String KEY_DATA = "key-data";

    private static final String KEY_OUT_DIR = "key-out-dir";

    private static final int REQUEST_CODE_PICTURE_OPENCV = 0x11;

    @BindView(R.id.content)
    CropImageView mCropImage;

    /**
     * drawAbleFile is a filesystem path, which onCreate turns into a file URI.
     */
    public static void startResult(Activity activity, String outDir, String drawAbleFile, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CropActivity.class)
                .putExtra(KEY_IMAGE, drawAbleFile)
                .putExtra(KEY_OUT_DIR, outDir), requestCode);
    }

    /**
     * Reads the compressed file's path that onConfirm's success callback puts in the result
     * intent.
     */
    public static String getData(Intent intent) {
        return intent.getStringExtra(KEY_DATA);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_crop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Flags are OR-ed into the existing value, so visibility bits that are already set stay
        // on.
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 19) {
            params.systemUiVisibility |= 0x00001000;
        }
        getWindow().setAttributes(params);
        String path = getIntent().getStringExtra(KEY_IMAGE);
        // An empty or missing path ends the activity before load, so the crop view is never given
        // a URI built from it.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        mCropImage.load(Uri.fromFile($.newFile(path)));
    }

    @OnClick(R.id.confirm)
    public void onConfirm() {
        Bitmap result = mCropImage.getCropBitmap();
        // A null crop means nothing was selected. The user is told, and no file is written and no
        // indicator is opened.
        if (result == null) {
            showToast("没有选择到内容");
            return;
        }
        ResultIndicator.open(getSupportFragmentManager());
        File dir = App.getInstance().getImageCache();
        String name = System.currentTimeMillis() + "_search.jpg";
        File output = new File(dir, name);
        // Luban compresses a file, so the crop is written to it first.
        try (FileOutputStream stream = new FileOutputStream(output)) {
            // Quality 100 keeps full JPEG quality and leaves size reduction to Luban. A write
            // failure is only logged, and compression still starts on whatever was written.
            result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Luban.with(this)
                .load(output)
                .ignoreBy(100)
                .setTargetDir(dir.getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The indicator opened before compression is closed on both success and
                        // error.
                        ResultIndicator.close(getSupportFragmentManager());
                        try {
                            File output = new File(dir, System.currentTimeMillis() + ".png");
                            // The result is set only if this extra file exists or can be created.
                            // Otherwise, or on an I/O error, the activity stays open with the
                            // indicator already closed.
                            if (output.exists() || output.createNewFile()) {
                                try (FileOutputStream stream = new FileOutputStream(output)) {
                                    result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                }
                                Intent intent = new Intent();
                                // The path returned is Luban's compressed file, not the file
                                // written just above.
                                intent.putExtra(KEY_DATA, file.getAbsolutePath());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResultIndicator.close(getSupportFragmentManager());
                        // On failure the activity stays open, so the user can confirm again.
                        showToast("压缩失败");
                    }
                }).launch();
    }

    @OnClick(R.id.rotation_image)
    public void onRotation() {
        // Each press turns the image a further 90 degrees.
        mCropImage.rotateImage(RotateAngle.ROTATE_90D);
    }

    @OnClick(R.id.take_again)
    public void onTakeAgain() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    @OnClick(R.id.cancel)
    public void onBackPressed() {
        // Both the cancel button and the back key end up here. They report RESULT_OK with no
        // intent, so callers must check whether the data is null rather than rely on the code
        // alone.
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A matching OK result is passed on when it carries data, and this activity finishes in
        // either case.
        if (requestCode == REQUEST_CODE_PICTURE_OPENCV && resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

}
