/*
 * Binds one paper row. The paper's numeric state decides which status badges appear, the attend
 * time shows only when it is present, and the left stripe alternates with position. Scrapped
 * questions fill a grid of small cells under the detail section, which is hidden when the list is
 * empty.
 */
package com.brareno.dingteach.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.Paper;
import com.brareno.util.$;

public class UnfinishPaperItem extends BaseItem {

    private final Paper mPaper;

    private UnfinishPaperItem(Paper paper) {
        mPaper = paper;
    }

    public Paper getPaper() {
        return mPaper;
    }

    @Override
    protected void onBind(BaseAdapter mAdapter, Helper helper, int position) {
        // State 4 shows both the clazz and class badges and state 2 shows only the class badge.
        // States 3 and 7 show discard and state 5 shows temporary.
        helper.setVisible(R.id.item_paper_clazz, getPaper().getState() == 4)
                .setGone(R.id.detail, getPaper().getScrapQuestions().size() == 0)
                .setVisible(R.id.item_paper_discard, getPaper().getState() == 3 || getPaper().getState() == 7)
                .setVisible(R.id.item_paper_class, getPaper().getState() == 2 || getPaper().getState() == 4)
                .setVisible(R.id.item_paper_temporary, getPaper().getState() == 5)
                .setVisible(R.id.item_paper_time, !TextUtils.isEmpty(getPaper().getAttendAt()))
                .setText(R.id.detail_reason, getPaper().getScrapReason())
                .setText(R.id.item_paper_title, getPaper().getName() + "\t\t\t\t" + getPaper().getPaperClipTypeName())
                .setText(R.id.item_paper_des, "题量：" + getPaper().getQuestionCount() + "道" + "\t\t\t\t" + getPaper().getSubjectName() + "\t\t\t\t" + getPaper().getSchoolYearName() + getPaper().getSubjectTypeName())
                .setText(R.id.item_paper_time, "上课时间：" + getPaper().getAttendAt() + "\t\t\t\t" + getPaper().getAttendUserName())
                .setBackgroundRes(R.id.item_paper_line, position % 2 == 0 ? R.drawable.icon_left_blue : R.drawable.icon_left_red);

        GridLayout grid = helper.findViewById(R.id.detail_grid);
        // recycled views still hold the cells of the previous binding
        grid.removeAllViews();
        for (String str : getPaper().getScrapQuestions()) {
            // Inflating with a null parent drops the layout root's own params, so the explicit
            // grid params below decide each cell's size.
            View childView = LayoutInflater.from(helper.getContext()).inflate(R.layout.item_scrap, null);
            AppCompatTextView textView = childView.findViewById(R.id.scrap_tv);
            textView.setText(str);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each cell is a 20dp square. setMargins works in raw pixels, so the margins are 2px
            // whatever the density.
            params.width = $.dip2px(helper.getContext(), 20);
            params.height = $.dip2px(helper.getContext(), 20);
            params.setMargins(2, 0, 2, 2);
            grid.addView(childView, params);
        }
    }

    public static UnfinishPaperItem createItem(Paper paper) {
        return new UnfinishPaperItem(paper);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_unfinish_paper;
    }
}
