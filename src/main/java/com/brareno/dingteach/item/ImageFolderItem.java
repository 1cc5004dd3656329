/*
 * Row in the image picker's album folder list, showing the folder name, photo count, a
 * Glide-loaded cover and a selected mark. A tap hands the item to the ImageSelectorActivity found
 * through the view's context chain, and setSelected marks folders. The flag is only read in
 * onBind, so a change shows after the row is bound again.
 */
package com.brareno.dingteach.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.album.entity.AlbumItem;
import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.ImageSelectorActivity;
import com.brareno.util.$;

import java.util.Locale;

public class ImageFolderItem extends BaseItem {

    private final AlbumItem mAlbumItem;

    private boolean mSelected;

    public ImageFolderItem(AlbumItem albumItem) {
        mAlbumItem = albumItem;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView folderName = helper.findViewById(R.id.folder_name);
        folderName.setText(getAlbumItem().name);
        View line = helper.findViewById(R.id.line);
        line.setVisibility(position == adapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
        TextView imageCount = helper.findViewById(R.id.image_count);
        // The count is formatted with the default locale; a folder of 12 photos shows 共12张.
        imageCount.setText(String.format(Locale.getDefault(), "共%d张", getAlbumItem().photos.size()));
        ImageView album = helper.findViewById(R.id.album);
        Glide.with(album).load(getAlbumItem().coverImageUri).into(album);
        View folderSelected = helper.findViewById(R.id.folder_selected);
        // INVISIBLE rather than GONE keeps the mark's space in the layout.
        folderSelected.setVisibility(mSelected ? View.VISIBLE : View.INVISIBLE);
        helper.getItemView().setOnClickListener(v -> {
            ImageSelectorActivity activity = $.fromContextChain(v.getContext(), ImageSelectorActivity.class);
            // If the context chain holds no ImageSelectorActivity, the tap does nothing.
            if (activity != null) {
                activity.onClickFolder(this);
            }
        });
    }

    public AlbumItem getAlbumItem() {
        return mAlbumItem;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_image_folder;
    }
}
