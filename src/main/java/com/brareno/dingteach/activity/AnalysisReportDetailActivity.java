/*
 * Shows one student's analysis report as a scrolling list. onCreate reads a Student, a Report and
 * a boolean from the launching Intent, and finishes at once if the student, the report or the
 * report's student info is missing. It then fills the fixed header TextViews and attaches a fresh
 * RecyclerAdapter. Depending on the boolean, it fills the adapter with either the study layout or
 * the knowledge-point layout. Each layout clears the adapter's shared item list and appends
 * headers, spacers, text blocks, charts and point rows in display order. It refreshes the list
 * once, at the end.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.item.analysis.BarChartItem;
import com.brareno.dingteach.item.analysis.ContentItem;
import com.brareno.dingteach.item.analysis.HeaderItem;
import com.brareno.dingteach.item.analysis.PlaceholderItem;
import com.brareno.dingteach.item.analysis.PointItem;
import com.brareno.dingteach.item.analysis.PointTitleItem;
import com.brareno.dingteach.item.analysis.SeparatorItem;
import com.brareno.dingteach.item.analysis.TitleItem;
import com.brareno.dingteach.mvp.modal.PointState;
import com.brareno.dingteach.mvp.modal.Report;
import com.brareno.dingteach.mvp.modal.ReportState;
import com.brareno.dingteach.mvp.modal.Student;
import com.brareno.dingteach.mvp.modal.TestReport;
import com.brareno.util.$;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnalysisReportDetailActivity extends ButterKnifeActivity {

    /**
     * Each id must exist in the layout returned by getLayoutResource; ButterKnife's required-view
     * lookup fails when a bound id is absent.
     */
    @BindView(R.id.report_title)
    protected TextView mReportTitle;

    @BindView(R.id.subject)
    protected TextView mSubject;

    @BindView(R.id.student_name)
    protected TextView mStudentName;

    @BindView(R.id.location)
    protected TextView mLocation;

    @BindView(R.id.grade_level)
    protected TextView mGradeLevel;

    @BindView(R.id.grade)
    protected TextView mGrade;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    /**
     * Set in onCreate before either show method runs; both show methods dereference it without a
     * null check.
     */
    private RecyclerAdapter mAdapter;

    /**
     * The same constants are used to write the extras in createIntent and to read them in
     * onCreate, so a key changed on one side only makes that extra unreadable.
     */
    private static final String KEY_STUDENT   = "key-student";
    private static final String KEY_REPORT    = "key-report";
    private static final String KEY_KNOWLEDGE = "key-knowledge"; // 是否知识点报告

    /**
     * Builds the only Intent this activity expects; student and report travel as Parcelable
     * extras. Passing true for knowledge selects the knowledge-point layout; false selects the
     * study layout.
     */
    public static Intent createIntent(Context context, Student student, Report report, boolean knowledge) {
        return new Intent(context, AnalysisReportDetailActivity.class)
                .putExtra(KEY_STUDENT, student)
                .putExtra(KEY_REPORT, report)
                .putExtra(KEY_KNOWLEDGE, knowledge);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_analysis_report_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Student tStudent = getIntent().getParcelableExtra(KEY_STUDENT);
        Report  tReport  = getIntent().getParcelableExtra(KEY_REPORT);
        // The guard exists because the header lines below dereference tReport.getStudentInfo().
        // The return is needed so nothing touches the views after finish() has been requested.
        if (tStudent == null || tReport == null || tReport.getStudentInfo() == null) {
            finish();
            return;
        }
        // A missing extra defaults to true, so an Intent built without createIntent shows the
        // knowledge-point layout.
        boolean tKnowledge = getIntent().getBooleanExtra(KEY_KNOWLEDGE, true);
        String  tTitle     = getSupportString(tKnowledge ? R.string.knowledge_analysis_report : R.string.study_analysis_report);

        // 显示返回按钮
        showBar(BackBar.createBar(tTitle, true, this::onBackPressed));

        // The begin and end dates are joined by " ~ " and the title follows the end date with no
        // space; for example, begin "A", end "B" and title "T" give "A ~ BT".
        mReportTitle.setText(String.format(Locale.getDefault(),
                "%1$s ~ %2$s%3$s",
                tReport.getBeginDate(),
                tReport.getEndDate(),
                tTitle
        ));
        mStudentName.setText(tStudent.getName());
        mSubject.setText($.nonNullString(tStudent.getSubject()));
        mLocation.setText($.nonNullString(tReport.getStudentInfo().getLocation()));
        mGradeLevel.setText($.nonNullString(tReport.getStudentInfo().getGradeLevel()));
        mGrade.setText($.nonNullString(tReport.getStudentInfo().getGrade()));
        // The adapter is created and attached before the content is built, so the single
        // notifyDataSetChanged at the end of each show method is what makes the rows appear.
        mRecyclerView.setAdapter(mAdapter = new RecyclerAdapter());

        if (tKnowledge) {
            showKnowledgeReport(tReport);
        } else {
            showStudyReport(tReport, tStudent);
        }
    }

    /**
     * Only delegates to the superclass. A new Intent delivered to a running instance neither
     * replaces the stored Intent nor rebuilds the report.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // 显示学情报告
    private void showStudyReport(Report report, Student student) {
        // Clearing first makes the method rebuild rather than append, so calling it again does not
        // duplicate rows.
        mAdapter.getItems().clear();

        // 学情概述
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_study, R.string.analysis_study_title));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new ContentItem($.nonNullString(report.getStandardInfo(), getString(R.string.no_str))));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(SeparatorItem.create());

        // 老师评价
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_teacher_eval, R.string.analysis_teacher_eval));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new ContentItem($.nonNullString(report.getRemark(), getString(R.string.no_str))));
        mAdapter.getItems().add(PlaceholderItem.create(16));
        mAdapter.getItems().add(SeparatorItem.create());

        // 学情综述
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_study_score, R.string.analysis_study_score_outline));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        // The arguments fill the format resource positionally, so their order has to match that
        // resource's placeholders.
        mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_study_score_outline_old,
                report.getStudentName(),
                report.getOldRightRate(),
                report.getOldScore()
        ), true));
        mAdapter.getItems().add(PlaceholderItem.create(16));
        mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_study_score_outline,
                report.getStudentName(),
                report.getRightRateStr(),
                report.getScore(),
                report.getStandardInfo()
        ), true));
        mAdapter.getItems().add(PlaceholderItem.create(16));
        mAdapter.getItems().add(SeparatorItem.create());

        // 学情详解
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_study_detail, R.string.analysis_study_detail));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        // The point count shown here is 0 when the point list is null.
        mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_study_detail_point,
                report.getStudentName(),
                report.getBeginDate() + " ~ " + report.getEndDate(),
                report.getPointStates() == null ? 0 : report.getPointStates().size()
        ), true));
        mAdapter.getItems().add(PlaceholderItem.create(8));

        List<PointState> tPointStates = report.getPointStates();
        // The counts array is parallel to the five level names: slot j counts the points whose
        // level string equals name j exactly. A point whose level matches none of the names is
        // listed but counted nowhere.
        int[]            tLevelCounts = new int[5];
        String[]         tLevelNames  = new String[]{"全面掌握", "良好", "较好", "一般", "继续努力"};
        // A null or empty point list skips the per-point lines and the change and mastery
        // summaries. The five mastery rows below are still added, each with a count of 0.
        if (tPointStates != null && !tPointStates.isEmpty()) {
            for (int i = 0; i < tPointStates.size(); i++) {
                PointState tPointState = tPointStates.get(i);
                // Points are numbered from 1 in list order.
                mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_study_detail_point_item,
                        i + 1,
                        tPointState.getPointName(),
                        tPointState.getRightRate()
                )));
                mAdapter.getItems().add(PlaceholderItem.create(4));
                // The loop stops at the first matching name. For levels {"良好", "良好", "其他"} the
                // counts end as {0, 2, 0, 0, 0}.
                for (int j = 0; j < 5; j++) {
                    if (tLevelNames[j].equals(tPointState.getLevel())) {
                        tLevelCounts[j]++;
                        break;
                    }
                }
            }
            mAdapter.getItems().add(PlaceholderItem.create(4));
            mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_study_detail_point_change,
                    report.getHistoryReport().getPointCount(),
                    report.getPointCount()
            ), true));
            mAdapter.getItems().add(PlaceholderItem.create(8));
            mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_study_detail_mastery_outline,
                    report.getHistoryReport().getRightRateStr(),
                    report.getRightRateStr()
            ), true));
        }
        mAdapter.getItems().add(PlaceholderItem.create(4));
        // One row per level, always in the fixed order of tLevelNames, whatever order the points
        // came in.
        for (int i = 0; i < 5; i++) {
            mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_study_detail_mastery,
                    tLevelNames[i],
                    tLevelCounts[i]
            ), true));
            mAdapter.getItems().add(PlaceholderItem.create(4));
        }
        mAdapter.getItems().add(PlaceholderItem.create(12));
        mAdapter.getItems().add(SeparatorItem.create());

        // 知识点正确率对比
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_right_table, R.string.analysis_right_table));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        // The chart compares two bars: the history period first, then the current period, each
        // labeled with its date range. The first lambda formats the value drawn on a bar and the
        // second formats the axis labels; both append a percent sign, so 85.5 is shown as "85.5%".
        mAdapter.getItems().add(BarChartItem.create(
                report.getHistoryReport().getRightRateStr(),
                report.getHistoryReport().getBeginDate() + " ~ " + report.getHistoryReport().getEndDate(),
                Color.parseColor("#4df4ca8a"),
                report.getRightRateStr(),
                report.getBeginDate() + " ~ " + report.getEndDate(),
                Color.parseColor("#4d3dbdc3"),
                (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value) + "%",
                (value, axis) -> String.valueOf(value) + "%"
        ));
        mAdapter.getItems().add(PlaceholderItem.create(12));
        mAdapter.getItems().add(SeparatorItem.create());

        // 测试情况统计
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_question_statistic, R.string.analysis_question_statistic));
        mAdapter.getItems().add(PlaceholderItem.create(16));
        // The closing phrase depends on comparing the current and history rightRate numbers:
        // greater picks the rising message, smaller the falling one, and equal the unchanged one.
        mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_question_statistic,
                report.getBeginDate() + " ~ " + report.getEndDate(),
                report.getTestCount(),
                report.getRightRateStr(),
                report.getRightCount(),
                report.getRightRateStr(),
                report.getHistoryReport().getBeginDate(),
                report.getHistoryReport().getEndDate(),
                $.fixFloatNumber(String.valueOf(report.getHistoryReport().getRightRateStr())),
                report.getRightRate() > report.getHistoryReport().getRightRate() ? "上升，继续加油噢~" :
                        report.getRightRate() < report.getHistoryReport().getRightRate() ? "下滑，需要你更认真些噢~" :
                                "没有提高，继续加油噢~"
        ), true));
        mAdapter.getItems().add(PlaceholderItem.create(16));
        mAdapter.getItems().add(new ContentItem(getString(R.string.fmt_analysis_collect,
                report.getEndDate(),
                student.getName(),
                report.getAllTestCount(),
                report.getAllRightCount(),
                $.fixFloatNumber(String.valueOf(report.getAllRightRate()))
        ), true));
        // Per-test lines appear only when the test list is non-null and non-empty. Each test gets
        // its own spacer and sentence.
        if (report.getTestReports() != null && !report.getTestReports().isEmpty()) {
            mAdapter.getItems().add(PlaceholderItem.create(8));
            for (TestReport tReport : report.getTestReports()) {
                mAdapter.getItems().add(PlaceholderItem.create(8));
                // "%%" emits a literal percent sign after the rate, which is passed as a string so
                // the helper's formatting is used instead of a %f pattern.
                mAdapter.getItems().add(new ContentItem(String.format(Locale.getDefault(),
                        "%1$s练习习题%2$d道：正确%3$d道，正确率为%4$s%%，错误%5$d道，其中%6$d道为历史错误习题，%7$d道为新错题；",
                        tReport.getAt(),
                        tReport.getCount(),
                        tReport.getRightCount(),
                        $.fixFloatNumber(String.valueOf(tReport.getRightRate())),
                        tReport.getErrorCount(),
                        tReport.getOldErrorCount(),
                        tReport.getNewErrorCount()
                )));
            }
        }
        mAdapter.getItems().add(PlaceholderItem.create(16));
        mAdapter.getItems().add(SeparatorItem.create());

        // 历史情况图表
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_history_chart, R.string.analysis_history_chart));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        // This chart has the same layout as the rate chart, but plots test counts. Bar labels cast
        // the value to int and append "道", so 12.0 shows as "12道"; axis labels show the bare
        // integer.
        mAdapter.getItems().add(BarChartItem.create(
                report.getHistoryReport().getTestCount(),
                report.getHistoryReport().getBeginDate() + " ~ " + report.getHistoryReport().getEndDate(),
                Color.parseColor("#4da2e736"),
                report.getTestCount(),
                report.getBeginDate() + " ~ " + report.getEndDate(),
                Color.parseColor("#4d9d72f5"),
                (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf((int) value) + "道",
                (value, axis) -> String.valueOf((int) value)
        ));

        // The one refresh for the whole rebuilt list.
        mAdapter.notifyDataSetChanged();
    }

    // 显示知识点分析
    private void showKnowledgeReport(Report report) {
        // Clearing first makes a repeated call rebuild the list instead of appending to it.
        mAdapter.getItems().clear();

        // 学情概述
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_study, R.string.analysis_study_title));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new ContentItem($.nonNullString(report.getStandardInfo(), getString(R.string.no_str))));
        mAdapter.getItems().add(PlaceholderItem.create(16));
        mAdapter.getItems().add(SeparatorItem.create());

        // 老师评价
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new HeaderItem(R.drawable.ic_analysis_teacher_eval, R.string.analysis_teacher_eval));
        mAdapter.getItems().add(PlaceholderItem.create(8));
        mAdapter.getItems().add(new ContentItem($.nonNullString(report.getRemark(), getString(R.string.no_str))));
        // No separator follows the teacher remark here. Each later section adds its own leading
        // separator only when that section has data, so an empty report leaves no dangling
        // divider.
        mAdapter.getItems().add(PlaceholderItem.create(16));

        List<PointState> tPointStates = report.getPointStates();
        if (tPointStates != null && !tPointStates.isEmpty()) {
            mAdapter.getItems().add(SeparatorItem.create());

            mAdapter.getItems().add(PlaceholderItem.create(8));
            int tSize = tPointStates.size();
            mAdapter.getItems().add(new HeaderItem(R.drawable.ic_right_rate_high_top_10, R.string.right_rate_high_top_10));
            mAdapter.getItems().add(PlaceholderItem.create(8));
            // Takes at most the first ten points, ranked 1 to n in list order.
            for (int i = 0; i < Math.min(tSize, 10); i++) {
                PointState tPointState = tPointStates.get(i);
                mAdapter.getItems().add(PointTitleItem.create(false));
                mAdapter.getItems().add(PlaceholderItem.create(8));
                mAdapter.getItems().add(PointItem.create(
                        typeFromPointState(tPointState),
                        i + 1,
                        tPointState.getName(),
                        tPointState.getRightRate(),
                        tPointState.getStateValue()
                ));
                mAdapter.getItems().add(PlaceholderItem.create(8));
                // 二级知识点
                mAdapter.getItems().add(TitleItem.create("所属二级知识点（小节）"));
                mAdapter.getItems().add(PlaceholderItem.create(4));
                mAdapter.getItems().add(ContentItem.create(tPointState.getPartName()));
                mAdapter.getItems().add(PlaceholderItem.create(8));
                // 三级知识点
                mAdapter.getItems().add(TitleItem.create("所属三级知识点（节）"));
                mAdapter.getItems().add(PlaceholderItem.create(4));
                mAdapter.getItems().add(ContentItem.create(tPointState.getPointName()));
                mAdapter.getItems().add(PlaceholderItem.create(24));
            }

            mAdapter.getItems().add(SeparatorItem.create());

            mAdapter.getItems().add(PlaceholderItem.create(8));
            mAdapter.getItems().add(new HeaderItem(R.drawable.ic_right_rate_low_top_10, R.string.right_rate_low_top_10));
            mAdapter.getItems().add(PlaceholderItem.create(8));
            // Walks backward from the last point, for at most ten entries, so the last element
            // gets rank 1. With 15 points, i runs from 14 down to 5 and the ranks run from 1 to
            // 10. With 4 points, both sections show the same four entries in opposite orders.
            for (int i = tSize - 1; i >= 0 && i >= (tSize - 10); i--) {
                PointState tPointState = tPointStates.get(i);
                mAdapter.getItems().add(PointTitleItem.create(false));
                mAdapter.getItems().add(PlaceholderItem.create(8));
                mAdapter.getItems().add(PointItem.create(
                        typeFromPointState(tPointState),
                        (tSize - 1 - i) + 1,
                        tPointState.getName(),
                        tPointState.getRightRate(),
                        tPointState.getStateValue()
                ));
                mAdapter.getItems().add(PlaceholderItem.create(8));
                // 二级知识点
                mAdapter.getItems().add(TitleItem.create("所属二级知识点（小节）"));
                mAdapter.getItems().add(PlaceholderItem.create(4));
                mAdapter.getItems().add(ContentItem.create(tPointState.getPartName()));
                mAdapter.getItems().add(PlaceholderItem.create(8));
                // 三级知识点
                mAdapter.getItems().add(TitleItem.create("所属三级知识点（节）"));
                mAdapter.getItems().add(PlaceholderItem.create(4));
                mAdapter.getItems().add(ContentItem.create(tPointState.getPointName()));
                mAdapter.getItems().add(PlaceholderItem.create(24));
            }
        }

        // Shows a three-level tree. Top-level states are numbered from 1; second-level and
        // third-level states are added without a rank.
        List<ReportState> tReportStates = report.getReportStates();
        if (tReportStates != null && !tReportStates.isEmpty()) {
            int tSize = tReportStates.size();
            mAdapter.getItems().add(SeparatorItem.create());

            mAdapter.getItems().add(PlaceholderItem.create(8));
            mAdapter.getItems().add(new HeaderItem(R.drawable.ic_high_grade_statistic, R.string.high_grade_statistic));
            mAdapter.getItems().add(PlaceholderItem.create(8));
            for (int i = 0; i < tSize; i++) {
                ReportState tReportState = tReportStates.get(i);
                mAdapter.getItems().add(PointTitleItem.create("一级知识点（节）", false));
                mAdapter.getItems().add(PlaceholderItem.create(8));
                mAdapter.getItems().add(PointItem.create(
                        typeFromReportState(tReportState),
                        i + 1,
                        tReportState.getName(),
                        tReportState.getRightRate(),
                        tReportState.getStateValue()
                ));
                mAdapter.getItems().add(PlaceholderItem.create(8));
                // 二级知识点
                for (ReportState tState : tReportState.getReportStates() != null ? tReportState.getReportStates() : new ArrayList<ReportState>()) {
                    mAdapter.getItems().add(PointTitleItem.create("二级知识点（小节）", false));
                    mAdapter.getItems().add(PlaceholderItem.create(8));
                    mAdapter.getItems().add(PointItem.create(
                            typeFromReportState(tState),
                            tState.getName(),
                            tState.getRightRate(),
                            tState.getStateValue()
                    ));
                    mAdapter.getItems().add(PlaceholderItem.create(8));
                    // 三级知识点
                    List<ReportState> tStates = tState.getReportStates();
                    // The third-level title is added only when that level has entries, so a
                    // second-level state without children gets no empty heading.
                    if (tStates != null && !tStates.isEmpty()) {
                        mAdapter.getItems().add(PointTitleItem.create("三级知识点（钉点）", false));
                        mAdapter.getItems().add(PlaceholderItem.create(8));
                        for (ReportState tPoint : tStates) {
                            mAdapter.getItems().add(PointItem.create(
                                    typeFromReportState(tPoint),
                                    tPoint.getName(),
                                    tPoint.getRightRate(),
                                    tPoint.getStateValue()
                            ));
                            mAdapter.getItems().add(PlaceholderItem.create(8));
                        }
                    }
                }
                mAdapter.getItems().add(PlaceholderItem.create(24));
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the integer state code to an arrow type: 0 is DOWN, 1 is UP, 2 is NO_CHANGE, and any
     * other value is NONE.
     */
    private static PointItem.Type typeFromPointState(PointState pointState) {
        switch (pointState.getState()) {
            case 0:
                return PointItem.Type.DOWN;
            case 1:
                return PointItem.Type.UP;
            case 2:
                return PointItem.Type.NO_CHANGE;
            default:
                return PointItem.Type.NONE;
        }
    }

    /**
     * Applies the same code mapping as typeFromPointState to the ReportState model; a change to
     * one mapping has to be copied into the other to keep the two sections consistent.
     */
    private static PointItem.Type typeFromReportState(ReportState reportState) {
        switch (reportState.getState()) {
            case 0:
                return PointItem.Type.DOWN;
            case 1:
                return PointItem.Type.UP;
            case 2:
                return PointItem.Type.NO_CHANGE;
            default:
                return PointItem.Type.NONE;
        }
    }

    /**
     * Serves items from its own list. getItems returns that live list rather than a copy, so the
     * activity edits it directly and must call notifyDataSetChanged after a batch of changes.
     */
    private static class RecyclerAdapter extends BaseRecyclerAdapter {
        private final ArrayList<BaseItem> mItems = new ArrayList<>();

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            // An out-of-range position throws from ArrayList.get, so the item count and the list
            // contents must stay in step.
            return mItems.get(position);
        }

        ArrayList<BaseItem> getItems() {
            return mItems;
        }
    }
}
