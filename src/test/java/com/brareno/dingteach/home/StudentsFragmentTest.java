/*
 * Checks the manager's student page: the first and second pages, search as the text changes, the
 * empty-result row, a pull to refresh that drops the search, and a tap opening the analysis
 * report. Each step reads the parameters the test server recorded for campusStudentPage, taking
 * the last call to see what the latest load asked for.
 */
package com.brareno.dingteach.home;

import static com.brareno.dingteach.home.TeachingPlanFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.AnalysisReportActivity;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.fragment.StudentsFragment;
import com.brareno.dingteach.testing.AppHarness;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StudentsFragmentTest extends AppHarness {

    @Test
    public void studentsPageSearchAsYouTypeAndPullToRefresh() throws Exception {
        HomeActivity home = logIn("manager");
        StudentsFragment fragment = fragment(home, StudentsFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.students);
        // Loading is asynchronous: the test waits for a name, then checks the first page holds ten
        // and was sent without a query.
        waitFor("students", () -> names(list).length() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        assertNull(server.calls("studentManager/campusStudentPage").get(0).get("query"));

        // Scrolling to the end asks for page 2, whose six rows take the count from 10 to 16.
        TeachingPlanFragmentTest.scrollToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 16);
        assertEquals("2", server.calls("studentManager/campusStudentPage").get(1).get("pageNum"));

        TextView search = fragment.getView().findViewById(R.id.search_text);
        // The leading space is trimmed before sending, so the query is the single character.
        search.setText(" 张");
        waitFor("found", () -> names(list).equals("张小明|张小明"));
        List<Map<String, String>> calls = server.calls("studentManager/campusStudentPage");
        assertEquals("张", calls.get(calls.size() - 1).get("query"));
        search.setText("无此人");
        // With no match the list holds one row, the empty layout with its title view, instead of
        // student rows.
        waitFor("none", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.title) != null);
        assertEquals(app().getString(R.string.no_data),
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // a pull reloads everyone, whatever the search box holds
        TeachingPlanFragmentTest.pullToRefresh((SwipeRefreshLayout) list.getParent());
        // Ten again means the first page was loaded afresh, not appended to the filtered rows.
        waitFor("everyone", () -> list.getAdapter().getItemCount() == 10);
        calls = server.calls("studentManager/campusStudentPage");
        assertNull(calls.get(calls.size() - 1).get("query"));
        // The refresh spinner is off once the reload ends.
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());

        click(list.getChildAt(0));
        AnalysisReportActivity reports = nextActivity(AnalysisReportActivity.class);
        assertFalse(reports.isFinishing());
    }
}
