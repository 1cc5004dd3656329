/*
 * Row that lists a student search entry in the shared paper-score layout, with the score area
 * hidden.
 */
package com.brareno.dingteach.item;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.StudentSearch;

public class PaperQuestionItem extends BaseItem {
    private final StudentSearch mStudentSearch;

    private PaperQuestionItem(StudentSearch studentSearch) {
        this.mStudentSearch = studentSearch;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        // The number is one-based from the adapter position. The title joins user name, content
        // and result with spaces, and string concatenation turns a null field into the text null.
        helper.setGone(R.id.score_layout,true)
                .setText(R.id.number,""+(position+1))
                .setText(R.id.title,mStudentSearch.getUserName()+" "+mStudentSearch.getContent()+" "+mStudentSearch.getResult())
                .setText(R.id.create_at,"上传时间："+mStudentSearch.getCreateAt());
    }

    public static PaperQuestionItem createItem(StudentSearch studentSearch) {
        return new PaperQuestionItem(studentSearch);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_paper_score;
    }
}
