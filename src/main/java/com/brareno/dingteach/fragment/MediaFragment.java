/*
 * Lists one kind of lesson media, chosen by a type argument, and can play a selected entry in the
 * shared video player. onCreate reads the type and a LessonMedia from the arguments, and
 * onDidCreateView fills the list with videos, images or audio and attaches a new controller to the
 * player from SeamlessPlayHelper. play moves that player into a given panel and starts it,
 * recording the position so onDestroyView knows whether this page still holds playback. onResume
 * and onPause forward to the player.
 */
package com.brareno.dingteach.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brareno.baseadapter.BaseBinderAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.helper.video.SeamlessPlayHelper;
import com.brareno.dingteach.helper.video.SeamlessVideoController;
import com.brareno.dingteach.helper.video.player.VideoView;
import com.brareno.dingteach.mvp.modal.LessonMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaFragment extends ButterKnifeFragment {
    @BindView(R.id.media_recycler)
    RecyclerView mediaRecycler;
    private int mType;
    private static final String ARG_TYPE = "type";
    private static final String ARG_DATA = "data";

    private VideoView mVideoView;
    LessonMedia mLessonMedia;
    private SeamlessVideoController mSeamlessController;
    /**
     * Stays -1 until play runs; onDestroyView checks it to decide whether to release and detach
     * the player.
     */
    private int mCurrentPlayPosition = -1;
    private List<View> mViewList = new ArrayList<>();


    public static MediaFragment newInstance(int type, LessonMedia data) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putParcelable(ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mType stays 0, which onDidCreateView treats as audio.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
            mLessonMedia = getArguments().getParcelable(ARG_DATA);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onDestroyView() {
        // The player is shared with the other pages; only what this page put on it is taken off.
        if (mCurrentPlayPosition != -1) {
            mVideoView.release();
            removePlayerFormParent();
            mCurrentPlayPosition = -1;
        }
        // The controller is cleared only while it is still attached to the player, so a controller
        // set by another page is left in place.
        if (mSeamlessController.getParent() == mVideoView) {
            mVideoView.setVideoController(null);
        }
        super.onDestroyView();
    }

    private BaseBinderAdapter adapter = new BaseBinderAdapter();

    @Override
    protected void onDidCreateView(View v, Bundle savedInstanceState) {
        super.onDidCreateView(v, savedInstanceState);
        mediaRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mediaRecycler.setAdapter(adapter);

        // A type of 1 selects videos, 2 selects images, and any other value selects audio.
        if (mType == 1) {
            adapter.setList(mLessonMedia.getVideos());
            adapter.notifyDataSetChanged();
        } else if (mType == 2) {
            adapter.setList(mLessonMedia.getImgs());
            adapter.notifyDataSetChanged();
        } else {
            adapter.setList(mLessonMedia.getAudios());
            adapter.notifyDataSetChanged();
        }
        // onResume and onPause use mVideoView, so they depend on this assignment having run.
        mVideoView = SeamlessPlayHelper.getInstance().getVideoView();
        mSeamlessController = new SeamlessVideoController(getActivity());
        mVideoView.setVideoController(mSeamlessController);
        mVideoView.setScreenScale(0);
        mVideoView.setAutoRotate(true);

    }

    private String getDurationString(final int duration) {
        // Splits whole seconds into minutes and seconds, so 125 gives "02:05"; minutes are not
        // capped at 59, so 3725 gives "62:05".
        return String.format(Locale.ENGLISH, "%02d:%02d", duration / 60, duration % 60);
    }

    void play(final int position, final String videoUrl, final FrameLayout panel) {
        // Releasing and detaching first lets the same player be added to a new panel; when panel
        // is null the player still starts but stays unattached.
        mVideoView.release();
        removePlayerFormParent();
        mVideoView.setUrl(videoUrl);
        mVideoView.setVideoController(mSeamlessController);
        mVideoView.start();
        mCurrentPlayPosition = position;
        if (panel != null) {
            panel.addView(mVideoView);
        }
    }

    private void removePlayerFormParent() {
        ViewParent parent = mVideoView.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(mVideoView);
        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_media;
    }
}
