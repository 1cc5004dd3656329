/*
 * List row pairing a key string resource with a value that is either shown as text or edited in an
 * EditText. Builder-style setters set the value, default, hint and optional length limit before
 * binding. In editable mode the item attaches itself as the EditText's TextWatcher, so
 * afterTextChanged copies the typed text into mValue. value() reads that text back, and isDiff()
 * compares it with the snapshot taken by value(String). Recycled views carry their current watcher
 * in a view tag, so onBind first detaches whichever item owned the view before.
 */
package com.brareno.dingteach.item;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.edittext.ContentLengthInputFilter;
import com.brareno.edittext.OnContentBeyondLimitListener;
import com.brareno.util.$;

public class KeyValueItem extends BaseItem implements TextWatcher {

    /**
     * One shared empty array lets rows without a limit clear filters left on a recycled EditText
     * without allocating.
     */
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];

    private final int mKey;
    private String mValue;
    private String mDefaultValue;

    private InputFilter[] mInputFilters;
    private ContentLengthInputFilter mLimitInputLengthFilter;

    /**
     * -1 means no hint was set, and onBind then clears the view's hint.
     */
    private int mHint = -1;
    /**
     * Snapshot taken by value(String) and used as the baseline that isDiff() measures edits
     * against.
     */
    private String mOriValue;

    private final boolean mEditable;

    public KeyValueItem(int key, boolean editable) {
        this.mKey = key;
        this.mEditable = editable;
    }

    public KeyValueItem(int key) {
        this(key, false);
    }

    @Override
    protected int getItemLayout() {
        return mEditable
                ? R.layout.item_key_value_editable
                : R.layout.item_key_value;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        TextView key = helper.findViewById(R.id.key);
        TextView value = helper.findViewById(R.id.value);

        key.setText(mKey);
        if (mEditable) {
            EditText editText = (EditText) value;
            // Filters are set on every bind, because a recycled EditText may still carry another
            // row's length filter.
            if (mLimitInputLengthFilter == null) {
                editText.setFilters(NO_FILTERS);
            } else {
                // The one-element array is cached and rebuilt lazily after beyondLimit clears it.
                if (mInputFilters == null) {
                    mInputFilters = new InputFilter[]{
                            mLimitInputLengthFilter
                    };
                }
                editText.setFilters(mInputFilters);
            }
            // The tag records which item's watcher is attached. If a different item's watcher
            // stayed, typing here would also overwrite that other row's mValue.
            TextWatcher watcher = (TextWatcher) editText.getTag(R.id.textWatcher);
            if (watcher != null && watcher != this) {
                editText.removeTextChangedListener(watcher);
                watcher = null;
            }
            if (watcher == null) {
                editText.addTextChangedListener(this);
                editText.setTag(R.id.textWatcher, this);
            }
        }

        // In editable mode this setText fires afterTextChanged on the watcher just attached, so
        // mValue becomes the displayed text, including the default when the check on mValue picks
        // it.
        value.setText($.nonNullString(mValue).isEmpty() ? $.nonNullString(mDefaultValue) : mValue);

        if (mHint != -1) {
            value.setHint(mHint);
        } else {
            value.setHint(null);
        }

        // Hides the separator under the last row only. With 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        helper.findViewById(R.id.separator)
                .setVisibility(position == adapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    public int key() {
        return mKey;
    }

    public KeyValueItem value(String value) {
        this.mValue = value;
        this.mOriValue = value;
        return this;
    }

    public KeyValueItem defaultValue(String defaultValue) {
        this.mDefaultValue = defaultValue;
        return this;
    }

    public KeyValueItem hint(@StringRes int hint) {
        this.mHint = hint;
        return this;
    }

    public KeyValueItem beyondLimit(int limit, OnContentBeyondLimitListener listener) {
        // Clearing the cached array makes onBind rebuild it around the new filter.
        this.mInputFilters = null;
        this.mLimitInputLengthFilter = new ContentLengthInputFilter(limit, listener);
        return this;
    }

    public boolean isDiff() {
        // True once typed text, or a rebind's setText, leaves mValue different from the snapshot
        // taken by value(String).
        return !$.nonNullString(mOriValue).equals($.nonNullString(mValue));
    }

    public String value() {
        return mValue == null ? "" : mValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only this callback stores anything, so mValue always tracks the EditText's full current
        // text.
        this.mValue = s.toString();
    }

    public static KeyValueItem createItem(@StringRes int key) {
        return new KeyValueItem(key);
    }

    public static KeyValueItem createEditableItem(@StringRes int key) {
        return new KeyValueItem(key, true);
    }
}
