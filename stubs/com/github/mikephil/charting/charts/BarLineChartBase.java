/*
 * Stand-in for MPAndroidChart 3.0.x's BarLineChartBase (the library is not served by Maven
 * Central): a small replacement with the members this app calls. It draws the axes, grid lines,
 * labels (through the axes' formatters) and legend; subclasses draw the data. There are no touch
 * gestures: the touch, drag, scale, pinch and highlight settings are kept but change nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<D extends ChartData<?>> extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    /**
     * The description is kept for callers but never drawn. The library draws its text in the
     * chart's bottom-right corner.
     */
    private final Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    private D mData;
    private float[] mViewPortOffsets;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    /**
     * This starts true here. The library's charts start with no grid background.
     */
    private boolean mDrawGridBackground = true;
    private float mMaxHighlightDistance;

    /**
     * Visible ranges of x and y, worked out on each draw.
     */
    protected float mXLow;
    protected float mXHigh;
    protected float mYLow;
    protected float mYHigh;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public D getData() {
        return mData;
    }

    public void setData(D data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Redraws after the data changed (call the data's notifyDataChanged first).
     */
    public void notifyDataSetChanged() {
        // Only a redraw happens here, because onDraw works out ranges and the layout each time.
        // The library recomputes axes, legend and offsets in this call.
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Margins in pixels around the data area (axis labels and the legend take room inside them).
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        // In the library these are the data area's exact margins and nothing is taken from them.
        // Here the labels and the legend are subtracted from them too.
        mViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * Whether the data area gets a light grey background.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setMaxHighlightDistance(float distanceDp) {
        mMaxHighlightDistance = distanceDp;
    }

    /**
     * Whether the y axis starts at 0 or below when the caller set no minimum.
     */
    protected abstract boolean isZeroBased();

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, axes, grid and labels are still drawn over a 0 to 1 range. The library
        // instead shows only its no-data text in the middle of the view.
        boolean hasEntries = mData != null && mData.hasEntries();

        // X range: every x position gets half a unit of room on each side.
        float xMin = hasEntries ? mData.getXMin() : 0f;
        float xMax = hasEntries ? mData.getXMax() : 1f;
        mXLow = xMin - .5f;
        mXHigh = xMax + .5f;

        // Y range and label values.
        float dataMin = hasEntries ? mData.getYMin() : 0f;
        float dataMax = hasEntries ? mData.getYMax() : 1f;
        mYLow = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum()
                : isZeroBased() ? Math.min(0f, dataMin) : dataMin;
        mYHigh = mAxisLeft.getAxisMaximum() != null ? mAxisLeft.getAxisMaximum()
                : dataMax + (dataMax - mYLow) * .1f;
        if (mYHigh <= mYLow) mYHigh = mYLow + 1f;
        List<Float> yLabels = yLabelValues();
        List<Float> xLabels = axisValues(mXAxis, xMin, xMax);

        // Data area: the offsets, less room for the labels and the legend.
        float spacing = 4 * mDensity;
        float[] offsets = mViewPortOffsets != null ? mViewPortOffsets
                : new float[]{10 * mDensity, 10 * mDensity, 10 * mDensity, 10 * mDensity};
        RectF content = mViewPortHandler.getContentRect();
        content.set(offsets[0], offsets[1], getWidth() - offsets[2], getHeight() - offsets[3]);
        if (showLabels(mAxisLeft) && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            content.left += maxLabelWidth(mAxisLeft, yLabels) + 2 * spacing;
        }
        if (showLabels(mAxisRight) && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            content.right -= maxLabelWidth(mAxisRight, yLabels) + 2 * spacing;
        }
        if (mLegend.isEnabled() && mData != null) {
            content.bottom -= mLegend.getTextSize() * mDensity + 2 * spacing;
        }
        if (showLabels(mXAxis)) {
            float height = mXAxis.getTextSize() * mDensity + 2 * spacing;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= height;
            else content.top += height;
        }
        if (showLabels(mAxisLeft) || showLabels(mAxisRight)) {
            // Room for half a y label above the top one (and below the bottom one).
            float half = Math.max(mAxisLeft.getTextSize(), mAxisRight.getTextSize()) * mDensity / 2;
            boolean xBottom = showLabels(mXAxis) && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            boolean xTop = showLabels(mXAxis) && mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            if (!xTop) content.top += half;
            if (!xBottom) content.bottom -= half;
        }
        if (content.width() <= 0 || content.height() <= 0) return;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            for (float y : yLabels) canvas.drawLine(content.left, toY(y), content.right, toY(y), mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawZeroLineEnabled() && mYLow <= 0 && mYHigh >= 0) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(content.left, toY(0), content.right, toY(0), mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            for (float x : xLabels) canvas.drawLine(toX(x), content.top, toX(x), content.bottom, mPaint);
        }

        if (mData != null) drawData(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        if (showLabels(mAxisLeft)) {
            boolean outside = mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            setTextStyle(mAxisLeft, outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = outside ? content.left - spacing : content.left + spacing;
            for (float y : yLabels) drawCenteredText(canvas, label(mAxisLeft, y), x, toY(y));
        }
        if (showLabels(mAxisRight)) {
            boolean outside = mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            setTextStyle(mAxisRight, outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float x = outside ? content.right + spacing : content.right - spacing;
            // The right axis shows the left axis's values and range. In the library each y axis
            // works out its own range and labels from the data sets bound to it.
            for (float y : yLabels) drawCenteredText(canvas, label(mAxisRight, y), x, toY(y));
        }
        if (showLabels(mXAxis)) {
            setTextStyle(mXAxis, Paint.Align.CENTER);
            float height = mXAxis.getTextSize() * mDensity;
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + spacing + height / 2 : content.top - spacing - height / 2;
            for (float x : xLabels) drawCenteredText(canvas, label(mXAxis, x), toX(x), y);
        }
        if (mLegend.isEnabled() && mData != null) drawLegend(canvas, spacing);
    }

    protected float toX(float x) {
        RectF content = mViewPortHandler.getContentRect();
        return content.left + (x - mXLow) / (mXHigh - mXLow) * content.width();
    }

    protected float toY(float y) {
        RectF content = mViewPortHandler.getContentRect();
        return content.bottom - (y - mYLow) / (mYHigh - mYLow) * content.height();
    }

    /**
     * Draws the value text of a point just above it.
     */
    protected void drawValue(Canvas canvas, DataSet<?> set, int dataSetIndex, int entryIndex, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(set.getValueTextSize() * mDensity);
        mPaint.setColor(set.getValueTextColor());
        String text = set.getValueFormatter().getFormattedValue(set.getEntryForIndex(entryIndex).getY(),
                set.getEntryForIndex(entryIndex), dataSetIndex, mViewPortHandler);
        canvas.drawText(text == null ? "" : text, x, y - 4 * mDensity, mPaint);
    }

    private boolean showLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private String label(AxisBase axis, float value) {
        String text = axis.getValueFormatter().getFormattedValue(value, axis);
        return text == null ? "" : text;
    }

    private void setTextStyle(AxisBase axis, Paint.Align align) {
        mPaint.setTextAlign(align);
        mPaint.setTextSize(axis.getTextSize() * mDensity);
        mPaint.setColor(axis.getTextColor());
    }

    private float maxLabelWidth(YAxis axis, List<Float> values) {
        mPaint.setTextSize(axis.getTextSize() * mDensity);
        float width = 0;
        for (float value : values) width = Math.max(width, mPaint.measureText(label(axis, value)));
        return width;
    }

    private void drawCenteredText(Canvas canvas, String text, float x, float centerY) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        canvas.drawText(text, x, centerY - (fm.ascent + fm.descent) / 2, mPaint);
    }

    private void drawLegend(Canvas canvas, float spacing) {
        float size = mLegend.getTextSize() * mDensity;
        float x = mViewPortHandler.getContentRect().left;
        float centerY = getHeight() - (mViewPortOffsets != null ? mViewPortOffsets[3] : 10 * mDensity) - spacing - size / 2;
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = mData.getDataSetByIndex(i);
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, centerY - size / 2, x + size, centerY + size / 2, mPaint);
            x += size + spacing;
            mPaint.setColor(mLegend.getTextColor());
            String text = set.getLabel() == null ? "" : set.getLabel();
            drawCenteredText(canvas, text, x, centerY);
            x += mPaint.measureText(text) + 3 * spacing;
        }
    }

    /**
     * The y label values. Without a set maximum the top is raised to the next label.
     */
    private List<Float> yLabelValues() {
        int count = Math.max(2, mAxisLeft.getLabelCount());
        List<Float> values = new ArrayList<>();
        if (mAxisLeft.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) values.add(mYLow + (mYHigh - mYLow) * i / (count - 1));
            return values;
        }
        double step = niceStep((mYHigh - mYLow) / (count - 1), mAxisLeft);
        if (mAxisLeft.getAxisMaximum() == null) {
            mYHigh = (float) (Math.ceil(mYHigh / step - 1e-6) * step);
        }
        for (double v = Math.ceil(mYLow / step - 1e-6) * step; v <= mYHigh + step * 1e-6; v += step) {
            // Adding 0 turns -0.0 into 0.0.
            values.add((float) v + 0f);
        }
        return values;
    }

    /**
     * About labelCount values between min and max, a whole step apart.
     */
    private List<Float> axisValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        double step = niceStep(max > min ? (max - min) / Math.max(1, axis.getLabelCount()) : 1, axis);
        for (double v = Math.ceil(min / step - 1e-6) * step; v <= max + step * 1e-6; v += step) {
            values.add((float) v + 0f);
        }
        return values;
    }

    /**
     * The smallest of 1, 2, 5 or 10 times a power of ten that is at least the raw step, and at
     * least the granularity when that is on.
     */
    private static double niceStep(double raw, AxisBase axis) {
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) raw = 1;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double nice = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
        double step = nice * magnitude;
        if (axis.isGranularityEnabled()) step = Math.max(step, axis.getGranularity());
        return step;
    }
}
