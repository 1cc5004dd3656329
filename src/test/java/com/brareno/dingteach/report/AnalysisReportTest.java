/*
 * Opens a student's analysis reports from a manager's students tab and checks the drop-down lists,
 * the detail screens and their bar charts against the reports held in the test server's store.
 * reports() leads from login to the report screen, stored gives the expected reports in list
 * order, and dropDown, eachRow and Recorder read back what the screens show and draw. Tests change
 * the store before acting, so the app's next loads find the removed reports gone.
 */
package com.brareno.dingteach.report;

import static com.brareno.dingteach.home.TeachingPlanFragmentTest.names;
import static com.brareno.dingteach.home.TeachingPlanFragmentTest.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.AnalysisReportActivity;
import com.brareno.dingteach.activity.AnalysisReportDetailActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.dialog.ResultIndicator;
import com.brareno.dingteach.fragment.StudentsFragment;
import com.brareno.dingteach.home.TeachingPlanFragmentTest;
import com.brareno.dingteach.testing.AppHarness;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.Test;

public class AnalysisReportTest extends AppHarness {

    /** From a manager's students tab: the reports of 张小明 in maths (the first row). */
    private AnalysisReportActivity reports() {
        // The first student row is tapped once the list has any names.
        HomeActivity home = logIn("manager");
        RecyclerView students = fragment(home, StudentsFragment.class).getView().findViewById(R.id.students);
        waitFor("students", () -> names(students).length() > 0);
        click(students.getChildAt(0));
        return nextActivity(AnalysisReportActivity.class);
    }

    /** 张小明's reports in maths of a kind, newest first. */
    private List<JsonObject> stored(int type) {
        List<JsonObject> reports = new ArrayList<>();
        // Reports of student 3001 in subject 2 of the given type, skipping any that has a base
        // field.
        for (JsonObject report : server.store().where("reports", "studentId", 3001)) {
            if (report.get("subjectsId").getAsInt() == 2 && report.get("type").getAsInt() == type && !report.has("base")) {
                // Inserting at the front reverses store order, so the report stored last comes
                // first.
                reports.add(0, report);
            }
        }
        return reports;
    }

