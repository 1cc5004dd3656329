/*
 * Base screen for editing a single name in a text field. Subclasses call initActivity to set the
 * bar title, the hint and the starting text, and implement onSave, which receives the trimmed
 * field text when the bar's finish action is tapped. The activity registers itself as the field's
 * TextWatcher in onCreate, so every edit decides again whether the clear button is shown. Tapping
 * the clear button empties the field.
 */
package com.brareno.dingteach.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.bar.BackExtBar;
import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.brareno.util.$;

public abstract class BaseAlterNameActivity extends ButterKnifeActivity implements TextWatcher {

    @BindView(R.id.clear) protected ImageButton mClear;
    @BindView(R.id.editor) protected EditText mText;

    /**
     * Final, so every subclass uses this one editor layout, which must contain the clear and
     * editor views bound below.
     */
    @Override public final int getLayoutResource() {
        return R.layout.activity_editor_local;
    }

    /****************************************************************************************
     ** initActivity
     *********************************************************************************************/

    protected void initActivity(@StringRes int titleRes, @StringRes int hintRes, String name) {
        // The back action only calls onBackPressed. The finish action trims the field first, so "
        // name  " reaches onSave as "name".
        showBar(BackExtBar.createBar(titleRes, R.string.finish, this::onBackPressed, () -> onSave(mText.getText().toString().trim())));
        mText.setHint(hintRes);
        mText.setText($.nonNullString(name));
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once registered, every change to the field's text runs through afterTextChanged below.
        mText.addTextChangedListener(this);
    }

    protected abstract void onSave(String name);

    /********************************************************************************************
     ** events
     *********************************************************************************************/

    @OnClick(R.id.clear) protected final void onClear() {
        // Clearing the Editable in place fires afterTextChanged, which then hides the clear
        // button.
        mText.getText().clear();
    }

    /********************************************************************************************
     ** TextWatcher
     *********************************************************************************************/

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
        // Length 0, as right after onClear, gives GONE; any character gives VISIBLE.
        mClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
