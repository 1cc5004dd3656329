/*
 * Shows a date picker dialog bounded by a start and end date and reports the chosen moment to a
 * listener as a "yyyy-MM-dd HH:mm:ss" string. Each open overload creates a new instance and parses
 * its strings into the default, start and end calendars before showing it. onActivityCreated then
 * hands those calendars to the picker. Scrolling the picker updates mSelectDate, confirm passes
 * that value to the listener and dismisses, and close dismisses without calling back. isConfirm
 * records which of the two ended the dialog.
 */
package com.brareno.dingteach.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.view.DatetimePickerView;
import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;
import com.brareno.util.$;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择器
 */

public class DateSelector extends ButterKnifeDialogFragment {

    public static final String TAG = "AGE-DIALOG";
    private static boolean mShowHMS;
    /**
     * Used both to parse every date string given to open and to format the value sent to the
     * listener, so all inputs must follow this pattern.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * All three calendars start at the current time and keep it when open leaves them unset or a
     * parse fails.
     */
    private final Calendar defaultCalendar = Calendar.getInstance();
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * True only after the confirm view was pressed.
     */
    private boolean mConfirm;
    private OnDateChangeListener mDateChangeListener;
    private String mSelectDate;
    @BindView(R.id.datetime_picker_view)
    DatetimePickerView mDatetimePickerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A selection is stored only when a listener exists, and its minutes, seconds and
        // milliseconds are cleared, so picking 14:37:22 yields 14:00:00.
        mDatetimePickerView.setOnTimeSelectChangeListener(date -> {
            if (mDateChangeListener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                mSelectDate = format.format(calendar.getTime());
            }
        });

        // Until the user scrolls, confirming returns the default date without that truncation,
        // minutes and seconds included.
        mSelectDate = format.format(defaultCalendar.getTime());
        mDatetimePickerView.setStartDate(startCalendar);
        mDatetimePickerView.setEndDate(endCalendar);
        mDatetimePickerView.setDate(defaultCalendar);
        mDatetimePickerView.setShowHMS(false);
    }

    @OnClick(R.id.confirm)
    protected void onConfirm() {
        // Set before the callback so the listener, or a later isConfirm call, sees the dialog as
        // confirmed.
        mConfirm = true;
        if (mDateChangeListener != null) {
            mDateChangeListener.onDateChange(mSelectDate);
        }
        dismissAllowingStateLoss();
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    @OnClick(R.id.close)
    protected void onClose() {
        mConfirm = false;
        dismissAllowingStateLoss();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_date_selector;
    }

    public interface OnDateChangeListener {
        void onDateChange(String date);
    }

    /**
     * 指定默认日期
     */
    public static void open(FragmentManager manager, String tag, String mStartDate, String selectDate,
                             OnDateChangeListener listener) {
        // A new instance is created on every call, even if one is already showing under the same
        // tag.
        DateSelector calendarDialog = new DateSelector();
        calendarDialog.mDateChangeListener = listener;
        // The calendars are parsed only when selectDate is given; otherwise all three stay at the
        // current time.
        if (selectDate != null) {
            // Parsing runs in order, so if one string fails, the calendars after it keep the
            // current time and the dialog is still shown.
            try {
                calendarDialog.defaultCalendar.setTime(calendarDialog.format.parse(selectDate));
                calendarDialog.startCalendar.setTime(calendarDialog.format.parse(mStartDate));
                // The end limit is a fixed far-future moment, the same one the other overloads
                // use.
                calendarDialog.endCalendar.setTime(calendarDialog.format.parse("2100-12-31 10:00:00"));
            } catch (ParseException e) {
            }
        }
        calendarDialog.show(manager, tag);
    }

    /**
     * 指定默认日期
     */
    public static void open(FragmentManager manager, String tag, String mStartDate,String mEndDate, String selectDate,
                            OnDateChangeListener listener) {
        DateSelector calendarDialog = new DateSelector();
        calendarDialog.mDateChangeListener = listener;
        if (selectDate != null) {
            try {
                calendarDialog.defaultCalendar.setTime(calendarDialog.format.parse(selectDate));
                calendarDialog.startCalendar.setTime(calendarDialog.format.parse(mStartDate));

                // A null or empty end date falls back to the same fixed end limit as the other
                // overloads.
                if(TextUtils.isEmpty(mEndDate)){
                    calendarDialog.endCalendar.setTime(calendarDialog.format.parse("2100-12-31 10:00:00"));
                }else {
                    calendarDialog.endCalendar.setTime(calendarDialog.format.parse(mEndDate));
                }
            } catch (ParseException e) {
            }
        }
        calendarDialog.show(manager, tag);
    }

    /**
     * 以当前时间为默认日期，指定开始日期
     */
    public static void open(FragmentManager manager, String tag, String selectDate, OnDateChangeListener listener) {
        DateSelector calendarDialog = new DateSelector();
        calendarDialog.mDateChangeListener = listener;
        try {
            Calendar cal = Calendar.getInstance();
            if (null != cal) {
                // Builds the current time without zero padding, for example 9:7:2 for 09:07:02;
                // the pattern still parses it because each number ends at a separator. The round
                // trip through this string drops the milliseconds.
                String startTime = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH)
                        + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                calendarDialog.defaultCalendar.setTime(calendarDialog.format.parse(startTime));
                // Here selectDate is parsed as the start limit, while the default is the current
                // time.
                calendarDialog.startCalendar.setTime(calendarDialog.format.parse(selectDate));
                calendarDialog.endCalendar.setTime(calendarDialog.format.parse("2100-12-31 10:00:00"));
                mShowHMS = false;
            }
        } catch (ParseException e) {
        }
        calendarDialog.show(manager, tag);
    }

    /**
     * 以当前时间为默认日期和开始日期
     */
    public static void open(FragmentManager manager, String tag,  OnDateChangeListener listener) {
        DateSelector calendarDialog = new DateSelector();
        calendarDialog.mDateChangeListener = listener;
        try {
            Calendar cal = Calendar.getInstance();
            if (null != cal) {
                String startTime = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH)
                        + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                $.error("===========","======time=============="+startTime);
                calendarDialog.defaultCalendar.setTime(calendarDialog.format.parse(startTime));
                // The start limit equals the default, so the picker cannot go before the second at
                // which the dialog opened.
                calendarDialog.startCalendar.setTime(calendarDialog.format.parse(startTime));
                calendarDialog.endCalendar.setTime(calendarDialog.format.parse("2100-12-31 10:00:00"));
                mShowHMS = false;
            }
        } catch (ParseException e) {
        }
        calendarDialog.show(manager, tag);
    }
}
