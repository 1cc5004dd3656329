/*
 * Grid cell showing one Photo loaded by Glide from its uri. A tap forwards the photo to the
 * ImageSelectorActivity found through the view's context chain, and does nothing if there is none.
 */
package com.brareno.dingteach.item;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brareno.album.entity.Photo;
import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ImageSelectorActivity;
import com.brareno.util.$;

public class ImageItem extends BaseItem {

    private final Photo mPhoto;

    public ImageItem(Photo photo) {
        mPhoto = photo;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        ImageView imageView = helper.findViewById(R.id.image);
        // Glide is tied to the ImageView, so the load follows that view's lifecycle and a rebind
        // replaces the earlier request.
        Glide.with(imageView).load(getPhoto().uri).into(imageView);
        helper.getItemView().setOnClickListener(v -> {
            ImageSelectorActivity activity = $.fromContextChain(v.getContext(), ImageSelectorActivity.class);
            if (activity != null) {
                activity.onClickImage(getPhoto());
            }
        });
    }

    public Photo getPhoto() {
        return mPhoto;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_image_grid;
    }
}
