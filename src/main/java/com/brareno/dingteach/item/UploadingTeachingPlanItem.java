/*
 * Binds a teaching plan that is still uploading. It runs the base teaching bind first, then
 * relabels the date, hides the class-duration row and shows the upload progress passed in at
 * creation.
 */
package com.brareno.dingteach.item;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.TeachingPlan;

public class UploadingTeachingPlanItem extends BaseTeachingItem<TeachingPlan> {

    private boolean mIsTest = false;
    private final int mProgress;

    private UploadingTeachingPlanItem(TeachingPlan teach, boolean isTest, int progress) {
        super(teach);
        mProgress = progress;
        mIsTest = isTest;
    }

    @Override
    protected void onBind(BaseAdapter mAdapter, Helper helper, int position) {
        super.onBind(mAdapter, helper, position);
        ProgressBar progressBar = helper.findViewById(R.id.upload_progress);
        TextView progressText = helper.findViewById(R.id.upload_progress_text);
        TextView teachDateColon = helper.findViewById(R.id.teach_date_colon);
        teachDateColon.setText(helper.getContext().getText(R.string.teach_date_colon));
        final String textPlaceholder = progressText.getResources().getString(R.string.fmt_upload_progress);
        helper.setGone(R.id.class_duration_colon_layout, true);
        progressText.setText(String.format(textPlaceholder, mProgress));
        // The text shows mProgress while the bar gets its complement, so 30 gives a text with 30
        // and a bar at 70.
        progressBar.setProgress(100 - mProgress);
    }

    public static UploadingTeachingPlanItem createItem(TeachingPlan teach, boolean isTest, int progress) {
        return new UploadingTeachingPlanItem(teach, isTest, progress);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_teaching_plan_uploading;
    }
}
