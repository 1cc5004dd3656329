/*
 * Shows an image message as a thumbnail sized from the image's own width and height. onBind fixes
 * the ImageView's constraint width and aspect ratio, then shows the local thumbnail with Glide or
 * starts a thumbnail download whose callback refreshes the adapter so the next bind finds the
 * file. Tapping downloads the full image behind a progress indicator and opens it in a viewer.
 */
package com.brareno.dingteach.item.im;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseApplication;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.util.$;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageItem extends MessageItem<ImageContent> {

    ImageItem(Message message) {
        super(message);
    }

    @Override
    protected int getItemLayout() {
        return isSend() ? R.layout.item_chat_image_send : R.layout.item_chat_image;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        super.onBind(adapter, helper, position);

        // Only received messages are marked read, once, and the result of that call is ignored.
        if (!isSend()) {
            if (!getMessage().haveRead())
                getMessage().setHaveRead(new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                    }
                });
        }

        ImageView imageView = helper.findViewById(R.id.image);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();

        // Widths between half and twice the height use the true ratio; narrower or wider images
        // get a fixed width share, with the displayed ratio clamped to 3:1 or 1:3.
        float width = getContent().getWidth(), height = getContent().getHeight();
        float ratio = width / height;
        if (ratio < 0.5f || ratio > 2f) {

            // 宽高比超过 2:1 或 1:2 时，限制显示宽度，并把比例限制在 3:1 到 1:3 之间
            params.dimensionRatio = $.format("%f:%f", width, height);
            // Wide image: 900x300 (ratio 3) keeps "900:300" at 60% width, while 1000x200 (ratio 5)
            // is clamped to "3:1".
            if (width > height) {
                params.matchConstraintPercentWidth = .6f;
                if (ratio > 3f)
                    params.dimensionRatio = "3:1";
            } else {
                // Tall image: 200x1000 (ratio 0.2) gets 20% width and is clamped to "1:3".
                params.matchConstraintPercentWidth = .2f;
                if (ratio < 1f / 3f)
                    params.dimensionRatio = "1:3";
            }
        } else {
            if (width > height) {
                params.matchConstraintPercentWidth = .5f;
            } else {
                // Tall images within range shrink with their ratio, so 600x800 gets 0.5 x 0.75 =
                // 37.5% width while a wide image stays at 50%.
                params.matchConstraintPercentWidth = .5f * width / height;
            }
            params.dimensionRatio = $.format("%f:%f", width, height);
        }
        imageView.setLayoutParams(params);

        View loading = helper.findViewById(R.id.loading);
        // A null local path means the thumbnail is not on disk yet; the loading view stays visible
        // until the download callback triggers a rebind.
        String filePath = getContent().getLocalThumbnailPath();
        if (filePath != null) {
            loading.setVisibility(View.GONE);
            Glide.with(imageView).applyDefaultRequestOptions(RequestOptions.noTransformation()).load(filePath).into(imageView);
        } else {
            loading.setVisibility(View.VISIBLE);
            getContent().downloadThumbnailImage(getMessage(), new DownloadCallback((BaseRecyclerAdapter) adapter));
        }
    }

    @Override
    protected void onClickContent(BaseRecyclerAdapter adapter, View view, int position, int x, int y) {
        super.onClickContent(adapter, view, position, x, y);

        // Nothing opens when no FragmentActivity is found along the view's context chain.
        final FragmentActivity activity = $.fromContextChain(view.getContext(), FragmentActivity.class);
        if (activity != null) {
            ResultIndicator.open(activity.getSupportFragmentManager());
            getContent().downloadOriginImage(getMessage(), new DownloadCompletionCallback() {
                @Override
                public void onComplete(int i, String s, File file) {
                    // The indicator is closed whatever the result, and the viewer opens only when
                    // the status code is 0 and a file came back.
                    ResultIndicator.close(activity.getSupportFragmentManager());
                    if (i == 0 && file != null)
                        ImageViewer.create(activity.getSupportFragmentManager(), file.getAbsolutePath());
                }
            });
        }
    }

    /**
     * Holds the adapter only weakly, so a pending thumbnail download does not keep a discarded
     * list alive.
     */
    private static class DownloadCallback extends DownloadCompletionCallback {
        private final WeakReference<BaseRecyclerAdapter> mAdapterWeakRef;

        private DownloadCallback(BaseRecyclerAdapter adapter) {
            mAdapterWeakRef = new WeakReference<>(adapter);
        }

        @Override
        public void onComplete(int i, String s, File file) {
            BaseRecyclerAdapter adapter = mAdapterWeakRef.get();
            if (adapter != null) {
                // Redraws every row so the item re-binds and finds its local thumbnail; if the
                // adapter is already gone, the download result is dropped.
                BaseApplication.post(adapter::notifyDataSetChanged);
            }
        }
    }
}
