/*
 * Shows a help screen. Two string arrays, titles and contents, are paired index by index into
 * HelpItem objects. An inner adapter displays them in a RecyclerView by reading the activity's
 * list. The top bar's back action calls onBackPressed.
 */
package com.brareno.dingteach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brareno.app.BaseItem;
import com.brareno.app.BaseRecyclerAdapter;
import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.dingteach.item.HelpItem;

import java.util.ArrayList;

public class ProblemAndHelpActivity extends ButterKnifeActivity {

    /**
     * Filled in by the generated binding during the base activity's setup, before the adapter is
     * attached below.
     */
    @BindView(R.id.help_content)
    RecyclerView mHelpContent;

    private ArrayList<HelpItem> mHelpItems;

    public static Intent createIntent(Context context) {
        return new Intent(context, ProblemAndHelpActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_problem_and_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBar(BackBar.createBar(R.string.problem_and_help, this::onBackPressed));

        String[] headers = getSupportStringArray(R.array.help_titles);
        String[] contents = getSupportStringArray(R.array.help_contents);
        // If either array lookup returns null, no list is built and no adapter is set, so
        // mHelpItems stays null and the list stays empty.
        if (headers != null && contents != null) {
            mHelpItems = new ArrayList<>();
            // Pairs entries only up to the shorter array. For example, 5 titles and 4 contents
            // give 4 items, and the fifth title is dropped.
            for (int i = 0; i < Math.min(headers.length, contents.length); i++) {
                mHelpItems.add(HelpItem.createItem(headers[i], contents[i]));
            }

            mHelpContent.setAdapter(new Adapter());
        }
    }

    /**
     * A non-static inner class, so it reads the activity's mHelpItems directly. It is created only
     * after that list is filled, so getItemCount never sees null.
     */
    class Adapter extends BaseRecyclerAdapter {
        @Override
        public int getItemCount() {
            return mHelpItems.size();
        }

        @Override
        public BaseItem getItem(int position) {
            return mHelpItems.get(position);
        }
    }
}
