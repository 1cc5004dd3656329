/*
 * Shows the teacher's papers as a pull-to-refresh list that loads more pages as it scrolls.
 * PaperPresenter answers through the PaperView callbacks, which fill mBaseItems. When a row asks
 * for a paper, onRequestPaper stores the type and fetches the paper, and responsePaper branches on
 * that type. Type 2 expands the row's chapters. Other types ask the current PaperWorkspace for
 * plan info and open a tagged ResultIndicator. onPlanInfo stores mPlanInfo and closes that
 * indicator, and its dismissal in onDialogDismiss either opens PaperPlanActivity or runs the
 * spoken record confirmation, whose beginAttend reply in responseIsRecord opens the recording
 * screen.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.app.BaseDialog;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.DeviceStateBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.core.paper.PaperWorkspace;
import com.brareno.dingteach.dialog.FilterPaperDialog;
import com.brareno.dingteach.dialog.Indicator;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.ShotsViewer;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.dialog.UnfinishPaperIndicator;
import com.brareno.dingteach.item.LoadingItem;
import com.brareno.dingteach.item.NoDataItem;
import com.brareno.dingteach.item.PaperItem;
import com.brareno.dingteach.manager.ChapterManager;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.presenter.PaperPresenter;
import com.brareno.dingteach.mvp.view.PaperView;
import com.brareno.media.video.Chapter;
import com.brareno.permissions.EasyPermissions;
import com.brareno.robotpen.RobotPen;
import com.brareno.widget.corner.SwipeLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

public class PaperActivity extends ButterKnifeActivity implements PaperView, PaperItem.PaperDelegate,
        PaperWorkspace.OnPlanInfoListener, PaperWorkspace.OnUploadedPlanListener {

    /**
     * These tags mark which ResultIndicator is waiting for plan info, so onPlanInfo and
     * onDialogDismiss can tell a record request from a preview request.
     */
    private static final String TAG_RECORD_PAPER = "record-paper";
    private static final String TAG_PREVIEW_PAPER_PLAN = "preview-paper-plan";

    @BindView(R.id.paper_recycler)
    SwipeRecyclerView mRecycler;
    @BindView(R.id.paper_refresh)
    SwipeRefreshLayout mRefresh;

    private PaperPresenter mPresenter;
    private PaperWorkspace mPaperWorkspace;

    /**
     * Type from the last onRequestPaper. responsePaper expands chapters for 2, heads to recording
     * for 3 and previews the plan for any other value. onDialogDismiss passes whether it equals 1
     * to PaperPlanActivity as the record flag.
     */
    private int mPaperType = 1;
    /**
     * Set only inside onPlanInfo's posted task. It is cleared in onResume and before each
     * workspace request, so a stale plan cannot be opened or recorded.
     */
    private PlanInfo mPlanInfo = null;
    /**
     * Id of the one expanded paper, or "0" when none is expanded. isExpand compares row ids
     * against it.
     */
    private String mExpandPaper = "0";

    public static void start(Context context) {
        context.startActivity(new Intent(context, PaperActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bar.
        showBar(DeviceStateBar.createBar(R.string.my_paper, false, true, new DeviceStateBar.OnDeviceStateClickListener() {

            @Override
            public void onDeviceStateClick() {
                NoDeviceIndicator.open(getSupportFragmentManager());
            }

            @Override
            public void onSubordinateClick() {
                finish();
            }

            @Override
            public void onDrawableClick() {
            }
        }));

        // Recycler.
        mRefresh.setColorSchemeColors(getSupportColor(R.color.colorPrimary), getSupportColor(R.color.colorPrimaryDark));
        mRefresh.setOnRefreshListener(this::onRefresh);

        mRecycler.setAutoLoadMore(true);
        mRecycler.useDefaultLoadMore();
        mRecycler.setLoadMoreListener(this::onLoadMore);
        mRecycler.setAdapter(mBaseAdapter);

        mPresenter = new PaperPresenter(this);
        // The workspace can be null; each use in this class checks for that. The listener added
        // here is removed in onDestroy.
        mPaperWorkspace = PaperWorkspace.getCurrentWorkspace();
        if (mPaperWorkspace != null) {
            mPaperWorkspace.addOnUploadedPlanListener(this);
        }
        // Any unfinished papers come back in responseUnfinishPaper, which lists them in an
        // indicator.
        mPresenter.unfinishPaper();
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // As soon as a scroll starts, every visible row's swipe layout is closed so no row
                // stays swiped open while moving, and the adapter then rebinds the rows.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        SwipeLayout swipeLayout = (SwipeLayout) recyclerView.getChildAt(i).findViewById(R.id.swipe_layout);
                        if (swipeLayout != null) {
                            swipeLayout.close();
                        }
                    }
                    mBaseAdapter.notifyDataSetChanged();
                }
            }
        });
        // An unfinished project in the workspace sends the user straight to the recording screen.
        if (PaperWorkspace.getCurrentWorkspace() != null && PaperWorkspace.getCurrentWorkspace().hasUnfinishedProject()) {
            PaperRecordActivity.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The plan is cleared and the list reloaded each time the screen becomes visible.
        // View.post runs the refresh on a later turn of the UI loop, once the view is attached.
        mPlanInfo = null;
        mRefresh.post(this::onRefresh);
    }

    /**
     * Replaces the list with a single loading row, collapses any expanded paper and asks for the
     * first page. The empty id tells responseListPaper to treat the reply as a first page.
     */
    private void onRefresh() {
        mRefresh.setRefreshing(true);
        mBaseItems.clear();
        mExpandPaper = "0";
        mBaseItems.add(new LoadingItem());
        mBaseAdapter.notifyDataSetChanged();
        mPresenter.paper("", "");
    }

    private void onLoadMore() {
        // With no rows there is no cursor, so load-more is ended at once.
        if (mBaseItems.isEmpty()) {
            mRefresh.setRefreshing(false);
            mRecycler.loadMoreFinish(true, false);
            return;
        }

        // The last row's paper id is the cursor for the next page. If the last row is a loading or
        // no-data item, no request is sent.
        BaseItem baseItem = mBaseItems.get(mBaseItems.size() - 1);
        if (baseItem instanceof PaperItem) {
            PaperItem paperItem = (PaperItem) baseItem;
            mPresenter.paper(paperItem.getPaper().getId(), "2");
        }
    }

    @OnClick({R.id.paper_filter})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.paper_filter) {
            FilterPaperDialog.open(getSupportFragmentManager());
        }
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        if (dialog instanceof FilterPaperDialog) {
            // Reloads only when the filter dialog reports a change.
            if (((FilterPaperDialog) dialog).isShouldRefresh()) {
                onRefresh();
            }
        }
        if (dialog instanceof TipsIndicator) {
            VoicePacket.stop();
        }
        if (dialog instanceof NoDeviceIndicator) {
            NoDeviceIndicator indicator = (NoDeviceIndicator) dialog;
            if (indicator.isShouldConnect()) {
                DeviceActivity.start(this);
            }
        }
        // Plan info is ready here because onPlanInfo closed this indicator. The return skips the
        // remaining checks.
        if (TAG_PREVIEW_PAPER_PLAN.equals(dialog.getTag())) {
            if (mPlanInfo != null) {
                PaperPlanActivity.start(this, mPlanInfo, mPaperType == 1);
                return;
            }
        }
        // Shows a progress Indicator while the audio for the prompt text is prepared, then plays
        // it and asks cancel or confirm. Confirm opens a ResultIndicator and calls beginAttend,
        // whose reply arrives in responseIsRecord. The voice is stopped on either answer.
        if (TAG_RECORD_PAPER.equals(dialog.getTag())) {
            if (mPlanInfo != null) {
                String tips = String.format("老师，您确定录制《%s》吗？", mPlanInfo.getPaper().getName());
                Indicator.open(getSupportFragmentManager());
                VoicePacket.asyncPlay(tips, audio -> {
                    Indicator.close(getSupportFragmentManager());
                    VoicePacket.play(audio);
                    TipsIndicator.open(getSupportFragmentManager(), tips, R.string.cancel, R.string.confirm, type -> {
                        if (type == R.string.confirm) {
                            ResultIndicator.open(getSupportFragmentManager());
                            mPresenter.beginAttend(mPlanInfo.getPaper().getId());
                            VoicePacket.stop();
                        } else {
                            VoicePacket.stop();
                        }
                    });
                });
            }
        }
    }

    /**
     * paperId is the cursor the request was made with, and empty means first page. For example, a
     * later page of 7 papers passes hasMore false and ends load-more, while a page of 10 keeps it
     * on. A first page always passes hasMore true.
     */
    @Override
    public void responseListPaper(ArrayList<Paper> papers, String paperId) {
        // Bindings set mRefresh to null when cleared, so a reply arriving after that returns here.
        if (mRefresh == null) return;
        mRefresh.setRefreshing(false);
        // An empty first page shows a single no-data row and turns load-more off.
        if (TextUtils.isEmpty(paperId) && papers.isEmpty()) {
            mBaseItems.clear();
            mBaseItems.add(new NoDataItem());
            mBaseAdapter.notifyDataSetChanged();
            mRecycler.loadMoreFinish(true, true);
            return;
        }

        if (TextUtils.isEmpty(paperId)) {
            // A first page also removes the loading row added by onRefresh.
            mBaseItems.clear();
        }
        for (Paper paper : papers) {
            mBaseItems.add(PaperItem.createItem(paper, this));
        }
        if (papers.isEmpty() || papers.size() < 10) {
            mRecycler.loadMoreFinish(false, TextUtils.isEmpty(paperId));
        } else {
            mRecycler.loadMoreFinish(false, true);
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void responseUnfinishPaper(ArrayList<Paper> papers) {
        // A null or empty list opens nothing.
        if (papers == null || papers.isEmpty()) return;
        UnfinishPaperIndicator.open(getSupportFragmentManager(), papers);
    }

    /**
     * Failure closes the indicator with the no-paper message. Success saves mPlanInfo (set earlier
     * by onPlanInfo) with 0 and opens the recording screen.
     */
    @Override
    public void responseIsRecord(Result result) {
        if (result == null || !result.isSuccessful()) {
            ResultIndicator.close(getSupportFragmentManager(), false, getString(R.string.no_paper));
            return;
        }
        ResultIndicator.close(getSupportFragmentManager());
        RecordManager.getInstance().save(mPlanInfo, 0);
        PaperRecordActivity.start(this, mPlanInfo);
    }

    @Override
    public void responsePaper(Paper paper) {
        // The chapter helper is looked up by the paper's record id. If it is missing, only a
        // no-data message is shown. If it has size 0, a no-teaching-data message is shown but the
        // row still expands. Otherwise the row expands silently.
        if (mPaperType == 2) {
            if (ChapterManager.getInstance().getChapterHelper(paper.getRecordId()) == null) {
                ResultIndicator.close(getSupportFragmentManager(), false, getString(R.string.no_data));
            } else {
                if (ChapterManager.getInstance().getChapterHelper(paper.getRecordId()).getSize() == 0) {
                    ResultIndicator.close(getSupportFragmentManager(), false, getString(R.string.no_teaching_data));
                } else {
                    ResultIndicator.close(getSupportFragmentManager());
                }
                mExpandPaper = paper.getId();
                mBaseAdapter.notifyDataSetChanged();
            }
        } else {
            // Without a workspace no plan can be built, so only the progress indicator is closed.
            if (mPaperWorkspace == null) {
                ResultIndicator.close(getSupportFragmentManager());
                return;
            }
            mPlanInfo = null;

            // When getPlanInfo returns true, the untagged progress indicator is swapped for a
            // tagged one that onPlanInfo later closes.
            if (mPaperWorkspace.getPlanInfo(paper, this)) {
                ResultIndicator.close(getSupportFragmentManager());
                if (mPaperType == 3) {
                    // Recording needs the audio permission and a connected pen. Otherwise the
                    // permission is requested or the device indicator is shown, and no tagged
                    // indicator is left waiting.
                    if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                        EasyPermissions.requestPermissions(this, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
                    } else {
                        if (RobotPen.isConnected()) {
                            ResultIndicator.open(getSupportFragmentManager(), TAG_RECORD_PAPER);
                        } else {
                            NoDeviceIndicator.open(getSupportFragmentManager());
                        }
                    }
                } else {
                    ResultIndicator.open(getSupportFragmentManager(), TAG_PREVIEW_PAPER_PLAN);
                }
            } else {
                ResultIndicator.close(getSupportFragmentManager());
            }
        }
    }

    /**
     * Any failure shows the error message as a warning, replaces the list with a no-data row and
     * stops load-more.
     */
    @Override
    public void responseFailure(Throwable error) {
        ResultIndicator.openWarning(getSupportFragmentManager(), error.getMessage());
        mRefresh.setRefreshing(false);
        mBaseItems.clear();
        mBaseItems.add(new NoDataItem());
        mBaseAdapter.notifyDataSetChanged();
        mRecycler.loadMoreFinish(false, false);
    }

    @Override
    public void onPaperChapter(Paper paper, ArrayList<Chapter> chapters, int index) {
        // Only chapters that have videos are passed to the video screen, with the tapped one's
        // place among them. Its OK result is handled in onActivityResult.
        ArrayList<Chapter> videoChapters = new ArrayList<>();
        int videoIndex = 0;
        for (Chapter chapter : chapters) {
            if (chapter.getVideos().isEmpty()) continue;
            // The tapped chapter is matched by identity. For example, chapters [A with videos, B
            // without, C with] and index 2 give [A, C] with videoIndex 1. If the tapped chapter
            // has no videos, videoIndex stays 0.
            if (chapter == chapters.get(index)) videoIndex = videoChapters.size();
            videoChapters.add(chapter);
        }
        PaperVideoActivity.startForResult(this, videoChapters, paper, videoIndex, REQUEST_PREVIEW_RECORD);
    }

    @Override
    public void onShowImage(ArrayList<String> shots) {
        ShotsViewer.open(getSupportFragmentManager(), shots);
    }

    @Override
    public boolean isExpand(Paper paper) {
        return mExpandPaper.equals(paper.getId());
    }

    @Override
    public void onCollapse(Paper paper, int position) {
        // Clears the expansion only when this paper is the expanded one. The list is refreshed
        // either way.
        if (mExpandPaper.equals(paper.getId())) {
            mExpandPaper = "0";
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPaper(Paper paper, int type) {
        ResultIndicator.open(getSupportFragmentManager());
        // The type must be stored before the request because responsePaper reads it.
        mPaperType = type;
        mPresenter.paperClip(paper.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPaperWorkspace != null) {
            mPaperWorkspace.removeOnUploadedPlanListener(this);
        }
    }

    @Override
    public void onPlanInfo(PlanInfo planInfo) {
        // Cleared at once; the new value and the closing of the indicators happen together in the
        // posted task. A null plan closes any record or preview indicator with a failure message.
        // Otherwise it closes normally, and onDialogDismiss then acts on the stored plan.
        mPlanInfo = null;
        post(() -> {
            this.mPlanInfo = planInfo;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (TAG_RECORD_PAPER.equals(fragment.getTag())) {
                    if (planInfo == null) {
                        ResultIndicator.close(getSupportFragmentManager(), fragment.getTag(), false, "试卷获取失败");
                    } else {
                        ResultIndicator.close(getSupportFragmentManager(), fragment.getTag());
                    }
                } else if (TAG_PREVIEW_PAPER_PLAN.equals(fragment.getTag())) {
                    if (planInfo == null) {
                        ResultIndicator.close(getSupportFragmentManager(), fragment.getTag(), false, "试卷获取失败");
                    } else {
                        ResultIndicator.close(getSupportFragmentManager(), fragment.getTag());
                    }
                }
            }
        });
    }

    @Override
    public void onUploadedPlan(Paper paper, int paperType) {
        // Reloads the list whenever the workspace reports an uploaded plan.
        onRefresh();
    }

    /**
     * These codes only tell the audio-permission request apart from the video screen's result.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x2222;
    private static final int REQUEST_PREVIEW_RECORD = 0x3333;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW_RECORD) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result from the video screen with a paper runs the same permission and pen
                // checks as type 3, then starts the record flow through onRequestPaper.
                if (data == null) return;
                Paper paper = PaperVideoActivity.getPaper(data);
                if (paper != null) {
                    if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                        EasyPermissions.requestPermissions(this, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
                    } else {
                        if (RobotPen.isConnected()) {
                            onRequestPaper(paper, 3);
                        } else {
                            NoDeviceIndicator.open(getSupportFragmentManager());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_paper;
    }
}
