/*
 * Shows one page-part image in a list row by decoding the image file at the stored path on each
 * bind.
 */
package com.brareno.dingteach.item;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class TeachingPlanPartItem extends BaseItem {

    private float mRatio;
    private String mPartImageFile = null;

    private TeachingPlanPartItem(String partImageFile, float ratio) {
        mPartImageFile = partImageFile;
        mRatio = ratio;
    }

    @Override
    protected void onBind(BaseAdapter mAdapter, Helper helper, int position) {
        ImageView imageView = helper.findViewById(R.id.image);
        // createFromPath gives null when the file cannot be decoded, and setting null leaves the
        // view with no image.
        Drawable drawable = Drawable.createFromPath(mPartImageFile);
        imageView.setImageDrawable(drawable);
    }


    public static TeachingPlanPartItem createItem(String partImageFile,float ratio) {
        return new TeachingPlanPartItem(partImageFile,ratio);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_teaching_plan_part;
    }

}
