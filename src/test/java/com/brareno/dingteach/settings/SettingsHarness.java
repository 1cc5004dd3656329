package com.brareno.dingteach.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.testing.AppHarness;

import com.google.android.material.tabs.TabLayout;

/** The settings screen as the teacher reaches it: logged in, the My tab, its settings row. */
abstract class SettingsHarness extends AppHarness {

    protected InfoSettingActivity openSettings() {
        HomeActivity home = logIn("teacher");
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle();
        click(rowOf(home.findViewById(R.id.recycler_view), home.getString(R.string.function_setting)));
        return nextActivity(InfoSettingActivity.class);
    }

    /** Lays the list out again, as the next frame would. */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The screen draws a frame, as the display would before the user acts on it. */
    protected static void draw(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** What a screen started for a result hands back, as the system hands it over. */
    protected static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** The settings row with this label, scrolled into view. */
    protected static View row(InfoSettingActivity settings, int key) {
        return rowOf(settings.findViewById(R.id.info_settings), settings.getString(key));
    }

    private static View rowOf(RecyclerView list, String label) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layOut(list);
            View row = list.getLayoutManager().findViewByPosition(i);
            android.widget.TextView text = row.findViewById(row.findViewById(R.id.key) != null ? R.id.key : R.id.function_name);
            if (label.equals(text.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }
}
