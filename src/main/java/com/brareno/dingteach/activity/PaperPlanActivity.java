/*
 * Shows a plan's parts as a scrolling list: the paper's instruction comes first when present, then
 * one image per part. The launch extras carry the PlanInfo and a record flag, and the flag adds a
 * start-record button to the bar. Recording checks the audio permission and the pen, plays a
 * spoken confirmation and calls beginAttend. On success, responseIsRecord opens the recording
 * screen and closes this one. The presenter is used only for beginAttend, so the other PaperView
 * callbacks are left empty.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import butterknife.BindView;

import com.brareno.app.BaseDialog;
import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackImageBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.dingteach.core.modal.PlanInfo;
import com.brareno.dingteach.dialog.Indicator;
import com.brareno.dingteach.dialog.NoDeviceIndicator;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.item.TeachingPlanPartItem;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.dingteach.mvp.net.Result;
import com.brareno.dingteach.mvp.presenter.PaperPresenter;
import com.brareno.dingteach.mvp.view.PaperView;
import com.brareno.media.video.Part;
import com.brareno.permissions.EasyPermissions;
import com.brareno.robotpen.RobotPen;
import com.brareno.widget.corner.CornerRecyclerView;

import java.util.ArrayList;

public class PaperPlanActivity extends ButterKnifeActivity implements PaperView {

    /**
     * Request code used only for the audio permission request.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x1111;
    public static final String EXTRA_PLAN = "extra_plan";
    public static final String EXTRA_RECORD = "extra_record";

    @BindView(R.id.paper_plan_parts)
    CornerRecyclerView mRecycler;

    private final ArrayList<TeachingPlanPartItem> mItems = new ArrayList<>();

    private PlanInfo mPlanInfo;
    private PaperPresenter mPresenter;

    public static void start(Context context, PlanInfo planInfo, boolean record) {
        context.startActivity(new Intent(context, PaperPlanActivity.class)
                .putExtra(EXTRA_PLAN, (Parcelable) planInfo)
                .putExtra(EXTRA_RECORD, record));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a plan in the intent there is nothing to show, so the screen closes.
        mPlanInfo = getIntent().getParcelableExtra(EXTRA_PLAN);
        if (mPlanInfo == null) {
            finish();
            return;
        }

        if (getIntent().getBooleanExtra(EXTRA_RECORD, false)) {
            showBar(BackImageBar.createBar(R.string.my_paper_detail, R.drawable.icon_start_record, true, this::onBackPressed, this::onStartRecord));
        } else {
            showBar(BackImageBar.createBar(R.string.my_paper_detail, true, this::onBackPressed));
        }

        mItems.clear();
        if (mPlanInfo.getPaper() != null && !TextUtils.isEmpty(mPlanInfo.getPaper().getInstruction())) {
            // The instruction row is given a ratio of 0.0F.
            mItems.add(TeachingPlanPartItem.createItem(mPlanInfo.getPaper().getInstruction(), 0.0F));
        }
        for (Part part : mPlanInfo.getParts()) {
            // Each part's ratio is width over height, so 800 by 400 gives 2.0. Because the
            // division is done in float, a height of 0 yields infinity rather than an exception.
            mItems.add(TeachingPlanPartItem.createItem(part.getImage(), part.getWidth() / (float) part.getHeight()));
        }
        mPresenter = new PaperPresenter(this);
        // The adapter reads mItems directly, so the list must be complete before this point.
        mRecycler.setAdapter(new BaseRecyclerAdapter() {

            @Override
            public int getItemCount() {
                return mItems.size();
            }

            @Override
            public BaseItem getItem(int position) {
                return mItems.get(position);
            }
        });
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_paper_plan;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Stops any playing prompt so it does not continue after the screen leaves the foreground.
        VoicePacket.stop();
        super.onPause();
    }

    private void onStartRecord() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
        } else {
            if (RobotPen.isConnected()) {
                // With no paper there is no name for the prompt or id for beginAttend, so nothing
                // happens.
                if (mPlanInfo.getPaper() == null) {
                    return;
                }
                String tips = String.format("老师，您确定录制《%s》吗？", mPlanInfo.getPaper().getName());
                Indicator.open(getSupportFragmentManager());
                VoicePacket.asyncPlay(tips, audio -> {
                    Indicator.close(getSupportFragmentManager());
                    VoicePacket.play(audio);
                    TipsIndicator.open(getSupportFragmentManager(), tips, R.string.cancel, R.string.confirm, type -> {
                        if (type == R.string.confirm) {
                            ResultIndicator.open(getSupportFragmentManager());
                            // The plan is saved here on confirm and again in responseIsRecord on
                            // success.
                            RecordManager.getInstance().save(mPlanInfo, 0);
                            mPresenter.beginAttend(mPlanInfo.getPaper().getId());
                            VoicePacket.stop();
                        } else {
                            VoicePacket.stop();
                        }
                    });
                });
            } else {
                NoDeviceIndicator.open(getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);
        if (dialog instanceof NoDeviceIndicator) {
            NoDeviceIndicator indicator = (NoDeviceIndicator) dialog;
            // Opens the device screen only when the indicator reports that the user chose to
            // connect.
            if (indicator.isShouldConnect()) {
                DeviceActivity.start(this);
            }
        }
        if (dialog instanceof TipsIndicator) {
            VoicePacket.stop();
        }
    }

    @Override
    public void responseIsRecord(Result result) {
        // A null or unsuccessful result closes the indicator with the no-paper message and stays
        // on this screen.
        if (result == null || !result.isSuccessful()) {
            ResultIndicator.close(getSupportFragmentManager(), false, getString(R.string.no_paper));
            return;
        }
        ResultIndicator.close(getSupportFragmentManager());
        RecordManager.getInstance().save(mPlanInfo, 0);
        // This screen finishes after starting recording, so going back returns past the plan.
        PaperRecordActivity.start(this, mPlanInfo);
        finish();
    }

    @Override
    public void responseFailure(Throwable error) {
    }

    @Override
    public void responseListPaper(ArrayList<Paper> papers, String paperId) {
    }

    @Override
    public void responsePaper(Paper paper) {
    }

    @Override
    public void responseUnfinishPaper(ArrayList<Paper> papers) {
    }
}
