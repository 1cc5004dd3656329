/*
 * Checks that the My tab lists its four rows in order, each with its label, and that tapping each
 * starts the screen named beside it. Started intents are drained once before the loop, so each
 * click leaves only the one intent that started returns.
 */
package com.brareno.dingteach.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.fragment.MyFragment;
import com.brareno.dingteach.testing.AppHarness;

import org.junit.Test;

public class MyFragmentTest extends AppHarness {

    @Test
    public void eachRowOpensItsScreen() {
        TeachingPlanFragmentTest.guidesSeen();
        HomeActivity home = logIn("teacher");
        MyFragment my = (MyFragment) HomeActivityTest.select(home, 2);
        RecyclerView rows = my.getView().findViewById(R.id.recycler_view);
        String[][] expected = {
                {"我的试卷", ".activity.PaperActivity"},
                {"AI测评", ".ai.activity.AiWelcomActivity"},
                {"客服消息", ".activity.CustomerActivity"},
                {"设置", ".activity.InfoSettingActivity"},
        };
        // The row count must match the table, so an added or removed row fails here before any
        // click.
        assertEquals(expected.length, rows.getAdapter().getItemCount());
        while (TeachingPlanFragmentTest.started() != null) ;
        for (int i = 0; i < expected.length; i++) {
            // getChildAt assumes all four rows are laid out; child index and adapter position
            // match only while the list is unscrolled.
            assertEquals(expected[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.function_name)).getText().toString());
            click(rows.getChildAt(i));
            // The label is the failure message, naming the row whose screen was wrong.
            assertEquals(expected[i][0], expected[i][1], TeachingPlanFragmentTest.started());
        }
    }
}
