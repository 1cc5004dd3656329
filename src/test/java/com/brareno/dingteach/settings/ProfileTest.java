/*
 * Edits the teacher's profile in settings. It reads the values seeded for the teacher and checks
 * that saving unchanged data sends nothing. It also checks that over-long or empty fields are
 * refused locally. It then changes the nickname, signature and birth year, and confirms that both
 * the screen and the server's stored user show the changes. Rows are found by their label string
 * through row, and their value field is read or written directly.
 */
package com.brareno.dingteach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.dialog.DateSelector;
import com.brareno.dingteach.mvp.modal.User;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ProfileTest extends SettingsHarness {

    @Test
    public void editsAreCheckedSavedAndShownAgain() {
        InfoSettingActivity settings = openSettings();
        assertEquals("王芳", text(settings, R.id.nickname));
        assertEquals("用心教好每一堂课", text(settings, R.id.sign));
        assertEquals("数学", value(settings, R.string.subject));
        assertEquals("七年级,八年级", value(settings, R.string.grade));
        assertEquals("阳光实验学校", value(settings, R.string.in_org));
        // Age is shown as computed from the stored birth date, checked through the same
        // User.getAge and format string.
        assertEquals(settings.getString(R.string.fmt_age, User.getAge("1986-04-12")), value(settings, R.string.age));

        // nothing changed: nothing is sent
        click(settings, R.id.right);
        // With no edits, saving makes no updateUser call at all.
        assertTrue(server.calls("teacher/updateUser").isEmpty());

        // Nine characters trips the nickname limit as soon as the text is set, before any save.
        edit(settings, R.string.nickname, "一二三四五六七八九");
        assertEquals(settings.getString(R.string.nickname_beyond_limit), latestToast());
        edit(settings, R.string.sign, "这是一句超过了二十个字的个人签名，它会被拦下来的");
        assertEquals(settings.getString(R.string.sign_beyond_limit), latestToast());
        // An empty nickname is caught only at save, and no request goes out.
        edit(settings, R.string.nickname, "");
        click(settings, R.id.right);
        assertEquals(settings.getString(R.string.nickname_not_empty), latestToast());
        assertTrue(server.calls("teacher/updateUser").isEmpty());

        edit(settings, R.string.nickname, "王老师");
        edit(settings, R.string.sign, "教学相长");
        click(row(settings, R.string.age));
        DateSelector age = waitForDialog(settings, DateSelector.class);
        // Child 0 of the picker view is taken as the year wheel.
        NumberPicker year = (NumberPicker) ((android.view.ViewGroup) age.getView().findViewById(R.id.datetime_picker_view)).getChildAt(0);
        // setValueInternal with notifyChange set to true moves the wheel as a user scroll would,
        // so the picker's change listener fires; plain setValue passes false and would not notify
        // it.
        ReflectionHelpers.callInstanceMethod(year, "setValueInternal",
                ClassParameter.from(int.class, 1985), ClassParameter.from(boolean.class, true));
        click(age.getView().findViewById(R.id.confirm));
        click(settings, R.id.right);

        waitFor("the saved profile", () -> "王老师".equals(text(settings, R.id.nickname)));
        assertEquals("教学相长", text(settings, R.id.sign));
        JsonObject user = server.store().user("teacher");
        assertEquals("王老师", user.get("nickname").getAsString());
        // Only the year changed: 1986-04-12 becomes 1985-04-12, with month and day kept.
        assertEquals("1985-04-12", user.get("age").getAsString());
    }

    private static String value(InfoSettingActivity settings, int key) {
        // Reads the value text of the row whose key label matches the string resource.
        return ((TextView) row(settings, key).findViewById(R.id.value)).getText().toString();
    }

    private static void edit(InfoSettingActivity settings, int key, String text) {
        View row = row(settings, key);
        ((TextView) row.findViewById(R.id.value)).setText(text);
        idle();
    }
}
