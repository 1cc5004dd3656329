/*
 * Stand-in for the picker library's DatetimePickerView (the library is not served by Maven
 * Central): a row of number wheels for year, month, day and hour (and minute and second when
 * setShowHMS(true)), kept between a start and an end date.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class DatetimePickerView extends LinearLayout {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] SUFFIXES = {"年", "月", "日", "时", "分", "秒"};

    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private final Calendar mDate = Calendar.getInstance();
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private OnTimeSelectChangeListener mListener;
    private boolean mUpdating;

    public DatetimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mStart.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        mEnd.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        for (int i = 0; i < FIELDS.length; i++) {
            final String suffix = SUFFIXES[i];
            final boolean month = FIELDS[i] == Calendar.MONTH;
            NumberPicker picker = new NumberPicker(context);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            // Months are kept 0-based like Calendar and shown 1-based.
            picker.setFormatter(value -> (month ? value + 1 : value) + suffix);
            picker.setOnValueChangedListener((view, oldValue, newValue) -> onPicked());
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mPickers[i] = picker;
        }
        setShowHMS(false);
        refresh();
    }

    /**
     * Called with the picked date each time a wheel changes.
     */
    public void setOnTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mListener = listener;
    }

    public void setStartDate(Calendar start) {
        mStart.setTimeInMillis(start.getTimeInMillis());
        refresh();
    }

    public void setEndDate(Calendar end) {
        mEnd.setTimeInMillis(end.getTimeInMillis());
        refresh();
    }

    public void setDate(Calendar date) {
        mDate.setTimeInMillis(date.getTimeInMillis());
        refresh();
    }

    /**
     * Whether the minute and second wheels show; year to hour always do.
     */
    public void setShowHMS(boolean show) {
        mPickers[4].setVisibility(show ? VISIBLE : GONE);
        mPickers[5].setVisibility(show ? VISIBLE : GONE);
    }

    private void onPicked() {
        if (mUpdating) return;
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(mPickers[0].getValue(), mPickers[1].getValue(), 1);
        // A day past the end of the new month becomes its last day.
        int day = Math.min(mPickers[2].getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH));
        picked.set(mPickers[0].getValue(), mPickers[1].getValue(), day,
                mPickers[3].getValue(), mPickers[4].getValue(), mPickers[5].getValue());
        mDate.setTimeInMillis(picked.getTimeInMillis());
        refresh();
        if (mListener != null) mListener.onTimeSelectChanged(mDate.getTime());
    }

    /**
     * Keeps the date within start and end, and each wheel's range within what the larger fields
     * allow (e.g. no month before the start month in the start year).
     */
    private void refresh() {
        if (mDate.before(mStart)) mDate.setTimeInMillis(mStart.getTimeInMillis());
        if (mDate.after(mEnd)) mDate.setTimeInMillis(mEnd.getTimeInMillis());
        mUpdating = true;
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? mStart.get(field) : mDate.getActualMinimum(field);
            int max = atEnd ? mEnd.get(field) : mDate.getActualMaximum(field);
            NumberPicker picker = mPickers[i];
            picker.setMaxValue(max);
            picker.setMinValue(min);
            picker.setValue(mDate.get(field));
            atStart = atStart && mDate.get(field) == mStart.get(field);
            atEnd = atEnd && mDate.get(field) == mEnd.get(field);
        }
        mUpdating = false;
    }

    public interface OnTimeSelectChangeListener {
        void onTimeSelectChanged(Date date);
    }
}
