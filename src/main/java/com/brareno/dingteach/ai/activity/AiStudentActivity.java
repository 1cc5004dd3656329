/*
 * Hosts the student list fragment under a title chosen by the launch type and adds a collapsible
 * search bar. Whenever the trimmed search text changes, it is broadcast through XEventBus. Opening
 * the bar focuses the field and shows the keyboard, and closing it clears the text and hides the
 * keyboard. The fragment can ask to close the bar through onClose, which closes it only when no
 * keyword is set.
 */
package com.brareno.dingteach.ai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.ai.event.XEventBus;
import com.brareno.dingteach.ai.fragment.AiStudentFragment;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.widget.SearchBar;

public class AiStudentActivity extends ButterKnifeActivity implements AiStudentFragment.OnStudentFragmentListener {
    private static final String KEY_TYPE = "key-type";
    @BindView(R.id.title)
    AppCompatTextView mTitleText;
    @BindView(R.id.search_bar)
    SearchBar mSearchBar;
    @BindView(R.id.search_text)
    EditText mSearchText;
    /**
     * The last keyword posted; it starts empty, so the first non-blank input is always posted.
     */
    private String mKeyword = "";

    InputMethodManager imm = null;

    /**
     * Defaults to 1 when there is no intent or no extra; 1 selects the student title and any other
     * value selects the questions title.
     */
    public int getKeyType() {
        Intent intent = getIntent();
        if (intent == null) return 1;
        int key = intent.getIntExtra(KEY_TYPE, 1);
        return key;
    }

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, AiStudentActivity.class).putExtra(KEY_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleText.setText(getKeyType() == 1 ?
                R.string.ai_questions_student : R.string.ai_questions);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Compares the trimmed text with the last posted keyword, so going from "ab" to
                // "ab " posts nothing, while clearing the field posts an empty keyword.
                if (!text.equals(mKeyword)) {
                    mKeyword = text;
                    XEventBus.getDefault().post(mKeyword, 0);
                }
            }
        });
        // Clears and hides only when the listener reports true; clearing the text may also post an
        // empty keyword through the watcher.
        mSearchBar.setOnCloseListener(show -> {
            if (show) {
                mSearchText.getText().clear();
                imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0); //隐藏键盘
            }
        });
        // Focus and the keyboard are applied only when the listener reports false.
        mSearchBar.setOnOpenListener(show -> {
            if (!show) {
                mSearchText.requestFocus();
                imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED); //显示键盘
            }
        });

        initragment();
    }

    void initragment() {
        if (getSupportFragmentManager().findFragmentByTag(AiStudentFragment.createTag()) != null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Adds the fragment unless a restored one exists, tagged so it can be found later.
        ft.add(R.id.container, AiStudentFragment.createFragment(getKeyType()), AiStudentFragment.createTag());
        // commitAllowingStateLoss does not throw if the activity state has already been saved,
        // though the add may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.do_search)
    void onSearch() {
        if (mSearchBar.isOpen()) {
            mSearchBar.close();
        } else {
            mSearchBar.open();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchBar.requestLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bar is closed whenever the screen leaves the foreground, and onResume requests a new
        // layout for it.
        mSearchBar.close();
    }

    @Override
    public void onClose() {
        // Closes the bar only when the keyword is empty; with a keyword set, the request is
        // ignored.
        if (TextUtils.isEmpty(mKeyword)) {
            mSearchBar.close();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ai_student;
    }
}
