/*
 * List row that loads the image at a path or URL into a photo view with the helper's Glide loader,
 * and forwards taps on that view to an optional listener. A null listener makes the tap do
 * nothing.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class ImageViewerItem extends BaseItem {

    private String mPathUrl;
    private onClickListener mClickListener;

    public ImageViewerItem(String pathUrl, onClickListener listener) {
        this.mPathUrl = pathUrl;
        this.mClickListener = listener;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        helper.setGlideImageRes(R.id.photo_view, mPathUrl)
                .addOnClickListener(R.id.photo_view, view -> {
                    if (mClickListener != null) {
                        mClickListener.onClick();
                    }
                });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_image_viewer;
    }

    /**
     * Callback with no arguments: the item keeps its path to itself, so the receiver learns only
     * that the image was tapped.
     */
    public interface onClickListener{
        void onClick();
    }
}