    /** Taps the button; the list it drops down, once its rows are in. */
    static RecyclerView dropDown(AnalysisReportActivity reports, int button) {
        click(reports, button);
        // The list is found in the top window over the button, not in the activity's own views.
        RecyclerView list = topWindow(reports.findViewById(button)).findViewById(R.id.recycler_view);
        // Rows count only once the first one has its title view.
        waitFor("reports", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.title) != null);
        return list;
    }

    static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    static String period(JsonObject report) {
        // Formatted as beginDate ~ endDate, the start of each list title.
        return report.get("beginDate").getAsString() + " ~ " + report.get("endDate").getAsString();
    }

    @Test
    public void bothKindsOfReportListsAndNoReports() {
        AnalysisReportActivity reports = reports();
        RecyclerView knowledge = dropDown(reports, R.id.report_knowledge_analysis);
        // Two knowledge reports, in stored order, each titled with its period plus 知识点分析报告.
        assertEquals(2, knowledge.getChildCount());
        assertEquals(period(stored(0).get(0)) + " 知识点分析报告", title(knowledge, 0));
        assertEquals(period(stored(0).get(1)) + " 知识点分析报告", title(knowledge, 1));
        // a report the server no longer has: the failure, and no detail
        server.store().table("reports").remove(stored(0).get(1));
        click(knowledge.getChildAt(1));
        ResultIndicator failure = waitForDialog(reports, ResultIndicator.class);
        TextView message = failure.getView().findViewById(R.id.result_message);
        waitFor("failure", () -> message.isShown() && app().getString(R.string.load_report_failure).contentEquals(message.getText()));
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // The loop above drains the activities already started; after 3 s of settling none may
        // follow, so the failure opens no detail screen.
        TeachingPlanFragmentTest.settle(3000);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // With every study report removed, the study list shows one no_report_data row, and the
        // second reportList call asks for type 1.
        server.store().table("reports").removeAll(stored(1));
        RecyclerView study = dropDown(reports, R.id.report_study_analysis);
        assertEquals(1, study.getChildCount());
        assertEquals(app().getString(R.string.no_report_data), title(study, 0));
        assertEquals("1", server.calls("studentManager/reportList").get(1).get("reportType"));
    }

    @Test
    public void knowledgeReportInDetail() {
        AnalysisReportActivity reports = reports();
        JsonObject report = stored(0).get(0);
        click(dropDown(reports, R.id.report_knowledge_analysis).getChildAt(0));
        AnalysisReportDetailActivity detail = nextActivity(AnalysisReportDetailActivity.class);
        // The detail title has no space before 知识点分析报告, unlike the list titles.
        assertEquals(period(report) + "知识点分析报告", text(detail, R.id.report_title));
        assertEquals("张小明 数学 海淀区 七年级 初中", text(detail, R.id.student_name) + " " + text(detail, R.id.subject)
                + " " + text(detail, R.id.location) + " " + text(detail, R.id.grade_level) + " " + text(detail, R.id.grade));
        JsonObject first = report.getAsJsonArray("pointTestStats").get(0).getAsJsonObject();
        List<String> points = new ArrayList<>();
        // Only rows with a right_rate view are point rows; each becomes name, rate and, when
        // shown, the change.
        eachRow(detail.findViewById(R.id.recycler_view), row -> {
            TextView change = row.findViewById(R.id.right_rate_change);
            if (row.findViewById(R.id.right_rate) != null) points.add(((TextView) row.findViewById(R.id.name)).getText()
                    + " " + ((TextView) row.findViewById(R.id.right_rate)).getText()
                    + (change.getVisibility() == View.VISIBLE ? " " + change.getText() : ""));
        });
        // with the change against the student's previous report
        JsonObject before = server.store().find("reports", "id", report.get("historyId").getAsLong())
                .getAsJsonArray("pointTestStats").get(0).getAsJsonObject();
        // Expected row: the rate with a trailing .0 cut, then %, then the absolute change to one
        // decimal unless it is zero; 80.0 against 72.5 gives name 80% 7.5%.
        float change = first.get("rightRate").getAsFloat() - before.get("rightRate").getAsFloat();
        assertEquals(first.get("structName").getAsString() + " " + first.get("rightRate").getAsString().replaceAll("\\.0$", "") + "%"
                + (change == 0 ? "" : String.format(Locale.ROOT, " %.1f%%", Math.abs(change))), points.get(0));

        // a report loaded once opens again without asking the server
        click(dropDown(reports, R.id.report_knowledge_analysis).getChildAt(0));
        nextActivity(AnalysisReportDetailActivity.class);
        // Two openings, one info call.
        assertEquals(1, server.calls("studentManager/info").size());
    }

    /** Each row of the list in turn, scrolled into view. */
    static void eachRow(RecyclerView items, Consumer<View> action) {
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            items.scrollToPosition(i);
            idle();
            // The action gets the view at position i after it is scrolled to and the looper idles.
            action.accept(items.getLayoutManager().findViewByPosition(i));
        }
    }

    /** The bars a chart draws, with their colours and value texts. */
    static class Recorder extends Canvas {
        /**
         * In draw order: colours as #aarrggbb, and every text.
         */
        final List<String> drawn = new ArrayList<>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Only filled rects with positive height count, so outlines and zero-height bars add
            // nothing.
            if (paint.getStyle() == Paint.Style.FILL && bottom > top) drawn.add(String.format("#%08x", paint.getColor()));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // All texts are kept, whatever they label.
            drawn.add(text);
        }
    }

    @Test
    public void studyReportInDetailWithItsCharts() {
        AnalysisReportActivity reports = reports();
        JsonObject report = stored(1).get(0);
        click(dropDown(reports, R.id.report_study_analysis).getChildAt(0));
        AnalysisReportDetailActivity detail = nextActivity(AnalysisReportDetailActivity.class);
        RecyclerView items = detail.findViewById(R.id.recycler_view);
        List<String> charts = new ArrayList<>();
        // down the list, and again from the top: the charts' views are then reused
        for (int pass = 0; pass < 2; pass++) {
            eachRow(items, row -> {
                View chart = row.findViewById(R.id.chart);
                if (chart instanceof BarChart) {
                    Recorder canvas = new Recorder();
                    chart.draw(canvas);
                    charts.add(String.join(" ", canvas.drawn));
                }
            });
        }
        JsonObject history = server.store().find("reports", "id", report.get("historyId").getAsLong());
        // Two bar charts per pass, and the second pass through reused views must draw the same as
        // the first.
        assertEquals(4, charts.size());
        assertEquals(charts.subList(0, 2), charts.subList(2, 4));
        // right rates: the history's then this report's, each over its period
        assertTrue(charts.get(0), charts.get(0).startsWith("#4df4ca8a " + history.get("rightRate").getAsFloat() + "% #4d3dbdc3 "
                + report.get("rightRate").getAsFloat() + "% "));
        // Rates appear as Float.toString writes them, so 75 prints as 75.0%; the chart's texts end
        // with the two periods, history first.
        assertTrue(charts.get(0), charts.get(0).endsWith(period(history) + " " + period(report)));
        // questions tested
        assertTrue(charts.get(1), charts.get(1).startsWith("#4da2e736 " + history.get("testCount").getAsInt() + "道 #4d9d72f5 "
                + report.get("testCount").getAsInt() + "道 "));
    }
}
