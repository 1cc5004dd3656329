/*
 * Hosts one tab per subject of the current user and swaps a child student list below the tabs.
 * Selecting a tab first calls the host activity's onClose. It then hides every other
 * AiStudentChildFragment and shows the one for that subject, creating it on first selection, so
 * each subject keeps its own loaded list. As the app bar collapses, the white background of the
 * function layout fades out in proportion to the scroll offset.
 */
package com.brareno.dingteach.ai.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeFragment;
import com.brareno.dingteach.manager.UserManager;
import com.brareno.dingteach.mvp.modal.Subject;
import com.brareno.widget.corner.CornerConstraintLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class AiStudentFragment extends ButterKnifeFragment
        implements TabLayout.OnTabSelectedListener {

    private static final String KEY_TYPE = "key-type";

    /**
     * The key type is passed on to every child list this fragment creates.
     */
    public static AiStudentFragment createFragment(int type) {
        AiStudentFragment fragment = new AiStudentFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public static String createTag() {
        return "AiStudentFragment-tag";
    }

    @BindView(R.id.ai_subjects)
    TabLayout mSubjects;

    @BindView(R.id.ai_appbar)
    AppBarLayout mAppbar;

    @BindView(R.id.function_layout)
    CornerConstraintLayout mLayout;

    ArrayList<Subject> mSubs = new ArrayList<>();

    private OnStudentFragmentListener mOnStudentFragmentListener;

    /**
     * Defaults to 1 when the arguments or the key are missing, the same default the child list
     * uses.
     */
    public int getKeyType() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return 1;
        }
        return arguments.getInt(KEY_TYPE, 1);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_ai_student;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null, because the
        // failed cast is swallowed.
        try {
            mOnStudentFragmentListener = (OnStudentFragmentListener) context;
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDidCreateView(View view, Bundle state) {
        super.onDidCreateView(view, state);
        initSub();
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The alpha fraction is 1 minus the collapsed share. With a scroll range of 200
                // and an offset of -50, the fraction is 0.75 and white's alpha of 255 becomes 191;
                // fully collapsed gives 0.
                mLayout.setBackgroundColor(
                        changeAlpha(
                                getResources().getColor(R.color.white),
                                1.0f - Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange()
                        )
                );
            }
        });
    }

    /**
     * Keeps the colour's RGB and scales only its alpha, truncating toward zero; fraction is
     * expected to lie in 0..1.
     */
    public int changeAlpha(int color,float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        int alpha = (int) (Color.alpha(color)*fraction);
        return Color.argb(alpha, red, green, blue);
    }

    void initSub() {
        // Subjects come from the logged-in user held by UserManager.
        mSubs = UserManager.getInstance().getUser().getSubjectList();
        // The listener is attached before the tabs are added. TabLayout selects the first tab
        // added, so that runs onTabSelected and opens the first subject's list.
        mSubjects.addOnTabSelectedListener(this);
        mSubjects.removeAllTabs();
        for (Subject it : mSubs) {
            TabLayout.Tab target = mSubjects.newTab();
            target.setCustomView(R.layout.tab_subject);
            target.setText(it.getName());
            // The Subject tag is what onTabSelected reads to pick the child fragment.
            target.setTag(it);
            mSubjects.addTab(target);
        }
        // Up to 5 tabs share the width; 6 or more scroll.
        mSubjects.setTabMode(mSubs.size() > 5 ? TabLayout.MODE_SCROLLABLE :
                TabLayout.MODE_FIXED);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mOnStudentFragmentListener.onClose();
        Subject it = (Subject) tab.getTag();
        // Tabs without a Subject tag change nothing beyond the onClose call.
        if (it == null) return;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AiStudentChildFragment existing = null;
        // Every child list except the chosen subject's is hidden, not removed, so its loaded rows
        // and page stay.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof AiStudentChildFragment) {
                AiStudentChildFragment fx = (AiStudentChildFragment) f;
                if (fx.getSubjectId().equals(it.getId())) {
                    existing = fx;
                    continue;
                }
                transaction.hide(f);
            }
        }
        // The first selection of a subject adds its child to R.id.container under a tag keyed by
        // subject id; later selections only show it again.
        if (existing == null) {
            transaction.add(R.id.container,
                            AiStudentChildFragment.createFragment(it.getId(), getKeyType()),
                            AiStudentChildFragment.createTag(it.getId()));
        } else {
            transaction.show(existing);
        }
        // Commits even if the host's state was already saved, accepting that this change may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Host callback fired at the start of every tab selection, before the child list is switched.
     */
    public interface OnStudentFragmentListener{
        void onClose();
    }
}
