/*
 * A date dialog lets the user pick a day between 1900-01-01 and the present moment, starting from
 * an optional yyyy-MM-dd string, and hands the result to a listener as a zero-padded yyyy-MM-dd
 * string. open() creates the dialog, stores the listener and the parsed default date, then shows
 * it. Once the views are bound, onActivityCreated sets the range and the start date, then uses two
 * recursive view-tree searches to make the picker's inner text fields and wheels black. Confirm
 * formats the date, reports it and dismisses; close dismisses without reporting.
 */
package com.brareno.dingteach.dialog;

import static android.graphics.Color.BLACK;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brareno.dingteach.R;
import com.brareno.dingteach.butterknife.ButterKnifeDialogFragment;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AgeSelector extends ButterKnifeDialogFragment {
    public static final String TAG = "AGE-DIALOG";

    /**
     * Zero-pads each part, so year 2021, month 3, day 7 gives "2021-03-07", the same shape format
     * parses, so a reported date can be passed back to open as the next default.
     */
    private static final String FMT = "%04d-%02d-%02d";

    @BindView(R.id.date_picker)
    protected DatePicker datePicker;

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Starts as the current time; open may overwrite it before show, and onActivityCreated reads
     * it.
     */
    private final Calendar defaultDate;
    /**
     * Stays null when open is given no listener, so onConfirm checks it before calling.
     */
    private OnDateChangeListener mDateChangeListener;

    public AgeSelector() {
        super();
        defaultDate = Calendar.getInstance();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If parsing fails, the exception is printed and no minimum date is set.
            datePicker.setMinDate(format.parse("1900-01-01").getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The maximum is the moment this runs, so days after today cannot be picked.
        datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        // Calendar months are zero-based, as are DatePicker months, so no offset is needed here.
        datePicker.updateDate(defaultDate.get(YEAR), defaultDate.get(MONTH), defaultDate.get(DAY_OF_MONTH));
        // The text fields cannot take focus, so values change only through the wheels.
        for (EditText editText: findEditTexts(datePicker)) {
            editText.setTextColor(BLACK);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
        // The wheel paint is private, so it is looked up by reflection to recolor it
        Field tmp = null;
        // Stops at the first field with a matching name; setAccessible is called on every field
        // visited up to that point.
        for (Field field: NumberPicker.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getName().equals("mSelectorWheelPaint")) {
                tmp = field;
                break;
            }
        }
        final Field field = tmp;
        // If no field has that name, the wheels keep their default color.
        if (field != null) {
            for (NumberPicker npv: findNumberPicker(datePicker)) {
                try {
                    ((Paint) field.get(npv)).setColor(BLACK);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Depth-first search that returns EditTexts in view-tree order; a view that is neither an
     * EditText nor a ViewGroup yields an empty list.
     */
    public static ArrayList<EditText> findEditTexts(View view) {
        ArrayList<EditText> tmp = new ArrayList<>();
        if (view instanceof EditText) {
            tmp.add(((EditText) view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = group.getChildAt(i);
                tmp.addAll(AgeSelector.findEditTexts(v));
            }
        }
        return tmp;
    }

    /**
     * Checks for NumberPicker before ViewGroup, so the search never looks inside a found picker
     * and returns only the outermost ones.
     */
    public static ArrayList<NumberPicker> findNumberPicker(View view) {
        ArrayList<NumberPicker> tmp = new ArrayList<>();
        if (view instanceof NumberPicker) {
            tmp.add(((NumberPicker) view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = group.getChildAt(i);
                tmp.addAll(AgeSelector.findNumberPicker(v));
            }
        }
        return tmp;
    }

    @OnClick(R.id.confirm)
    protected void onConfirm() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int date = datePicker.getDayOfMonth();
        // getMonth is zero-based, so March comes back as 2 and is written as "03".
        String r = String.format(Locale.ENGLISH, FMT, year, month + 1, date);
        if (mDateChangeListener != null) {
            mDateChangeListener.onDateChange(r);
        }
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.close)
    protected void onClose() {
        dismissAllowingStateLoss();
    }

    /**
     * A null or unparsable default leaves today's date; the listener is stored before show so
     * onConfirm can find it.
     */
    public static void open(FragmentManager manager, @Nullable String defaultDate, OnDateChangeListener listener) {
        AgeSelector dialog = new AgeSelector();
        dialog.mDateChangeListener = listener;
        if (defaultDate != null) try {
            dialog.defaultDate.setTime(dialog.format.parse(defaultDate));
        } catch (ParseException e) { /* keeps today's date */ }

        dialog.show(manager, AgeSelector.class.getSimpleName());
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_age_selector;
    }

    public interface OnDateChangeListener {
        void onDateChange(String date);
    }
}
