/*
 * Stand-in for JMessage IM's ImageContent (the SDK is not served by Maven Central). The sender's
 * copy points at its own file; the receiver's copy "downloads" from the sender's file into a local
 * folder: a scaled-down JPEG as thumbnail, a byte copy as original.
 */
package cn.jpush.im.android.api.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

/**
 * Only the picture's bounds are read when the content is built. The receiver's copy from
 * copyForReceiver starts with no local paths, so each download method makes its file on the first
 * call and hands that same file to later calls. Results reach the callback through postToMain,
 * with code 1 and a null file when the decode or write fails.
 */
public class ImageContent extends MessageContent {
    /**
     * Longest side of a thumbnail, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 200;

    private final File mRemoteFile;
    private final int mWidth;
    private final int mHeight;
    private String mLocalPath;
    private String mLocalThumbnailPath;

    public ImageContent(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        mRemoteFile = file;
        mWidth = options.outWidth;
        mHeight = options.outHeight;
        // The sender already has the picture, so its own file serves both sizes.
        mLocalPath = file.getAbsolutePath();
        mLocalThumbnailPath = mLocalPath;
    }

    private ImageContent(File remoteFile, int width, int height) {
        mRemoteFile = remoteFile;
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Null until the thumbnail has been downloaded.
     */
    public String getLocalThumbnailPath() {
        return mLocalThumbnailPath;
    }

    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        if (mLocalThumbnailPath == null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (Math.max(mWidth, mHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
                    options.inSampleSize *= 2;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(mRemoteFile.getAbsolutePath(), options);
                if (bitmap == null) {
                    throw new IOException("cannot decode " + mRemoteFile);
                }
                File file = new File(mediaDir(), "thumb_" + UUID.randomUUID() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                bitmap.recycle();
                mLocalThumbnailPath = file.getAbsolutePath();
            } catch (IOException e) {
                postToMain(() -> callback.onComplete(1, "download failed: " + e.getMessage(), null));
                return;
            }
        }
        File thumbnail = new File(mLocalThumbnailPath);
        postToMain(() -> callback.onComplete(0, "Success", thumbnail));
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        if (mLocalPath == null) {
            try {
                File file = new File(mediaDir(), "image_" + UUID.randomUUID() + "_" + mRemoteFile.getName());
                copyFile(mRemoteFile, file);
                mLocalPath = file.getAbsolutePath();
            } catch (IOException e) {
                postToMain(() -> callback.onComplete(1, "download failed: " + e.getMessage(), null));
                return;
            }
        }
        File origin = new File(mLocalPath);
        postToMain(() -> callback.onComplete(0, "Success", origin));
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    @Override
    public String toJson() {
        try {
            return new JSONObject().put("width", mWidth).put("height", mHeight)
                    .put("fname", mRemoteFile.getName()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MessageContent copyForReceiver() {
        return new ImageContent(mRemoteFile, mWidth, mHeight);
    }
}
