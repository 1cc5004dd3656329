/*
 * Row that shows a test score, a one-based row number, the creation time and a title built from
 * subject, paper name and type.
 */
package com.brareno.dingteach.item;

import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.PaperScore;
import com.brareno.util.$;

public class PaperScoreItem extends BaseItem {

    private final PaperScore mPaperScore;

    private PaperScoreItem(PaperScore paperScore) {
        this.mPaperScore = paperScore;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView score = helper.findViewById(R.id.score);
        TextView number = helper.findViewById(R.id.number);
        TextView createAt = helper.findViewById(R.id.create_at);
        TextView title = helper.findViewById(R.id.title);
        // The score is filled into a string resource's format pattern.
        score.setText(getSupportString(R.string.fmt_test_result_score, mPaperScore.getScore()));
        String paperName = $.nonNullString(mPaperScore.getPaper());
        // Without a paper name the title is just subject and type. Otherwise the name sits between
        // them in book-title brackets: subject A, paper B and type C give A《B 》 C.
        if (paperName.isEmpty()) {
            title.setText(String.format("%s    %s",
                    $.nonNullString(mPaperScore.getSubject()),
                    $.nonNullString(mPaperScore.getType())));
        } else {
            title.setText(String.format("%s《%s 》 %s",
                    $.nonNullString(mPaperScore.getSubject()),
                    paperName,
                    $.nonNullString(mPaperScore.getType())));
        }
        // Position 0 displays 1.
        number.setText(String.valueOf(position+1));
        createAt.setText(mPaperScore.getAt());
    }

    public static PaperScoreItem createItem(PaperScore paperScore) {
        return new PaperScoreItem(paperScore);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_paper_score;
    }
}
