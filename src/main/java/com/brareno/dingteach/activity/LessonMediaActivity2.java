/*
 * Lets the user browse a lesson point's media in swipeable pages and pick which items to use, then
 * hands the picks to a selection screen. onCreate reads the chosen ids from the LessonPoint or one
 * of its test questions and asks LessonMediaPresenter for media. The view callbacks turn each
 * answer into pages grouped by type and fill in the selected beans. Selection lives in two
 * parallel lists: mSelectMedia holds beans and mSelectMedias holds ids. Row clicks, the image
 * viewer callback and bus events all change these lists. One shared VideoView is moved into
 * whichever audio or video row is played, and it is released whenever the page changes.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.baseadapter.BaseMultiItemQuickAdapter;
import com.brareno.baseadapter.BaseQuickAdapter;
import com.brareno.baseadapter.viewholder.BaseViewHolder;
import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.EventListener;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.LessonImager;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.helper.videocontroller.StandardVideoController;
import com.brareno.dingteach.helper.videocontroller.component.CompleteView;
import com.brareno.dingteach.helper.videocontroller.component.ErrorView;
import com.brareno.dingteach.helper.videocontroller.component.PrepareView;
import com.brareno.dingteach.helper.videocontroller.component.VodControlView;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonMedia;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.brareno.dingteach.mvp.modal.UnfinishLesson;
import com.brareno.dingteach.mvp.presenter.LessonMediaPresenter;
import com.brareno.dingteach.mvp.view.LessonMediaView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class LessonMediaActivity2 extends ButterKnifeActivity implements LessonMediaView, EventListener {

    /**
     * These keys name the extras that startLessonMedia writes and onCreate reads back. KEY_DATA
     * carries the parcelable LessonPoint.
     */
    private static final String KEY_DATA = "key-data";
    private static final String KEY_Id = "key-id";
    private static final String KEY_TYPE = "key-type";
    private static final String KEY_INDEX = "key-index";
    /**
     * onActivityResult only acts on results that carry this request code.
     */
    private static final int REQUEST_CODE_SELECTED = 546;
    @BindView(R.id.lesson_media_recycler)
    RecyclerView mMediaRecycler;
    @BindView(R.id.subtitle)
    AppCompatTextView subtitle;
    @BindView(R.id.subtitle_count)
    AppCompatTextView mSubtitleCount;
    LessonMediaPresenter mLessonMediaPresenter;
    ListMediaAdpater listMediaAdpater = new ListMediaAdpater();
    /**
     * Holds at most three groups, in video, image, audio order, and a group is added only if it is
     * non-empty. It is cleared and rebuilt on every responseLessonMedia.
     */
    List<List<LessonMedia.MediasBean>> mAllMedias;
    /**
     * Selected beans, kept in the same order as the ids in mSelectMedias, so an id's index finds
     * its bean.
     */
    private ArrayList<LessonMedia.MediasBean> mSelectMedia;
    /**
     * The first visible page as last seen by the scroll listener. It starts at 1, so a first
     * scroll that reports page 0 counts as a page change and releases the player.
     */
    private int mCurrentPosition = 1;
    protected CompleteView mCompleteView;
    protected ErrorView mErrorView;
    protected VodControlView mControlView;
    protected StandardVideoController mController;
    private LessonPoint mLessonPoint;
    private LessonDetail.TestQuestionsBean mLessonQuestion;
    /**
     * Selected media ids. The check boxes and the count label read this list, not the beans'
     * select flags.
     */
    ArrayList<String> mSelectMedias = new ArrayList<>();
    /**
     * Position of the playing row within its child adapter, or -1 when nothing plays. startPlay
     * compares against it.
     */
    protected int mCurPos = -1;
    protected int mLastPos = -1;
    /**
     * 0 takes the media ids from the LessonPoint. Any other value takes them from the test
     * question at mIndex.
     */
    private int mType = 0;
    private int mIndex = 0;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * One player shared by every row. It is added to the tapped row's container and removed again
     * on release.
     */
    protected VideoView mVideoView;

    /**
     * The caller gets a result only through onActivityResult here, which forwards the selection
     * screen's OK data.
     */
    public static void startLessonMedia(Activity context, String id, int type, LessonPoint point, int index, int requestCode) {
        Intent intent = new Intent(context, LessonMediaActivity2.class);
        intent.putExtra(KEY_Id, id).putExtra(KEY_TYPE, type).putExtra(KEY_INDEX, index).putExtra(KEY_DATA, point);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lesson_media2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images.clear();
        mLessonPoint = getIntent().getParcelableExtra(KEY_DATA);
        XEventBus.getDefault().register(this);
        String id = getIntent().getStringExtra(KEY_Id);
        mType = getIntent().getIntExtra(KEY_TYPE, 0);
        mIndex = getIntent().getIntExtra(KEY_INDEX, 0);
        mSelectMedia = new ArrayList<>();
        mAllMedias = new ArrayList<>();
        mSelectMedias.clear();
        // A horizontal layout with a LinearSnapHelper makes each group snap into view as a single
        // page.
        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mMediaRecycler.setLayoutManager(mLinearLayoutManager);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(mMediaRecycler);
        mMediaRecycler.setAdapter(listMediaAdpater);
        mLessonMediaPresenter = new LessonMediaPresenter(this);
        mMediaRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Rescales on every scroll step so the page nearest the center stays the largest.
                mCheckChild.run();
                int position = mLinearLayoutManager.findFirstVisibleItemPosition();
                // Any change of the first visible page stops playback, because the row holding the
                // player may be scrolling away.
                if (mCurrentPosition != position) {
                    releaseVideoView();
                    mCurrentPosition = position;
                }
                // The row at the first visible adapter position is looked up; a missing row is
                // skipped.
                View root = mLinearLayoutManager.findViewByPosition(position);
                if (root != null) {
                    GifImageView left = root.findViewById(R.id.lesson_media_left);
                    left.setImageResource(R.drawable.icon_media_left);
                    GifImageView right = root.findViewById(R.id.lesson_media_right);
                    right.setImageResource(R.drawable.icon_media_right);
                }
            }
        });
        // The loading indicator stays open until responseLessonMedia or responseFailure closes it.
        ResultIndicator.open(getSupportFragmentManager());
        mSelectMedias.clear();
        // Without a prepare id only the point's media are fetched. With one, a prepare query keyed
        // by that id is made instead.
        if (TextUtils.isEmpty(id)) {
            if (mType == 0) {
                // Empty tokens from split are skipped, so "a,,b" gives [a, b] and an empty
                // mediaIds string gives no ids.
                for (String item : mLessonPoint.getMediaIds().split(",")) {
                    if (!TextUtils.isEmpty(item)) mSelectMedias.add(item);
                }
            } else {
                // mIndex must be a valid index into the point's test question list, or get throws.
                mLessonQuestion = (LessonDetail.TestQuestionsBean) mLessonPoint.getTestQuestions().get(mIndex);
                for (String item : mLessonQuestion.getMediaIds().split(",")) {
                    if (!TextUtils.isEmpty(item)) mSelectMedias.add(item);
                }
            }
            mLessonMediaPresenter.findByPoint(String.valueOf(mLessonPoint.getPointId()));
        } else {
            if (mType == 0) {
                for (String item : mLessonPoint.getMediaIds().split(",")) {
                    if (!TextUtils.isEmpty(item)) mSelectMedias.add(item);
                }
                mLessonMediaPresenter.findByPreparePoint(id, String.valueOf(mLessonPoint.getPointId()));
            } else {
                mLessonQuestion = (LessonDetail.TestQuestionsBean) mLessonPoint.getTestQuestions().get(mIndex);
                for (String item : mLessonQuestion.getMediaIds().split(",")) {
                    if (!TextUtils.isEmpty(item)) mSelectMedias.add(item);
                }
                mLessonMediaPresenter.findByPrepareQuestion(id, String.valueOf(mLessonQuestion.get_id()));
            }
        }
        // Shows the number of chosen ids, or nothing when there are none.
        mSubtitleCount.setText("" + (mSelectMedias.size() == 0 ? "" : mSelectMedias != null ? mSelectMedias.size() : ""));
        // Must run before any row click, because startPlay and releaseVideoView use mVideoView and
        // mController.
        initVideoView();
    }

    /**
     * Image beans from the latest response. A new list replaces it on each response.
     */
    ArrayList<LessonMedia.MediasBean> images = new ArrayList<>();

    @Override
    public void responseLessonMedia(LessonMedia lessonMedia) {
        ResultIndicator.close(getSupportFragmentManager());
        List<LessonMedia.MediasBean> videos = new ArrayList<>();
        List<LessonMedia.MediasBean> audios = new ArrayList<>();
        images = new ArrayList<>();
        // Without a prepare id nothing filled mSelectMedia yet: one slot per chosen id.
        while (mSelectMedia.size() < mSelectMedias.size()) mSelectMedia.add(null);
        // Each server bean is copied into a new bean whose select flag comes from mSelectMedias.
        // Type 3 picks the video row layout in MultipleMediaAdapter.
        for (LessonMedia.MediasBean video : lessonMedia.getVideos()) {
            LessonMedia.MediasBean mediasBean = new LessonMedia.MediasBean(
                    video.getDuration(), video.getId(), video.getName(),
                    video.getTotalUsed(), video.getUrl(), mSelectMedias.contains(video.getId()),
                    3);
            // Replaces the entry at the index this id has in mSelectMedias.
            if (mSelectMedias.contains(video.getId()))
                mSelectMedia.set(mSelectMedias.indexOf(video.getId()), mediasBean);
            videos.add(mediasBean);
        }
        // Same copy for images, with type 1 for the image row layout.
        for (LessonMedia.MediasBean image : lessonMedia.getImgs()) {
            LessonMedia.MediasBean mediasBean = new LessonMedia.MediasBean(
                    image.getDuration(), image.getId(), image.getName(),
                    image.getTotalUsed(), image.getUrl(), mSelectMedias.contains(image.getId()),
                    1);
            if (mSelectMedias.contains(image.getId()))
                mSelectMedia.set(mSelectMedias.indexOf(image.getId()), mediasBean);
            images.add(mediasBean);
        }
        // Same copy for audio, with type 2 for the audio row layout.
        for (LessonMedia.MediasBean audio : lessonMedia.getAudios()) {
            LessonMedia.MediasBean mediasBean = new LessonMedia.MediasBean(
                    audio.getDuration(), audio.getId(), audio.getName(),
                    audio.getTotalUsed(), audio.getUrl(), mSelectMedias.contains(audio.getId()),
                    2);
            if (mSelectMedias.contains(audio.getId()))
                mSelectMedia.set(mSelectMedias.indexOf(audio.getId()), mediasBean);
            audios.add(mediasBean);
        }
        // Example: two videos, no images and one audio give two pages, videos first and audios
        // second.
        mAllMedias.clear();
        if (!videos.isEmpty())
            mAllMedias.add(videos);
        if (!images.isEmpty())
            mAllMedias.add(images);
        if (!audios.isEmpty())
            mAllMedias.add(audios);
        listMediaAdpater.setList(mAllMedias);
        // The heading is hidden when the response holds no media at all.
        subtitle.setVisibility(mAllMedias.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void responseLessonMedia(ArrayList<LessonMedia.MediasBean> mediasBeans) {

    }

    @Override
    public void responseLessonBind() {

    }

    @Override
    public void responseLessonBindMedia(ArrayList<LessonMedia.MediasBean> mediasBeans) {
        // The bound media replace the id list but are appended to the beans. Ids and beans keep
        // the same order.
        mSelectMedias.clear();
        for (LessonMedia.MediasBean item : mediasBeans) {
            mSelectMedia.add(item);
            mSelectMedias.add(item.getId());
        }
        mSubtitleCount.setText("" + (mSelectMedias.size() == 0 ? "" : mSelectMedias.size()));
        // Fetches the point's media again, so responseLessonMedia can swap each bound bean for a
        // fresh copy at the same index.
        mLessonMediaPresenter.findByPoint(mLessonPoint.getPointId());
    }

    @Override
    public void responseFailure(Throwable throwable) {
        // The loading indicator is closed before the warning opens, so only the warning shows.
        ResultIndicator.close(getSupportFragmentManager());
        ResultIndicator.openWarning(getSupportFragmentManager(), "加载失败");

    }

    @Override
    @OnClick(R.id.activity_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.lesson_media_save)
    public void onSubtitle() {
        // At least one selected bean is needed before the selection screen opens.
        if (mSelectMedia.size() == 0) {
            ResultIndicator.openWarning(getSupportFragmentManager(), "请先选择多媒体");
            return;
        }
        // Passes the current bean list. The answer comes back under REQUEST_CODE_SELECTED.
        LessonMediaSelectActivity.startLessonMediaSelect(this, mType, mLessonPoint, mIndex, mSelectMedia, REQUEST_CODE_SELECTED);
    }

    @Override
    public void unfinishPlans(UnfinishLesson unfinishLesson) {
        //  空实现
    }

    @Override
    public void registerMessage(Object event, int event_code) {
        // Only code 1109 changes state; code 36 is accepted and ignored.
        switch (event_code) {
            case 36:
                break;
            case 1109:
                // For this code the event must be an ArrayList of MediasBean, or the cast fails.
                // Both selection lists are rebuilt from it, in its order.
                ArrayList<LessonMedia.MediasBean> lessonMedias = (ArrayList<LessonMedia.MediasBean>) event;
                mSelectMedia.clear();
                mSelectMedia.addAll(lessonMedias);
                mSelectMedias.clear();
                for (LessonMedia.MediasBean item : lessonMedias) {
                    mSelectMedias.add(item.getId());
                }
                // Rebinding the pages creates new child adapters, so every check box reads the new
                // id list.
                listMediaAdpater.notifyDataSetChanged();
                mSubtitleCount.setText("" + (mSelectMedias.size() == 0 ? "" : mSelectMedias.size()));
                break;
        }
    }

    /**
     * Toggles the bean and its id separately. Bean membership uses MediasBean's equality. Example:
     * tapping an unselected "x" adds the bean and "x", and a second tap removes both.
     */
    void setSelectMedia(LessonMedia.MediasBean item) {
        if (mSelectMedia == null) mSelectMedia = new ArrayList<>();
        if (mSelectMedia.contains(item)) {
            mSelectMedia.remove(item);
        } else mSelectMedia.add(item);
        if (mSelectMedias.contains(item.getId())) {
            // remove is given a String, so it removes by value, not by index.
            mSelectMedias.remove(item.getId());
        } else mSelectMedias.add(item.getId());
        mSubtitleCount.setText("" + (mSelectMedias.size() == 0 ? "" : mSelectMedias.size()));
    }

    /**
     * Each page shows one group from mAllMedias, with arrow buttons to move one page either way.
     */
    class ListMediaAdpater extends BaseQuickAdapter<List<LessonMedia.MediasBean>, BaseViewHolder> {


        public ListMediaAdpater() {
            super(R.layout.adapter_lesson_media);
        }

        @Override
        protected void convert(BaseViewHolder helper, List<LessonMedia.MediasBean> item) {
            // 设置 recycler view adapter
            RecyclerView childRecycler = helper.getView(R.id.adapter_media_recycler);
            // A fresh child adapter is built on every bind, so a rebind always reflects the
            // current mSelectMedias.
            MultipleMediaAdapter multipleMediaAdapter = new MultipleMediaAdapter(item);
            childRecycler.setAdapter(multipleMediaAdapter);
            multipleMediaAdapter.notifyDataSetChanged();
            TextView mediaName = helper.getView(R.id.lesson_media_name);
            // Arrows are hidden at the ends: left on page 0, right on the last page, both when
            // there is a single group.
            helper.setGone(R.id.lesson_media_left, helper.getAdapterPosition() == 0 || getData().size() == 1)
                    .setGone(R.id.lesson_media_right, helper.getAdapterPosition() == getData().size() - 1 || getData().size() == 1)
                    .setOnClickListener(R.id.lesson_media_left, view -> {
                        // Moves one page back and stops any playback before the row leaves the
                        // screen.
                        mMediaRecycler.smoothScrollToPosition(helper.getAdapterPosition() - 1);
                        releaseVideoView();
                    }).setOnClickListener(R.id.lesson_media_right, view -> {
                mMediaRecycler.smoothScrollToPosition(helper.getAdapterPosition() + 1);
                releaseVideoView();
            });
            Drawable leftDrawable = null;
            // The heading is chosen by the group's item type: 3 video, 1 image, any other audio.
            if (item.get(0).getItemType() == 3) {
                mediaName.setText("视 频");
                leftDrawable = getSupportDrawable(R.drawable.icon_media_video);
                // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are
                // set here from the bitmap size.
                if (leftDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) leftDrawable).getBitmap();
                    leftDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            } else if (item.get(0).getItemType() == 1) {
                mediaName.setText("图 片");
                leftDrawable = getSupportDrawable(R.drawable.icon_media_img);
                if (leftDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) leftDrawable).getBitmap();
                    leftDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            } else {
                mediaName.setText("音 频");
                leftDrawable = getSupportDrawable(R.drawable.icon_media_audio);
                if (leftDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) leftDrawable).getBitmap();
                    leftDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }
            TextViewCompat.setCompoundDrawablesRelative(mediaName, leftDrawable, null, null, null);

            // When a row holding the player scrolls out, playback stops unless the player is
            // fullscreen.
            childRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    FrameLayout videoContainer = view.findViewById(R.id.player_container);
                    // Rows without a player container, such as images, are ignored.
                    if (videoContainer == null) return;
                    View v = videoContainer.getChildAt(0);
                    if (v != null && v == mVideoView) {
                        if (!mVideoView.isFullScreen()) {
                            releaseVideoView();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the items of one group, with the row layout chosen by item type. It also handles
     * selection, the image viewer and starting playback.
     */
    class MultipleMediaAdapter extends BaseMultiItemQuickAdapter<LessonMedia.MediasBean, BaseViewHolder> {
        List<LessonMedia.MediasBean> mDatas = new ArrayList<>();

        public MultipleMediaAdapter(List<LessonMedia.MediasBean> data) {
            super(data);
            // Keeps the same list reference that the adapter shows, so the click handlers can
            // replace entries in place.
            mDatas = data;
            // These type ids must match the ones responseLessonMedia assigns: 1 image, 2 audio, 3
            // video.
            addItemType(1, R.layout.item_lesson_media_image);
            addItemType(2, R.layout.item_lesson_media_audio);
            addItemType(3, R.layout.item_lesson_media_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, LessonMedia.MediasBean item) {
            // setText 设置使用次数
            helper.setText(R.id.lesson_media_use, "使用" + item.getTotalUsed() + "次")
                    .setText(R.id.lesson_media_name, item.getName())
                    .setChecked(R.id.lesson_check, mSelectMedias.contains(item.getId()))
                    .setOnClickListener(R.id.lesson_media_name, view -> {
                        // Flips the bean's flag, toggles both selection lists, then redraws the
                        // whole group.
                        item.setSelect(!item.isSelect());
                        setSelectMedia(item);
                        mDatas.set(helper.getAdapterPosition(), item);
                        notifyDataSetChanged();
                    });
            switch (helper.getItemViewType()) {
                case 1:
                    helper.setGlideImageRes(R.id.lesson_media_image, item.getUrl());
                    // Filled at click time with the group's image beans. Since a group holds only
                    // one type, the adapter position is also the index in this list.
                    ArrayList<LessonMedia.MediasBean> dis = new ArrayList<>();
                    helper.setOnClickListener(R.id.lesson_media_image, v -> {
                        dis.clear();
                        for (LessonMedia.MediasBean mediasBean : getData()) {
                            if(mediasBean.getItemType() == 1) dis.add(mediasBean);
                        }
                        // The viewer's callback toggles the returned bean. indexOf needs that bean
                        // to be in this group, or set gets -1 and throws.
                        LessonImager.open(getSupportFragmentManager(), dis, helper.getAdapterPosition(), item1 -> {
                            setSelectMedia(item1);
                            mDatas.set(mDatas.indexOf(item1), item1);
                            notifyDataSetChanged();
                            notifyDataSetChanged();
                        });
                    });
                    break;
                case 2:
                    // Pads with spaces, so 125 seconds shows as " 2' 5\"".
                    helper.setText(R.id.play_time, String.format(Locale.ENGLISH, "%2d'%2d\"", item.getDuration() / 60, item.getDuration() % 60))
                            .setOnClickListener(R.id.player_view, view -> {
                                // The previous audio row's bar is reset and unhooked, so only the
                                // new row shows progress.
                                if (mControlView.getProgressBar() != null) {
                                    mControlView.getProgressBar().setProgress(0);
                                    mControlView.setProgressBar(null);
                                }
                                releaseVideoView();
                                // The bar is attached after releaseVideoView, because release
                                // removes mControlView from the controller.
                                mControlView.setProgressBar(helper.getView(R.id.player_view));
                                mController.addControlComponent(mControlView);
                                startPlay(helper.getAdapterPosition(), item, helper.getView(R.id.player_container), helper.getView(R.id.prepare_view));
                            });
                    break;
                case 3:
                    // Pads with zeros, so 125 seconds shows as "02:05". Durations of 100 minutes
                    // or more widen the minutes field.
                    helper.setText(R.id.lesson_media_time, String.format(Locale.ENGLISH, "%02d:%02d", item.getDuration() / 60, item.getDuration() % 60))
                            .setOnClickListener(R.id.prepare_view, view -> {
                                // Videos use no row progress bar, so an audio row's bar is
                                // reset to 0 and unhooked first.
                                if (mControlView.getProgressBar() != null) {
                                    mControlView.getProgressBar().setProgress(0);
                                    mControlView.setProgressBar(null);
                                }
                                releaseVideoView();
                                mController.addControlComponent(mControlView);
                                startPlay(helper.getAdapterPosition(), item, helper.getView(R.id.player_container), helper.getView(R.id.prepare_view));
                            });
                    break;
            }
        }
    }

    /**
     * Builds the shared player and its controller once. The error and complete views stay attached
     * for the activity's life, while mControlView is added per play.
     */
    protected void initVideoView() {
        mVideoView = new VideoView(this);
        mVideoView.setPlayerBackgroundColor(-1);
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoViewManager释放，重置状态
                if (playState == VideoView.STATE_IDLE) {
                    removePlayerFormParent();
                    mLastPos = mCurPos;
                    mCurPos = -1;
                }
            }
        });

        mController = new StandardVideoController(this);
        mControlView = new VodControlView(this);
        mErrorView = new ErrorView(this);
        mController.addControlComponent(mErrorView);
        mCompleteView = new CompleteView(this);
        mController.addControlComponent(mCompleteView);
        mController.setEnableOrientation(true);
        mVideoView.setVideoController(mController);
    }

    /**
     * Only a FrameLayout parent is handled, which matches the rows' player containers.
     */
    private void removePlayerFormParent() {
        ViewParent parent = mVideoView.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mVideoView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player follows the activity's lifecycle: it resumes and pauses with it.
        mVideoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    protected void startPlay(int pos, LessonMedia.MediasBean bean, FrameLayout frameLayout, PrepareView prepareView) {
        // Tapping the row that is already playing does nothing, because mCurPos still equals pos.
        if (mCurPos == pos) return;
        mVideoView.setUrl(bean.getUrl());
        mController.addControlComponent(prepareView, true);
        // Index 0 puts the player beneath the container's other children, such as the prepare
        // view.
        frameLayout.addView(mVideoView, 0);
        // Registered under "LIST" so onDestroy can find and remove it.
        VideoViewManager.instance().add(mVideoView, "LIST");
        mVideoView.start();
        mCurPos = pos;
    }

    private void releaseVideoView() {
        // Returns early if initVideoView has not run yet.
        if (mVideoView == null) return;
        mVideoView.release();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        // Restores portrait, which the controller may have changed since orientation handling is
        // enabled.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        removePlayerFormParent();
        mController.removeControlComponent(mControlView);
        // Resetting to -1 lets the same row start again after a release.
        mCurPos = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer from the selection screen matters. Its data becomes this activity's
        // result and the activity closes.
        if (requestCode == REQUEST_CODE_SELECTED && resultCode == RESULT_OK) {
            if (data != null) setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 按 item 距中心的距离设置缩放
     */
    private final Runnable mCheckChild = () -> {
        // Example: width 1000 gives center 500 and reach 900. A child centered at 950 gets 450/900
        // = 0.5, so its scale is 1 - 0.075 = 0.925.
        float width = mMediaRecycler.getMeasuredWidth();
        float center = width * 0.5f;
        float zoomUpDistance = (float) (width * 0.90);
        int childCount = mMediaRecycler.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mMediaRecycler.getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) * 0.5f;
            float scale = Math.abs(childCenter - center) / zoomUpDistance;
            // Children 90% of the width or more away from the center stay at 0.85. A centered
            // child stays at full size.
            float value = scale >= 1 ? 0.85f : 1 - scale * 0.15f;
            child.setScaleX(value);
            child.setScaleY(value);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further bus events from reaching this destroyed activity.
        XEventBus.getDefault().unregister(this);
        mVideoView.release();
        // The entry is removed only if the manager still holds this player under "LIST".
        if (VideoViewManager.instance().get("LIST") == mVideoView) VideoViewManager.instance().remove("LIST");
    }
}
