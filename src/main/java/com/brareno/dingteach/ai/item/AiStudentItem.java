/*
 * A numbered list row for one student. Tapping it opens AiReadyActivity with the stored subject
 * id, the student's id and the type. The number shown is position + 1, so the first row reads "1".
 * The dot is gone when type is 2 and otherwise shows as selected when isUpdates is true. The
 * subtitle is gone for teacher entries.
 */
package com.brareno.dingteach.ai.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.activity.AiReadyActivity;
import com.brareno.dingteach.mvp.modal.AiStudent;

public class AiStudentItem extends BaseItem {

    private AiStudent mAiStudent;
    private String mSubjectId = null;
    /**
     * Passed on to AiReadyActivity, and also decides whether the dot is shown.
     */
    private int mType = 1;

    public AiStudentItem(AiStudent student, String subjectId, int type) {
        mAiStudent = student;
        mSubjectId = subjectId;
        mType = type;
    }

    public AiStudent getAiModel() {
        return mAiStudent;
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // The title joins the student name and getAt with a colon and two tabs.
        helper.setText(R.id.number, position + 1 + "")
                .setGone(R.id.dot, mType == 2)
                .setSelected(R.id.dot, getAiModel().isUpdates())
                .setText(R.id.title, getAiModel().getStudentName() + ":" + '\t' + '\t' + getAiModel().getAt())
                .setGone(R.id.subtitle, getAiModel().isTeacher())
                .addOnClickListener(R.id.ai_student, (view) -> {
                    AiReadyActivity.start(view.getContext(), getSubjectId(), getAiModel().getStudentId(), mType);
                });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_ai_student;
    }
}
