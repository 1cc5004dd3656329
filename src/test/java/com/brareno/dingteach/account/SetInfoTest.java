/*
 * Tests the subject and school-year chooser that the newteacher account lands on after login.
 * Picking one subject and one year in the two flow layouts and confirming sends them to the
 * server. After a restart, the user held by UserManager carries them. The second test removes the
 * chosen subject from the server's table so the confirm is refused, puts it back, and checks that
 * the same choice then goes through.
 */
package com.brareno.dingteach.account;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.activity.SetInfoActivity;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.testing.AppHarness;

import com.google.gson.JsonObject;

import org.junit.Test;

public class SetInfoTest extends AppHarness {

    @Test
    public void chosenSubjectsAndYearsReachTheServerAndComeBack() {
        // logIn is told to expect SetInfoActivity instead of home for this account.
        SetInfoActivity setInfo = logIn(startApp(LoginActivity.class), "newteacher", "123456", SetInfoActivity.class);
        click(setInfo, R.id.select);
        // Confirm with nothing chosen is refused locally: the subject check comes before the year
        // check.
        assertEquals("科目必须选择", latestToast());
        ViewGroup subjects = setInfo.findViewById(R.id.sub_flow);
        // Child 1 is checked by its text before it is clicked, so a change in the order of the
        // subjects fails here and not with a wrong pick.
        assertEquals("数学", ((android.widget.TextView) subjects.getChildAt(1)).getText().toString());
        click(subjects.getChildAt(1));
        click(setInfo, R.id.select);
        assertEquals("学年必须选择", latestToast());
        ViewGroup years = setInfo.findViewById(R.id.year_flow);
        // Likewise child 6 of the year flow is checked by its text before the click.
        assertEquals("七年级", ((android.widget.TextView) years.getChildAt(6)).getText().toString());
        click(years.getChildAt(6));
        click(setInfo, R.id.select);
        nextActivity(HomeActivity.class);

        // the next start finds the choices in the user the server gives back
        StartUpTest.restart();
        // HomeActivity opens straight away from the stored login, and the getters then show what
        // the server returned.
        startApp(HomeActivity.class);
        assertEquals("数学", UserManager.getInstance().getUser().getSubjects());
        assertEquals("七年级", UserManager.getInstance().getUser().getGrades());
    }

    @Test
    public void aRefusedChoiceCanBeMadeAgain() {
        SetInfoActivity setInfo = logIn(startApp(LoginActivity.class), "newteacher", "123456", SetInfoActivity.class);
        click(((ViewGroup) setInfo.findViewById(R.id.sub_flow)).getChildAt(1));
        click(((ViewGroup) setInfo.findViewById(R.id.year_flow)).getChildAt(6));
        // the server no longer offers the subject, then offers it again
        JsonObject math = server.store().find("sysSubjects", "key", "2");
        server.store().table("sysSubjects").remove(math);
        click(setInfo, R.id.select);
        // Any non-empty result text counts: only that a refusal was shown is checked, not its
        // wording.
        waitFor("the refusal", () -> {
            String shown = StartUpTest.resultMessage(setInfo);
            return shown != null && !shown.isEmpty();
        });
        server.store().table("sysSubjects").add(math);
        click(setInfo, R.id.select);
        nextActivity(HomeActivity.class);
        assertEquals("数学", UserManager.getInstance().getUser().getSubjects());
    }
}
