/*
 * Binds one report to a list row and forwards taps on the row to a listener. The row title joins
 * the report's begin and end dates with the title passed in. Report, title and listener are fixed
 * at construction, and each bind redraws the title, sets the separator and reattaches the click
 * handler.
 */
package com.brareno.dingteach.item;

import android.view.View;
import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.Report;

public class PointReportItem extends BaseItem {

    private final Report mReport;
    private final OnPointReportClickListener mPointReportClickListener;
    private final String mTitle;

    public PointReportItem(Report report, String title, OnPointReportClickListener pointReportClickListener) {
        mReport = report;
        mTitle = title;
        mPointReportClickListener = pointReportClickListener;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        ((TextView) helper.findViewById(R.id.title)).
                setText(mReport == null ? "" : mReport.getBeginDate() + " ~ " + mReport.getEndDate() + " " + mTitle);
        // Only the final row drops its separator, so with 4 items position 3 shows none and
        // positions 0 to 2 show one.
        helper.findViewById(R.id.separator).setVisibility(position == adapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);

        helper.getItemView().setOnClickListener(this::onClickItem);
    }

    private void onClickItem(View view) {
        // With no listener, taps are ignored. The report handed over may be null, just as the
        // title allows.
        if (mPointReportClickListener != null) {
            mPointReportClickListener.onPointReportClick(mReport);
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_point_report;
    }

    public interface OnPointReportClickListener {
        void  onPointReportClick(Report report);
    }
}
