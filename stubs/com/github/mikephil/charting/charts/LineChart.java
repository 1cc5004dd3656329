/*
 * Stand-in for MPAndroidChart 3.0.x's LineChart (the library is not served by Maven Central): a
 * small replacement with the members this app calls, drawing each set as a straight or smooth
 * line through its entries, with optional fill below and circles.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set in turn: it maps the entries to pixels and builds one path, either straight
 * segments or Catmull-Rom curves turned into cubic Bezier segments whose control points sit a
 * sixth of the neighbours' span away. It then paints the fill closed down to the low bound, the
 * line, circles with optional white holes, and value texts above the circles. Sets with no entries
 * are skipped.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isZeroBased() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        LineData data = getData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            int count = set.getEntryCount();
            if (count == 0) continue;
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int j = 0; j < count; j++) {
                Entry entry = set.getEntryForIndex(j);
                xs[j] = toX(entry.getX());
                ys[j] = toY(entry.getY());
            }

            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int j = 1; j < count; j++) {
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Catmull-Rom through the neighbours, as a cubic Bezier segment.
                    int before = Math.max(0, j - 2);
                    int after = Math.min(count - 1, j + 1);
                    path.cubicTo(xs[j - 1] + (xs[j] - xs[before]) / 6, ys[j - 1] + (ys[j] - ys[before]) / 6,
                            xs[j] - (xs[after] - xs[j - 1]) / 6, ys[j] - (ys[after] - ys[j - 1]) / 6,
                            xs[j], ys[j]);
                } else {
                    path.lineTo(xs[j], ys[j]);
                }
            }

            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                float bottom = toY(mYLow);
                fill.lineTo(xs[count - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                int color = set.getFillColor();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.argb(Color.alpha(color) * set.getFillAlpha() / 255,
                        Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawPath(fill, mPaint);
            }
            if (set.getLineWidth() > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
                mPaint.setColor(set.getColor());
                canvas.drawPath(path, mPaint);
            }
            if (set.isDrawCirclesEnabled()) {
                float radius = set.getCircleRadius() * mDensity;
                mPaint.setStyle(Paint.Style.FILL);
                for (int j = 0; j < count; j++) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(xs[j], ys[j], radius, mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(xs[j], ys[j], radius / 2, mPaint);
                    }
                }
            }
            if (set.isDrawValuesEnabled()) {
                for (int j = 0; j < count; j++) {
                    float top = ys[j] - (set.isDrawCirclesEnabled() ? set.getCircleRadius() * mDensity : 0);
                    drawValue(canvas, set, i, j, xs[j], top);
                }
            }
        }
    }
}
