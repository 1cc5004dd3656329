/*
 * Shows a teaching plan's parts as a list and starts a voice-guided recording flow from the bar's
 * record icon. onCreate reads a PlanInfo extra and turns each Part into an item sized by its
 * aspect ratio. onStartRecord checks in turn for an existing recording, the audio permission and a
 * connected pen device, then plays a spoken prompt and opens a confirm dialog. Confirming saves
 * the record state in RecordManager and opens RecordActivity. onDialogDismiss sends the user to
 * DeviceActivity when the no-device dialog asks for a connection.
 */
package com.brareno.dingteach.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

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
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.item.TeachingPlanPartItem;
import com.brareno.dingteach.manager.RecordManager;
import com.brareno.media.video.Part;
import com.brareno.permissions.EasyPermissions;
import com.brareno.robotpen.RobotPen;

import java.util.ArrayList;

public class TeachingPlanActivity extends ButterKnifeActivity {
    private static final String KEY_TEACHING_PLAN = "key-teaching-plan";
    /**
     * Request code passed to EasyPermissions when asking for microphone access.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x1111;

    public static Intent createIntent(Context context, PlanInfo info) {
        return new Intent(context, TeachingPlanActivity.class)
                .putExtra(KEY_TEACHING_PLAN, info);
    }

    @BindView(R.id.teaching_plan_parts) RecyclerView mTeachingPlanParts;
    private PlanInfo mTeachingPlanInfo;
    private final ArrayList<TeachingPlanPartItem> mItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back action and the record icon route to onBackPressed and onStartRecord.
        showBar(BackImageBar.createBar(R.string.teaching_plan_detail, R.drawable.icon_start_record, this::onBackPressed, this::onStartRecord));

        mTeachingPlanInfo = getIntent().getParcelableExtra(KEY_TEACHING_PLAN);
        if (mTeachingPlanInfo == null) {
            finish();
            return;
        }

        for (Part part : mTeachingPlanInfo.getParts()) {
            // Float division gives the width-to-height ratio; a zero height yields infinity or NaN
            // instead of an exception.
            mItems.add(TeachingPlanPartItem.createItem(part.getImage(),
                    ((float) part.getWidth()) / part.getHeight()));
        }
        // The adapter reads mItems directly, so changes to the list are seen on the next count or
        // lookup.
        mTeachingPlanParts.setAdapter(new BaseRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return mItems.size();
            }

            @Override
            public BaseItem getItem(int position) {
                return mItems.get(position);
            }
        });
    }

    @Override
    protected void onDialogDismiss(BaseDialog dialog) {
        super.onDialogDismiss(dialog);

        if (dialog instanceof NoDeviceIndicator) {
            // Only a no-device dialog closed with isShouldConnect true opens the device screen.
            if (((NoDeviceIndicator) dialog).isShouldConnect()) {
                DeviceActivity.start(this);
            }
        }
    }

    protected void onStartRecord() {
        // A plan that already has a teaching only gets a tip and cannot be recorded again.
        if (mTeachingPlanInfo.teachingPlan.hasTeach()) {
            TipsIndicator.open(getSupportFragmentManager(), getSupportString(R.string.no_duplicate_recording), R.string.i_know);
            return;
        }

        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            // Recording does not continue from this branch; the user must tap the record icon
            // again once permission is granted.
            EasyPermissions.requestPermissions(this, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
        } else {
            if (RobotPen.getCurrentRobotDevice() == null) {
                NoDeviceIndicator.open(getSupportFragmentManager());
                return;
            }

            // The prompt text combines the plan's createTime and name; it is both spoken aloud and
            // shown in the dialog.
            String sentence = String.format("老师，您将要录制" + mTeachingPlanInfo.createTime + "《%s》，请确定教案是否放置正确？", mTeachingPlanInfo.teachingPlan.getName());
            Indicator.open(getSupportFragmentManager());
            // The loading Indicator stays open until the voice file is ready, and the callback
            // closes it before playing the file and asking for confirmation.
            VoicePacket.asyncPlay(sentence, file -> {
                Indicator.close(getSupportFragmentManager());
                VoicePacket.play(file);
                TipsIndicator.open(getSupportFragmentManager(), sentence, R.string.cancel, R.string.confirm,
                        which -> {
                            if (which == R.string.confirm) {
                                // The record state is saved before RecordActivity starts; Cancel
                                // does neither.
                                RecordManager.getInstance().save(RecordManager.NO_Chapters, null, mTeachingPlanInfo, -1);
                                RecordActivity.start(this, mTeachingPlanInfo, false);
                            }
                        });
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_teaching_plan;
    }
}
