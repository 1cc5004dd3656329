package com.brareno.dingteach.ai;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.ai.activity.AiReadyActivity;
import com.brareno.dingteach.ai.activity.AiStudentActivity;
import com.brareno.dingteach.ai.activity.AiWelcomActivity;
import com.brareno.dingteach.paper.PaperHarness;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The AI class from the My tab: students, their questions, a lesson recorded with the pen. */
public class AiTest extends PaperHarness {

    @Test
    public void chooseAStudent() {
        AiStudentActivity students = openStudents(logIn("teacher"), R.id.welcome_student);
        // the teacher's subject is the one tab
        TabLayout subjects = students.findViewById(R.id.ai_subjects);
        assertEquals(1, subjects.getTabCount());
        assertEquals("数学", subjects.getTabAt(0).getText().toString());
        // 10 a page; a fling to the end loads the next
        RecyclerView list = students.findViewById(R.id.recycler_view);
        waitFor("students", () -> names(list).size() == 10);
        assertEquals("张小明", names(list).get(0));
        row(list, 0);
        list.fling(0, 20000);
        waitFor("next page", () -> {
            frame();
            return server.calls("teacher/ai/students").size() == 2;
        });
        waitFor("all", () -> names(list).size() == 11);
        assertEquals("2", server.calls("teacher/ai/students").get(1).get("pageNum"));

        // search by name
        click(students, R.id.do_search);
        type(students, R.id.search_text, "李");
        waitFor("found", () -> names(list).equals(Collections.singletonList("李小红")));
        assertEquals("李", last(server.calls("teacher/ai/students")).get("studentName"));
        type(students, R.id.search_text, "");
        waitFor("all again", () -> names(list).size() == 10);

        // the student's questions
        click(row(list, 0).findViewById(R.id.ai_student));
        AiReadyActivity ready = nextActivity(AiReadyActivity.class);
        RecyclerView questions = ready.findViewById(R.id.ready_recycler);
        waitFor("questions", () -> questions.getAdapter().getItemCount() == 2);
        // newest first, each with its reason
        assertEquals("概念不清", ((TextView) row(questions, 0).findViewById(R.id.questions_reason)).getText().toString());
        assertEquals("3001", server.calls("teacher/ai/queImgs").get(0).get("studentId"));
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private AiStudentActivity openStudents(HomeActivity home, int who) {
        openMyRow(home, R.string.function_ai_exam);
        AiWelcomActivity welcome = nextActivity(AiWelcomActivity.class);
        click(welcome, who);
        return nextActivity(AiStudentActivity.class);
    }

    /** The students' names, top to bottom. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && row.findViewById(R.id.title) != null) {
                names.add(((TextView) row.findViewById(R.id.title)).getText().toString().split(":")[0]);
            }
        }
        return names;
    }
}
