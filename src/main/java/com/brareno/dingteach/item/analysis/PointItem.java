/*
 * Shows one row with an optional number, a name, a right rate and a change indicator. The Type
 * fixed at creation decides, in onBind, whether the arrow view and the change text show, how the
 * arrow is rotated and what color the change text takes. The two factories differ only in whether
 * the number is shown. Rates are passed as strings and displayed with a percent sign appended.
 */
package com.brareno.dingteach.item.analysis;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;

public class PointItem extends BaseItem {

    private final Type mType;
    private final String mName;
    private final String mRightRate;
    private final String mChangeRate;
    private final int mNumber;
    private final boolean mShowNumber;

    /**
     * rightRate and changeRate are expected without a percent sign, because onBind appends one, so
     * "85" shows as "85%".
     */
    private PointItem(Type type, int number, boolean showNumber, String name, String rightRate, String changeRate) {
        mType = type;
        mNumber = number;
        mShowNumber = showNumber;
        mName = name;
        mRightRate = rightRate;
        mChangeRate = changeRate;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        final TextView number = helper.findViewById(R.id.number);
        // Visibility is set on both paths, so the number view's state depends only on this item.
        number.setVisibility(mShowNumber ? View.VISIBLE : View.GONE);
        number.setText(String.valueOf(mNumber));

        final TextView rightRate = helper.findViewById(R.id.right_rate);
        rightRate.setText(String.format("%s%%", mRightRate));

        final TextView rightRateChange = helper.findViewById(R.id.right_rate_change);
        final View studyState = helper.findViewById(R.id.study_state);
        // Every branch sets the visibility of both views, so nothing from an earlier bind of the
        // same view remains. The arrow is rotated to -90 degrees for UP, 90 for DOWN and 0 for
        // NO_CHANGE, and only UP and DOWN show the change text.
        switch (mType) {
            case UP:
                studyState.setVisibility(View.VISIBLE);
                rightRateChange.setVisibility(View.VISIBLE);
                rightRateChange.setTextColor(Color.parseColor("#0d68ff"));
                studyState.setRotation(-90f);
                rightRateChange.setText(String.format("%s%%", mChangeRate));
                break;
            case DOWN:
                studyState.setVisibility(View.VISIBLE);
                rightRateChange.setVisibility(View.VISIBLE);
                rightRateChange.setTextColor(Color.parseColor("#ff0000"));
                studyState.setRotation(90f);
                rightRateChange.setText(String.format("%s%%", mChangeRate));
                break;
            case NO_CHANGE:
                studyState.setVisibility(View.VISIBLE);
                studyState.setRotation(0f);
                rightRateChange.setVisibility(View.GONE);
                break;
            case NONE:
            default:
                rightRateChange.setVisibility(View.GONE);
                studyState.setVisibility(View.GONE);
                break;
        }

        final TextView name = helper.findViewById(R.id.name);
        name.setText(mName);
    }

    public static PointItem create(Type type, int number, String name, String rightRate, String changeRate) {
        return new PointItem(type, number, true, name, rightRate, changeRate);
    }

    /**
     * The number 0 is stored but never shown, because mShowNumber is false.
     */
    public static PointItem create(Type type, String name, String rightRate, String changeRate) {
        return new PointItem(type, 0, false, name, rightRate, changeRate);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_point;
    }

    /**
     * NONE hides both the arrow and the change text, while NO_CHANGE still shows a level arrow.
     */
    public enum Type {
        UP, DOWN, NO_CHANGE, NONE
    }

}
