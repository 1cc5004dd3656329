/*
 * Stand-in for MPAndroidChart 3.0.x's BarChart (the library is not served by Maven Central): a
 * small replacement with the members this app calls, drawing each entry as a bar.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isZeroBased() {
        return true;
    }

    /**
     * Each bar rises from 0 (or the axis bottom) to its value, barWidth x units wide, in the
     * colour of its index; its value text sits on top.
     */
    @Override
    protected void drawData(Canvas canvas) {
        BarData data = getData();
        float half = data.getBarWidth() / 2;
        float base = Math.max(mYLow, Math.min(0f, mYHigh));
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                float x = set.getEntryForIndex(j).getX();
                float y = set.getEntryForIndex(j).getY();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(j));
                float top = toY(Math.max(y, base));
                canvas.drawRect(toX(x - half), top, toX(x + half), toY(Math.min(y, base)), mPaint);
                if (set.isDrawValuesEnabled()) drawValue(canvas, set, i, j, toX(x), top);
            }
        }
    }
}
