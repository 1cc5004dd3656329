/*
 * Dialog offering two ways to get an image and report its path through OnAvatarSelectedListener.
 * The album button opens ImageSelectorActivity. The camera button captures into a cache file and
 * then passes that file to ImageClipActivity. Both routes end in onActivityResult, which reads the
 * path with ImageSelectorActivity.getData, hands it to the listener and dismisses. open attaches
 * the listener and refuses to show a second instance while one with the same tag exists.
 */
package com.brareno.dingteach.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.brareno.album.entity.Photo;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ImageClipActivity;
import com.brareno.dingteach.activity.ImageSelectorActivity;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.util.$;

import java.io.File;

public class ImageTaker extends ButterKnifeDialogFragment {
    public static final String TAG = "ImageSelector";

    /**
     * Distinct request codes let onActivityResult tell the album, camera and clip results apart.
     */
    private static final int REQUEST_IMAGE_SELECTOR = 0x0EE00;
    private static final int REQUEST_FROM_CAMERA = 0x0EE02;
    private static final int REQUEST_CLIP = 0x0EE03;
    /**
     * 头像选择回调
     */
    private OnAvatarSelectedListener mAvatarSelectedListener;
    /**
     * 添加图片路径：缓存
     */
    private File mAvatarTempFile;
    private String mImageData;

    @Override
    protected int getContentView() {
        return R.layout.dialog_image_taker;
    }

    // 获取图片缓存文件对象
    private static File getImageCacheFile(Context context) {
        // Uses the external cache when storage is mounted, otherwise the internal cache. The file
        // name is fixed, so every capture reuses the same file.
        File path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = context.getExternalCacheDir();
        } else {
            path = context.getCacheDir();
        }
        return new File(path, ".tem_avatar");
    }

    @OnClick(R.id.from_camera)
    protected void onFromCamera() {
        if (getActivity() == null)
            return;

        // The cache file is resolved once per dialog and reused for later captures.
        if (mAvatarTempFile == null)
            mAvatarTempFile = getImageCacheFile(getActivity());//获取缓存文件对象
        //删除原(先前)图片文件
        $.deleteFile(mAvatarTempFile);

        // Because the old file was deleted above, the exists check in onActivityResult passes only
        // if the camera wrote a new file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content URI from the FileProvider authority, with read and write
        // grants, rather than a raw file path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.brareno.dingteach.provider", mAvatarTempFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(intent, REQUEST_FROM_CAMERA);
    }

    @Override
    @OnClick(R.id.cancel)
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @OnClick(R.id.from_album)
    protected void onFromAlbum() {
        startActivityForResult(ImageSelectorActivity.createIntent(getContext()), REQUEST_IMAGE_SELECTOR);
    }

    /***
     * 打开图片选择器
     * @param fm                      fm
     * @param avatarSelectedListener  图片选择结果回调
     */
    public static void open(FragmentManager fm, OnAvatarSelectedListener avatarSelectedListener) {
        // Returns without showing if a fragment with TAG is already present, so repeated taps open
        // only one dialog.
        if (fm.findFragmentByTag(TAG) != null)
            return;//重复开启锁

        final ImageTaker taker;
        taker = new ImageTaker();
        taker.mAvatarSelectedListener = avatarSelectedListener;
        taker.show(fm, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Album picks and clipped camera shots both return their path through
        // ImageSelectorActivity.getData. A cancelled or data-less result leaves the dialog open.
        if ((requestCode == REQUEST_IMAGE_SELECTOR || requestCode == REQUEST_CLIP) && data != null && resultCode == Activity.RESULT_OK) {
            mImageData = ImageSelectorActivity.getData(data);
            $.error("==============================", "======mAvatarTempFile======11111========================" + mImageData);
            if (mAvatarSelectedListener != null && mImageData != null)
                mAvatarSelectedListener.onAvatarSelected(mImageData);
            // Dismisses even when there is no listener or the path is null.
            dismissAllowingStateLoss(); //销毁 dialog
        }
        // A capture is not reported directly. If the file exists, it goes to the clipper, whose
        // result comes back into this method as REQUEST_CLIP.
        if (requestCode == REQUEST_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
            if (mAvatarTempFile.exists()) {//再次确认是否存在拍摄的文件了呢
                $.error("==============================", "======mAvatarTempFile==============================");
                Intent intent = ImageClipActivity.createIntent(getActivity(), new Photo("", Uri.fromFile(mAvatarTempFile), "", 0L, 0, 0, 0L, ""));
                startActivityForResult(intent, REQUEST_CLIP);
            }
        }
    }

    /**
     * 图片选择结果回调接口
     */
    public interface OnAvatarSelectedListener {

        /**
         * 当头像选择完成
         *
         * @param avatar 头像 uri 地址
         */
        void onAvatarSelected(String avatar);
    }
}
