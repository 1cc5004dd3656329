/*
 * Lets the user crop an image, given either as a Photo URI or as a Bitmap, and returns the crop as
 * Base64-encoded JPEG text in the activity result. Callers build the start intent with one of the
 * createIntent overloads and read the reply with getData.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import butterknife.BindView;

import com.brareno.album.entity.Photo;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.widget.crop.CropImageView;

import java.io.ByteArrayOutputStream;

public class ImageClipActivity extends ButterKnifeActivity {

  private static final String KEY_FILE = "file";
  private static final String KEY_IMAGE_DATA = "image-data";
  private static final String KEY_DATA = "data";

  public static Intent createIntent(Context context, Photo file) {
    Intent intent = new Intent(context, ImageClipActivity.class);
    intent.putExtra(KEY_FILE, file);
    return intent;
  }

  /**
   * The Bitmap travels inside the intent as a parcelable extra.
   */
  public static Intent createIntent(Context context, Bitmap data) {
    Intent intent = new Intent(context, ImageClipActivity.class);
    intent.putExtra(KEY_IMAGE_DATA, data);
    return intent;
  }

  /**
   * Reads the text that onClipComplete stores under KEY_DATA, or null when that extra is absent.
   */
  public static String getData(Intent intent) {
    return intent.getStringExtra(KEY_DATA);
  }

  @BindView(R.id.crop_image)
  CropImageView mCropImage;

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);

    showBar(BackExtBar.createBar(R.string.clip, R.string.compelete, this::onBackPressed, this::onClipComplete));

    Photo photo = getIntent().getParcelableExtra(KEY_FILE);
    Bitmap data = getIntent().getParcelableExtra(KEY_IMAGE_DATA);

    // A Photo wins when both extras are present. With neither there is nothing to crop, so the
    // screen closes.
    if (photo != null) {
      mCropImage.setImageURI(photo.uri);
    } else if (data != null) {
      mCropImage.setImageBitmap(data);
    } else {
      finish();
    }
  }

  private void onClipComplete() {
    Bitmap bitmap = mCropImage.getCropBitmap();
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // Quality is 70 on a scale of 100. The bitmap is recycled only after compress has written its
    // bytes, because it cannot be drawn afterwards.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
    bitmap.recycle();
    // Base64.CRLF wraps the output into lines ending in carriage return plus line feed, so the
    // returned string contains line breaks.
    String data = Base64.encodeToString(stream.toByteArray(), Base64.CRLF);
    Intent result = new Intent();
    result.putExtra(KEY_DATA, data);
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  public int getLayoutResource() {
    return R.layout.activity_image_clip;
  }
}
