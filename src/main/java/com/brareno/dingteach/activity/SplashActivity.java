/*
 * Shows a three-page introduction in a pager, but only if at least a week has passed since it was
 * last shown; otherwise the activity closes at once. onCreate reads the last-open time from the
 * default preferences, moves it to local midnight and adds seven days. If the current time is
 * still before that point, it finishes; otherwise it stores the current time and attaches an
 * adapter over the fixed fragment list. The button on the last page finishes the activity, and the
 * back key does nothing.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.util.$;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SplashActivity extends ButterKnifeActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    private static final String KEY_SPLASH_OPEN_DATETIME = "key-splash-openForTeachingPlan-datetime";

    /**
     * These fragment instances are created once per activity, and the adapter hands back the same
     * objects by position.
     */
    private final List<Fragment> mFragments = Arrays.asList(new SplashPage0Fragment(), new SplashPage1Fragment(), new SplashPage2Fragment());

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default of 0 makes the first launch count from the epoch, so seven days have long
        // passed and the pager shows.
        final long date = App.getInstance().getDefaultPreferences().getLong(KEY_SPLASH_OPEN_DATETIME, 0);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Rounding down to midnight means the page returns at the start of the day a week later.
        // For example, an opening on Monday at 18:00 allows a new showing from the next Monday at
        // 00:00. A lenient Calendar carries an overflowing day into the next month, so day 28 plus
        // 7 in a 30-day month becomes day 5.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 7days
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);

        // 已经觉醒起过的 7 天后再次显示
        if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
            // Returning before the save below keeps the earlier timestamp, so the week keeps
            // counting from the last real showing.
            finish();
            return;
        }

        // The time is saved before any page is seen, so leaving early still starts a new week.
        // apply writes the value in the background.
        App.getInstance().getDefaultPreferences().edit().putLong(KEY_SPLASH_OPEN_DATETIME, System.currentTimeMillis()).apply();

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
    }

    @Override
    public void onBackPressed() {

    }

    public static final class SplashPage0Fragment extends ButterKnifeFragment {
        @Override
        protected int getLayoutResource() {
            return R.layout.fragment_splash_page_0;
        }
    }

    public static final class SplashPage1Fragment extends ButterKnifeFragment {
        @Override
        protected int getLayoutResource() {
            return R.layout.fragment_splash_page_1;
        }
    }

    public static final class SplashPage2Fragment extends ButterKnifeFragment {
        @Override
        protected int getLayoutResource() {
            return R.layout.fragment_splash_page_2;
        }

        @OnClick(R.id.come_into_use)
        void onUse(View view) {
            // If no SplashActivity is found from the view's context, the click does nothing.
            SplashActivity parent = $.fromContextChain(view.getContext(), SplashActivity.class);
            if (parent != null) parent.finish();
        }
    }
}
