/*
 * Shows lesson media as a horizontal snapping list under a large preview image, and lets the user
 * toggle each item's selection. open either shows a new imager with the given list, start index
 * and listener, or dismisses the one already registered under the same tag. On view creation the
 * preview loads the item at the start index and the list scrolls there. Tapping an item's content
 * swaps the preview; tapping its check box flips the item's selected flag and reports it to the
 * listener. The back key is swallowed and outside touches do not cancel, so the close button is
 * the way out.
 */
package com.brareno.dingteach.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brareno.baseadapter.BaseQuickAdapter;
import com.brareno.baseadapter.viewholder.BaseViewHolder;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.mvp.modal.LessonMedia;

import java.util.ArrayList;
import java.util.List;

public class LessonImager extends ButterKnifeDialogFragment {

    private static final String KEY_PART = "key-part";

    @BindView(R.id.player_panel)        AppCompatImageView mImage;
    @BindView(R.id.media_player_recyclerqqqq) RecyclerView   mRecycler;

    /**
     * Assigned by reference in open, so the MediasBean objects are shared with the caller and
     * setSelect in the adapter changes the caller's items too.
     */
    ArrayList<LessonMedia.MediasBean> mList = new ArrayList<>();
    private OnMediaSelectedListener mOnMediaSelectedListener;
    private ArrayList<LessonMedia.MediasBean>          mSelectMedia;

    /**
     * Must be a valid index into mList. onDidCreateView reads mList.get(mIndex), so an out-of-range
     * index throws. An empty list, as after recreation, closes the dialog instead.
     */
    private int mIndex = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSelectMedia = new ArrayList<>();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so back never closes the dialog; other keys
                // keep their default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public static void open(FragmentManager manager,
                            ArrayList<LessonMedia.MediasBean> lessonParts,
                            int index,
                            OnMediaSelectedListener onPartSelectedListener) {

        // Lookup and show use the same tag, so calling open while an imager is showing closes it
        // instead of opening a second one.
        LessonImager imager = fromFragmentManager(manager, "LessonImager", LessonImager.class);
        if (imager == null) {
            imager = new LessonImager();

            // These fields are set only here and not saved in the arguments, so a recreated imager
            // starts with an empty list and closes itself in onDidCreateView.
            imager.mList = lessonParts;
            imager.mIndex = index;
            imager.mOnMediaSelectedListener = onPartSelectedListener;
            imager.show(manager, "LessonImager");

        } else {
            imager.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDidCreateView(View view, @Nullable Bundle savedInstanceState) {
        super.onDidCreateView(view, savedInstanceState);
        if (mList.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }

        // With five media and index 2, the third URL loads into the preview and the list scrolls
        // so that item is in view.
        Glide.with(this).load(mList.get(mIndex).getUrl()).into(mImage);
        mRecycler.setAdapter(new MediaAdapter(mList));
        mRecycler.scrollToPosition(mIndex);
        // The helper makes each fling settle with one item centred.
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(mRecycler);
    }

    // Scales each visible child down the farther it sits from the horizontal centre
    private final Runnable mCheckChild = () -> {
        float centralX =  mRecycler.getMeasuredWidth() * 0.5f;
        float distance = (float) (mRecycler.getMeasuredWidth() * 0.9);


        for(int i = 0, n = mRecycler.getChildCount(); i < n; i++){
            View child = mRecycler.getChildAt(i);

            float childCentralX = (child.getLeft() + child.getRight()) * 0.5f;
            float radio = Math.abs(childCentralX - centralX) / distance;
            if(radio >= 1){
                radio = 0.85f;
            }else {
                radio = 1 - radio * 0.15f;
            }

            child.setScaleX(radio);
            child.setScaleY(radio);
        }
    };

    @OnClick(R.id.cloas)
    public void onClose() {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getContentView() {
        return R.layout.lesson_imager;
    }

    public interface OnMediaSelectedListener {

        void onMediaSelected(LessonMedia.MediasBean mediasBean);
    }

    class MediaAdapter extends BaseQuickAdapter<LessonMedia.MediasBean, BaseViewHolder> {

        public MediaAdapter(List<LessonMedia.MediasBean> list) {
            super(R.layout.item_recycler_imager, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, LessonMedia.MediasBean item) {
            helper
                    .setText(R.id.lesson_media_name, item.getName())
                    .setChecked(R.id.lesson_check, item.isSelect())
                    .setText(R.id.lesson_media_use, "使用" + item.getTotalUsed() + "次")
                    .setOnClickListener(R.id.lesson_check, v -> {
                        // Flips the flag, writes the same object back at its adapter position,
                        // redraws every row, and then hands the item with its new state to the
                        // listener.
                        item.setSelect(!item.isSelect());
                        getData().set(helper.getAdapterPosition(), item);
                        notifyDataSetChanged();
                        mOnMediaSelectedListener.onMediaSelected(item);
                    })
                    .setOnClickListener(R.id.content, v -> {
                        // Changes only the preview and leaves the selection flag untouched.
                        Glide.with(v.getContext()).load(item.getUrl()).into(mImage);
                    });
        }
    }
}
