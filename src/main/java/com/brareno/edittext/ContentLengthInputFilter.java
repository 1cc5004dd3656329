/*
 * Caps editable text at mMax chars. On each edit it keeps as much of the inserted text as fits
 * once the replaced range is removed. It steps back over a trailing high surrogate so a pair is
 * never split, and calls the listener whenever input is dropped or cut.
 */
package com.brareno.edittext;

import android.text.InputFilter;
import android.text.Spanned;

public class ContentLengthInputFilter implements InputFilter {

    private final int mMax;
    private final OnContentBeyondLimitListener mBeyondLimitListener;

    public ContentLengthInputFilter(int max, OnContentBeyondLimitListener listener) {
        mMax = max;
        mBeyondLimitListener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left after removing the replaced range, e.g. mMax 10, dest length 8, replacing 2
        // chars: 10 - (8 - 2) = 4 chars may go in.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            notifyBeyondLimit();
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            end = start + keep;
            // Don't cut a surrogate pair in the middle.
            if (Character.isHighSurrogate(source.charAt(end - 1)) && --end == start) {
                notifyBeyondLimit();
                return "";
            }
            notifyBeyondLimit();
            return source.subSequence(start, end);
        }
    }

    private void notifyBeyondLimit() {
        if (mBeyondLimitListener != null) {
            mBeyondLimitListener.onBeyondLimit();
        }
    }

}
