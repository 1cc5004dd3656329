/*
 * A dialog lets the user pick a social platform and share a link to a teaching chapter or a paper
 * chapter. open() puts the teaching or paper, the chapter and an optional split on a new instance
 * and shows it. A platform click in onShare switches to a loading spinner and asks the presenter
 * for a share URL, passing the clicked view id along with the request. The presenter answers
 * through one of two methods. responseShareUrl closes the dialog and maps that id to a SHARE_MEDIA
 * to start a Umeng ShareAction. responseShareUrlFailure shows a failure message and then closes.
 */
package com.brareno.dingteach.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.dingteach.mvp.modal.Teaching;
import com.brareno.dingteach.mvp.presenter.TeachingSharePresenter;
import com.brareno.dingteach.mvp.view.TeachingShareView;
import com.brareno.media.video.Chapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class TeachingShare extends ButterKnifeDialogFragment implements TeachingShareView {
    /**
     * Serves as both the log tag and the fragment tag passed to show().
     */
    private static final String TAG = TeachingShare.class.getSimpleName();
    /**
     * These are the values of the UiState int definition: the platform-choice panel, the loading
     * spinner and the failure message.
     */
    private static final int UI_STATE_SHARE = 0;
    private static final int UI_STATE_LOADING = 1;
    private static final int UI_STATE_FAILURE = 2;
    /**
     * share_panel holds the platform buttons; indicator_panel holds the spinner and the result
     * icon and message.
     */
    @BindView(R.id.share_panel)View mSharePanel;
    @BindView(R.id.indicator_panel)View mIndicatorPanel;
    @BindView(R.id.indicator)View mIndicator;
    @BindView(R.id.result_icon)View mResultIcon;
    @BindView(R.id.result_message)TextView mResultMessage;
    private TeachingSharePresenter mPresenter;
    /**
     * onShare uses mTeaching when it is set and falls back to mPaper otherwise.
     */
    private @Nullable Teaching mTeaching;
    private @Nullable Paper mPaper;
    private Chapter mChapter;
    /**
     * When set, the split's name and videos replace the chapter's in the teaching share request.
     */
    private @Nullable Chapter.Split mSplit;
    @Override
    protected void onDidCreateView(View contentView, Bundle savedInstanceState) {
        super.onDidCreateView(contentView, savedInstanceState);
        // Every newly created view starts on the platform-choice panel.
        updateUi(UI_STATE_SHARE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets this fragment as its callback target together with the current user
        // token.
        mPresenter = new TeachingSharePresenter(this, UserManager.getInstance().getToken());
    }

    /**
     * Returns true only while the loading spinner is visible, which is between a platform click
     * and the presenter's answer; the share and failure states report false.
     */
    @Override
    protected boolean isModal() {
        return mIndicator.getVisibility() == View.VISIBLE;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_teaching_share;
    }

    /**
     * Only the two panels swap for the share state. In the loading state only the spinner shows
     * inside the indicator panel. In the failure state the spinner hides and the icon, left
     * unselected, shows beside the share_failure text.
     */
    private void updateUi(@UiState int state) {
        if (state == UI_STATE_SHARE) {
            mSharePanel.setVisibility(View.VISIBLE);
            mIndicatorPanel.setVisibility(View.GONE);
        } else {
            mSharePanel.setVisibility(View.GONE);
            mIndicatorPanel.setVisibility(View.VISIBLE);
            if (state == UI_STATE_LOADING) {
                mIndicator.setVisibility(View.VISIBLE);
                mResultIcon.setVisibility(View.GONE);
                mResultMessage.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.GONE);
                mResultIcon.setVisibility(View.VISIBLE);
                mResultMessage.setVisibility(View.VISIBLE);
                mResultIcon.setSelected(false);
                mResultMessage.setText(R.string.share_failure);
            }
        }
    }

    @OnClick({R.id.share_qq, R.id.share_weixin, R.id.share_weixin_circle, R.id.share_qzone})
    protected void onShare(View v) {
        // Without a chapter, or with neither a teaching nor a paper, there is nothing to request,
        // so the dialog just closes.
        if (null == mChapter || (null == mTeaching && null == mPaper)) {
            dismissAllowingStateLoss();
            return;
        }
        // The spinner is shown before the request is sent, so isModal already reports true while
        // the request is pending.
        updateUi(UI_STATE_LOADING);
        if(null!=mTeaching) {
            // On the teaching path, the name and video list come from the split when it is present
            // and from the chapter otherwise. Position and the question and important flags always
            // come from the chapter. The clicked view id travels last and comes back as type in
            // responseShareUrl.
            mPresenter.getShareUrl(mTeaching,(null!=mSplit)?mSplit.getName():mChapter.getName(),mChapter.getAt(),mChapter.isQuestion(),mChapter.isImportant(),(null!=mSplit)?mSplit.getVideos():mChapter.getVideos(),v.getId());
        }else if(null!=mPaper){
            // On the paper path the fixed "3" and two empty strings are sent with the paper id,
            // chapter id and paper name; the view id again travels last.
            mPresenter.attendVideoShareUrl("3",mPaper.getId(),mChapter.getId(),"","",mPaper.getName(),v.getId());
        }

    }

    /**
     * The cancel button reaches this override through the binding class; it only delegates.
     */
    @OnClick(R.id.cancel)
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void responseShareUrlFailure(Throwable throwable) {
        // The failure message is shown first. If checkLoginExpired returns false, the dialog
        // closes after 1200 ms so the message stays readable; if it returns true, the dialog
        // closes immediately.
        updateUi(UI_STATE_FAILURE);
        if(!App.getInstance().checkLoginExpired(throwable)) {
            postDelayed(this::dismissAllowingStateLoss, 1200);
        }else{
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the Umeng SDK receives results from the
        // platform apps it launched while sharing.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Limits updateUi's argument to the three UI_STATE constants for lint checks.
     */
    @IntDef({UI_STATE_SHARE, UI_STATE_LOADING, UI_STATE_FAILURE})
    @interface UiState {}

    /**
     * Fields are assigned directly on the new instance rather than through arguments. The chapter
     * must be non-null and either teaching or paper set, otherwise the first click just closes the
     * dialog.
     */
    public static void open(FragmentManager fm,@Nullable Teaching teaching, @Nullable Paper paper,Chapter chapter,@Nullable Chapter.Split split) {
        TeachingShare share = new TeachingShare();
        share.mTeaching=teaching;
        share.mPaper=paper;
        share.mChapter=chapter;
        share.mSplit=split;
        share.show(fm, TAG);
    }

    @Override
    public void responseShareUrl(String filePath,String shareUrl,int type) {
        Log.i(TAG,"Share: "+shareUrl);
        // The dialog is closed whatever the type, before any platform is chosen.
        dismissAllowingStateLoss();
        SHARE_MEDIA share_media =null;
        switch (type){
            case R.id.share_qq:
                share_media= SHARE_MEDIA.QQ;
                break;
            case R.id.share_qzone:
                share_media= SHARE_MEDIA.QZONE;
                break;
            case R.id.share_weixin:
                share_media= SHARE_MEDIA.WEIXIN;
                break;
            case R.id.share_weixin_circle:
                share_media= SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        if(null!=share_media){
            // The link card uses the app name as title, the bundled raw share_icon as thumbnail
            // and filePath as description.
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(getSupportString(R.string.app_name));//标题
            web.setThumb(new UMImage(getContext(), R.raw.share_icon));  //缩略图
            web.setDescription(filePath);//描述

            new ShareAction(getActivity()).withMedia(web).setPlatform(share_media).share();
        }
    }
}
