/*
 * Lets the user crop a photo and returns the crop as a JPEG file URI. createIntent carries the
 * Photo as an extra. onCreate loads the photo's uri into the UcropLayout and shows a bar whose
 * complete action runs onClipComplete. That method clips a bitmap and writes it to a new file in
 * the app cache directory. Only when the write succeeds does it set RESULT_OK with the file URI as
 * the result data and finish.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;

import com.brareno.album.entity.Photo;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.util.$;
import com.brareno.widget.UcropLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class UcropActivity extends ButterKnifeActivity {
    private static final String KEY_FILE = "photo";

    public static Intent createIntent(Context context, Photo photo) {
        Intent intent = new Intent(context, UcropActivity.class);
        intent.putExtra(KEY_FILE, photo);
        return intent;
    }

    @BindView(R.id.image)
    UcropLayout mUCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBar(BackExtBar.createBar(R.string.clip, R.string.compelete, this::onBackPressed, this::onClipComplete));
        Photo photo = getIntent().getParcelableExtra(KEY_FILE);
        $.error("====","=====================onCreate============UcropActivity====================="+photo.toString());
        mUCrop.setImageSrc(photo.uri);
    }

    private void onClipComplete() {
        Bitmap bitmap = mUCrop.clip();
        // A null clip leaves the screen open with no result set.
        if (bitmap == null) {
            return;
        }

        // Each file is named by the current time in milliseconds, so a new crop does not overwrite
        // an earlier one in the cache directory.
        Uri resultUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));

        if (resultUri != null) {
            OutputStream outputStream = null;
            boolean saved = false;
            try {
                outputStream = getContentResolver().openOutputStream(resultUri);
                if (outputStream != null) {
                    // Quality 90 is on the 0–100 JPEG scale. compress returns false when the
                    // bitmap could not be written.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException e) {
                Log.e("android", "Cannot open file: " + resultUri, e);
            } finally {
                // The stream is closed on every path. A failed close counts as a failed save,
                // because buffered bytes may not have reached the file.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        saved = false;
                        e.printStackTrace();
                    }
                }
            }

            // On any failure the activity stays open and the caller receives no result.
            if (!saved) {
                return;
            }

            Intent intent = new Intent();
            intent.setData(resultUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ucrop;
    }
}
