/*
 * Row showing one lesson media image: it hands the URL of a LessonMedia.MediasBean to
 * helper.setGlideImageRes for the lesson_media_name view in item_recycler_imager.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.LessonMedia;

public class ImageItemMedia extends BaseItem {

    /**
     * Set once in the constructor and read on each bind.
     */
    private LessonMedia.MediasBean mMediasBean;

    public ImageItemMedia(LessonMedia.MediasBean mediasBean) {
        mMediasBean = mediasBean;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        helper.setGlideImageRes(R.id.lesson_media_name, mMediasBean.getUrl());
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_recycler_imager;
    }
}
