/*
 * Shows a list of lesson media passed in by Intent, with items of type 1, 2 and 3 using the image,
 * audio and video row layouts. It keeps a per-type count in three header labels and lets the user
 * delete and reorder rows. Audio and video rows play inline through one shared VideoView that
 * moves between row containers. Callers launch it with startLessonMediaSelect. After the user
 * confirms, they read the result Intent with getSelectMedia plus getSelectQuestion or
 * getSelectPoint. Pressing back instead posts the current list on XEventBus with code 1109.
 */
package com.brareno.dingteach.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.baseadapter.BaseMultiItemQuickAdapter;
import com.brareno.baseadapter.viewholder.BaseViewHolder;
import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.dialog.ConfirmIndicator;
import com.brareno.dingteach.dialog.ImageViewer;
import com.brareno.dingteach.helper.videocontroller.StandardVideoController;
import com.brareno.dingteach.helper.videocontroller.component.CompleteView;
import com.brareno.dingteach.helper.videocontroller.component.ErrorView;
import com.brareno.dingteach.helper.videocontroller.component.PrepareView;
import com.brareno.dingteach.helper.videocontroller.component.VodControlView;
import com.brareno.dingteach.mvp.modal.LessonDetail;
import com.brareno.dingteach.mvp.modal.LessonMedia;
import com.brareno.dingteach.mvp.modal.LessonPoint;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LessonMediaSelectActivity extends ButterKnifeActivity {
  private static final String ARG_PARAM = "media_select";
  private static final String ARG_PARAM_INDEX = "index";
  private static final String ARG_PARAM_TYPE = "media_type";
  private static final String ARG_PARAM_QUESTION = "media_question";
  private static final String ARG_PARAM_POINT = "point";

  /**
   * Key for the result list that getSelectMedia reads back.
   */
  private static final String KEY_DATA = "key-data";

  @BindView(R.id.lesson_media_video) AppCompatTextView mVideoTv;
  @BindView(R.id.lesson_media_image) AppCompatTextView mImageTv;
  @BindView(R.id.lesson_media_audio) AppCompatTextView mAudioTv;
  @BindView(R.id.lesson_media_recycler) RecyclerView mRecycler;

  MultipleMediaAdapter mMediaAdapter;

  protected VideoView mVideoView;
  private int mCurrentPosition = 1;
  protected CompleteView mCompleteView;
  protected ErrorView mErrorView;
  protected StandardVideoController mController;
  protected VodControlView mControlView;
  /**
   * Adapter position of the row now playing, with -1 meaning none. startPlay compares against it
   * to ignore repeat taps.
   */
  protected int mCurPos = -1;
  protected int mLastPos = -1;

  /**
   * Per-type counts shown in the header labels, kept in step with deletions in the adapter.
   */
  int imageCount = 0;
  int videoCount = 0;
  int audioCount = 0;

  @Override protected int getLayoutResource() {
    return R.layout.activity_lesson_media_select;
  }

  public static void startLessonMediaSelect(Activity activity, int type, LessonPoint point, int index, ArrayList<LessonMedia.MediasBean> params, final int requestId) {
    Intent intent = new Intent(activity, LessonMediaSelectActivity.class);
    // The list travels as a Parcelable ArrayList, so onCreate and the result Intent both rely on
    // that extra being present.
    activity.startActivityForResult(intent.putExtra(ARG_PARAM_TYPE, type)
                                          .putExtra(ARG_PARAM_INDEX, index)
                                          .putExtra(ARG_PARAM_POINT, point)
                                          .putParcelableArrayListExtra(ARG_PARAM, params), requestId);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mLessonPoint = getIntent().getParcelableExtra(ARG_PARAM_POINT);
    mType = getIntent().getIntExtra(ARG_PARAM_TYPE, 0);
    mIndex = getIntent().getIntExtra(ARG_PARAM_INDEX, 0);
    ArrayList<LessonMedia.MediasBean> list = getIntent().getParcelableArrayListExtra(ARG_PARAM);

    // Tallies items by type, so types other than 1, 2 and 3 add to no counter. For example, [1, 3,
    // 3] gives image 1, video 2 and audio 0.
    for (LessonMedia.MediasBean bean : list) {
      if (bean.getItemType() == 1) {
        imageCount++;
      } else if (bean.getItemType() == 3) {
        videoCount++;
      } else if (bean.getItemType() == 2) {
        audioCount++;
      }
    }
    mImageTv.setText(imageCount + "");
    mVideoTv.setText(videoCount + "");
    mAudioTv.setText(audioCount + "");

    mMediaAdapter = new MultipleMediaAdapter(list);
    mRecycler.setAdapter(mMediaAdapter);

    // For type 1, the result carries the question at mIndex from the point's test questions. For
    // any other type, it carries the point itself.
    if (mType == 1) {
      mLessonQuestion = mLessonPoint.getTestQuestions().get(mIndex);
    }

    // The player is created after the adapter, but rows only use it once tapped.
    initVideoView();
  }

  @Override @OnClick(R.id.back)
  public void onBackPressed() {
    super.onBackPressed();

    ArrayList<LessonMedia.MediasBean> list = (ArrayList<LessonMedia.MediasBean>) mMediaAdapter.getData();
    // Sends the list in its current order, including deletions and swaps, without the confirmation
    // that onSubtitle asks for.
    XEventBus.getDefault().post(list, 1109);
    finish();
  }

  @OnClick(R.id.subtitle) public void onSubtitle() {
    // Asks whether to save the selected media. Only the confirm choice sets a result and closes;
    // cancel leaves the screen open.
    ConfirmIndicator.open(getSupportFragmentManager(), "确定保存已选的多媒体吗？", R.string.confirm, R.string.cancel, which -> {
      if (which == R.string.confirm) {
        ArrayList<LessonMedia.MediasBean> list = (ArrayList<LessonMedia.MediasBean>) mMediaAdapter.getData();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(KEY_DATA, list);
        // Stores the question or the point, but never both, matching the choice made in onCreate.
        if (mType == 1) {
          intent.putExtra(ARG_PARAM_QUESTION, mLessonQuestion);
        } else {
          intent.putExtra(ARG_PARAM_POINT, mLessonPoint);
        }
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  /**
   * Builds the single VideoView and controller that every row shares. The error and complete
   * components are attached once here, while the control view and prepare view are attached per
   * play.
   */
  protected void initVideoView() {
    mVideoView = new VideoView(this);

    mVideoView.setPlayerBackgroundColor(Color.WHITE);
    mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
      @Override public void onPlayStateChanged(int playState) {
        // When idle, the player leaves its row and mCurPos resets to -1, so tapping the same row
        // again passes the check in startPlay.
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

    // Lets the controller change orientation, which is why releaseVideoView resets the requested
    // orientation.
    mController.setEnableOrientation(true);

    //设置控制器
    mVideoView.setVideoController(mController);
  }

  /**
   * Detaches the player only when its parent is a FrameLayout. Any other parent leaves it
   * attached.
   */
  private void removePlayerFormParent() {
    ViewParent parent = mVideoView.getParent();
    if (parent instanceof FrameLayout) {
      ((FrameLayout) parent).removeView(mVideoView);
    }
  }

  /**
   * Forwards the activity lifecycle so playback pauses and resumes with the screen.
   */
  @Override public void onResume() {
    super.onResume();
    mVideoView.resume();
  }

  @Override public void onPause() {
    super.onPause();
    mVideoView.pause();
  }

  @Override protected void onDestroy() {
    // Releases the player before dropping the "LIST" tag that startPlay registered.
    releaseVideoView();
    VideoViewManager.instance().remove("LIST");
    super.onDestroy();
  }

  /**
   * Needs the player detached from any earlier container, which releaseVideoView does, because
   * adding a view that already has a parent throws.
   */
  protected void startPlay(int position, LessonMedia.MediasBean bean, FrameLayout container, PrepareView mPrepareView) {
    if (mCurPos == position) return;

    mVideoView.setUrl(bean.getUrl()); //设置视频地址

    mController.addControlComponent(mPrepareView, true);
    // Index 0 places the player beneath the container's other children.
    container.addView(mVideoView, 0);

    VideoViewManager.instance().add(mVideoView, "LIST");
    mVideoView.start();
    mCurPos = position;
  }

  public static ArrayList<LessonMedia.MediasBean> getSelectMedia(Intent data) {
    return data.getParcelableArrayListExtra(KEY_DATA);
  }

  LessonPoint mLessonPoint;
  LessonDetail.TestQuestionsBean mLessonQuestion;
  private int mIndex = 0;
  private int mType = 0;

  /**
   * Returns non-null only for a result saved when the type was 1.
   */
  public static LessonDetail.TestQuestionsBean getSelectQuestion(Intent data) {
    return data.getParcelableExtra(ARG_PARAM_QUESTION);
  }

  /**
   * Returns the point only for a result saved with a type other than 1.
   */
  public static LessonPoint getSelectPoint(Intent data) {
    return data.getParcelableExtra(ARG_PARAM_POINT);
  }

  private void releaseVideoView() {
    if (mVideoView == null) return;
    mVideoView.release();
    // Leaves full screen and undoes any rotation the controller applied before detaching. Unlike
    // the idle path, it does not update mLastPos.
    if (mVideoView.isFullScreen()) {
      mVideoView.stopFullScreen();
    }
    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    removePlayerFormParent();
    // Removes the per-play control view so the next tap can add it again without a duplicate.
    mController.removeControlComponent(mControlView);
    mCurPos = -1;
  }

  class MultipleMediaAdapter extends BaseMultiItemQuickAdapter<LessonMedia.MediasBean, BaseViewHolder> {

    /**
     * Registers one layout per item type, and the item's getItemType picks the layout for each
     * row.
     */
    public MultipleMediaAdapter(List<LessonMedia.MediasBean> data) {
      super(data);

      addItemType(1, R.layout.item_lesson_media_image);
      addItemType(2, R.layout.item_lesson_media_audio);
      addItemType(3, R.layout.item_lesson_media_video);
    }

    @Override protected void convert(BaseViewHolder holder, LessonMedia.MediasBean item) {
      // Numbers rows from 1 and hides the up arrow on the first row and the down arrow on the
      // last. This keeps every swap in range: with three rows, row 0 can only move down and row 2
      // only up.
      holder.setText(R.id.lesson_media_name, item.getName())
              .setText(R.id.lesson_media_num, (holder.getAdapterPosition() + 1) + "")
              .setVisible(R.id.lesson_check, false)
              .setVisible(R.id.lesson_media_controllor_up, holder.getAdapterPosition() != 0)
              .setVisible(R.id.lesson_media_controllor_down, holder.getAdapterPosition() != getData().size() - 1)
              .setVisible(R.id.lesson_media_num, true)
              .setVisible(R.id.lesson_media_use, false)
              .setVisible(R.id.lesson_media_controllor, true)
              .setOnClickListener(R.id.lesson_media_controllor_del, v -> {
                ConfirmIndicator.open(getSupportFragmentManager(), "确定删除此多媒体吗？", R.string.confirm, R.string.cancel, which -> {
                  if (which == R.string.confirm) {
                    // Lowers the counter for the deleted item's type and refreshes all three
                    // labels, so the headers match the list.
                    if (item.getItemType() == 1) {
                      imageCount--;
                    } else if (item.getItemType() == 3) {
                      videoCount--;
                    } else if (item.getItemType() == 2) {
                      audioCount--;
                    }
                    mImageTv.setText(imageCount + "");
                    mVideoTv.setText(videoCount + "");
                    mAudioTv.setText(audioCount + "");

                    removeAt(holder.getAdapterPosition());
                    // A full refresh recomputes numbering and arrow visibility for every remaining
                    // row, not just the removed one.
                    notifyDataSetChanged();
                  }
                });
              })
              .setOnClickListener(R.id.lesson_media_controllor_down, v -> {
                List<LessonMedia.MediasBean> list = getData();
                // Swaps with the next row by current adapter position and then rebinds all rows so
                // numbers and arrows update.
                Collections.swap(getData(), holder.getAdapterPosition(), holder.getAdapterPosition() + 1);
                notifyDataSetChanged();
              })
              .setOnClickListener(R.id.lesson_media_controllor_up, v -> {
                Collections.swap(getData(), holder.getAdapterPosition(), holder.getAdapterPosition() - 1);
                notifyDataSetChanged();
              });

      switch (holder.getItemViewType()) {
        case 1: {
          holder.setGlideImageRes(R.id.lesson_media_image, item.getUrl())
                  .setOnClickListener(R.id.lesson_media_image, v -> ImageViewer.create(getSupportFragmentManager(), item.getUrl()));

          break;
        }

        case 3: {
          // Duration in seconds becomes zero-padded minutes and seconds, so 125 shows as 02:05.
          holder.setText(R.id.lesson_media_time, String.format(Locale.ENGLISH, "%02d:%02d", item.getDuration() / 60, item.getDuration() % 60))
                  .setOnClickListener(R.id.prepare_view, v -> {
                    // An audio row's bar is reset to 0 and detached, as videos use none.
                    if (mControlView.getProgressBar() != null) {
                      mControlView.getProgressBar().setProgress(0);
                      mControlView.setProgressBar(null);
                    }

                    // Detaches the shared player from whichever row held it before this row's
                    // container takes it.
                    releaseVideoView();
                    mController.addControlComponent(mControlView);
                    startPlay(holder.getAdapterPosition(), item, holder.getView(R.id.player_container), holder.getView(R.id.prepare_view));
                  });
          break;
        }

        case 2: {
          // Audio uses space-padded fields with a quote mark after the minutes, so 125 shows as 2
          // minutes and 5 seconds with a space before each digit.
          holder.setText(R.id.play_time, String.format(Locale.ENGLISH, "%2d'%2d\"", item.getDuration() / 60, item.getDuration() % 60))
                  .setOnClickListener(R.id.player_view, v -> {
                    if (mControlView.getProgressBar() != null) {
                      mControlView.getProgressBar().setProgress(0);
                      mControlView.setProgressBar(null);
                    }

                    releaseVideoView();
                    // Unlike video, audio rows bind their own player_view as the control view's
                    // progress bar before playback starts.
                    mControlView.setProgressBar(holder.getView(R.id.player_view));
                    mController.addControlComponent(mControlView);
                    startPlay(holder.getAdapterPosition(), item, holder.getView(R.id.player_container), holder.getView(R.id.prepare_view));
                  });
          break;
        }
      }
    }
  }
}
