/*
 * Renders a two-bar chart in a list row, with one value, one color and one X-axis label per bar.
 * The constructor parses both value strings into mValues. On each bind, onBind passes the row's
 * chart to bindChartData, which gets the chart's only data set from configChart, fills it with the
 * two entries and applies this item's colors and formatters. configChart styles a chart only the
 * first time it sees it, and a chart that already holds data is reused as it is. Styling therefore
 * belongs in configChart and per-item data in bindChartData.
 */
package com.brareno.dingteach.item.analysis;

import android.graphics.Color;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.util.$;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;

/**
 * 柱形图
 */
public class BarChartItem extends BaseItem {

    /**
     * Index 0 and 1 match each bar's x position: mLabels feeds the X-axis text, mValues the bar
     * heights and mColors the bar colors.
     */
    private final String[] mLabels = new String[2];
    private final float[] mValues = new float[2];
    private final int[] mColors = new int[2];
    private final IValueFormatter mValueFormatter;
    private final IAxisValueFormatter mAxisValueFormatter;

    /**
     * Parses a bar value and returns 0 on any exception, so "12.5" gives 12.5, while "abc" or null
     * give 0.
     */
    private static float fromString(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * label1 and label2 become the bar heights through fromString, and content1 and content2
     * become the X-axis labels.
     */
    private BarChartItem(String label1, String content1, int color1
            , String label2, String content2, int color2
            , IValueFormatter valueFormatter
            , IAxisValueFormatter axisValueFormatter) {
        mValues[0] = fromString(label1);
        mValues[1] = fromString(label2);
        mLabels[0] = content1;
        mLabels[1] = content2;
        mColors[0] = color1;
        mColors[1] = color2;
        mValueFormatter = valueFormatter;
        mAxisValueFormatter = axisValueFormatter;
    }

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        final BarChart chart = helper.findViewById(R.id.chart);
        bindChartData(chart);
    }

    /**
     * Returns the chart's first data set when the chart already has data, as a rebound row view
     * does. Only a chart without data gets the styling below and a new empty data set.
     */
    private BarDataSet configChart(BarChart mChart) {
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            return (BarDataSet) mChart.getData().getDataSetByIndex(0);
        }

        mChart.setViewPortOffsets(0, 0, 0, 0);
        // 不显示描述
        mChart.getDescription().setEnabled(false);
        // 不允许绘制触摸手势
        mChart.setTouchEnabled(false);
        // 不允许拖拽
        mChart.setDragEnabled(false);
        // 启用缩放或拉伸
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        // 背景不绘制网格
        mChart.setDrawGridBackground(false);

        mChart.setMaxHighlightDistance(300);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        // 绘制x轴线
        xAxis.setDrawAxisLine(true);
        // 所有标签在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.parseColor("#565656"));
        // A granularity of 1 keeps X labels on whole positions, so xAxisValueFormatter is asked
        // for bar indexes rather than fractions between them.
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(3);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(Color.parseColor("#565656"));
        leftAxis.setTextSize(12f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#3300a0e9"));
        // Bars start from zero so that their heights compare by value; the top of the axis is left
        // to follow the data.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawZeroLine(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        BarDataSet set = new BarDataSet(new ArrayList<>(), "MainData");
        set.setHighlightEnabled(false);
        set.setColor(Color.parseColor("#4cf34712"));

        BarData data = new BarData(set);
        data.setBarWidth(0.25f);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        mChart.setData(data);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        mChart.invalidate();
        return set;
    }

    /**
     * Truncates the axis position to an index, so 1.0 gives mLabels[1], while anything outside
     * 0..1, such as -1, gives an empty string.
     */
    private String xAxisValueFormatter(float value, AxisBase axis) {
        int index = (int) value;
        if (index < 0 || index >= mLabels.length) {
            return "";
        }
        return $.nonNullString(mLabels[index]);
    }

    private void bindChartData(BarChart mChart) {
        BarDataSet set = configChart(mChart);
        ArrayList<BarEntry> values = new ArrayList<>();
        // The entry x values 0 and 1 are the indexes that xAxisValueFormatter reads back, which
        // lines each bar up with its label.
        for (int i = 0; i < mValues.length; i++) {
            values.add(new BarEntry(i, mValues[i]));
        }
        set.setValues(values);
        set.setDrawValues(true);
        // Colors are assigned to entries in order, so bar 0 takes mColors[0] and bar 1 takes
        // mColors[1].
        set.setColors(mColors);

        // Only a non-null formatter is applied; otherwise the data set keeps the one it already
        // has.
        if (mValueFormatter != null) {
            set.setValueFormatter(mValueFormatter);
        }
        // The axes take this item's formatters on every bind, a reused chart's too (none gives
        // the default one).
        mChart.getXAxis().setValueFormatter(this::xAxisValueFormatter);
        mChart.getAxisLeft().setValueFormatter(mAxisValueFormatter);

        // Both calls are needed after the values are replaced: the data recomputes its bounds,
        // then the chart recalculates its axes before drawing.
        mChart.getData().notifyDataChanged();
        mChart.notifyDataSetChanged();
    }

    public static BarChartItem create(String label1, String content1, int color1
            , String label2, String content2, int color2
            , IValueFormatter valueFormatter
            , IAxisValueFormatter axisValueFormatter) {
        return new BarChartItem(label1, content1, color1, label2, content2, color2, valueFormatter, axisValueFormatter);
    }

    /**
     * Converts each float to its string form, e.g. 3.0f to "3.0", which the constructor then
     * parses back to the same value.
     */
    public static BarChartItem create(float label1, String content1, int color1
            , float label2, String content2, int color2
            , IValueFormatter valueFormatter
            , IAxisValueFormatter axisValueFormatter) {
        return new BarChartItem("" + label1, content1, color1, "" + label2, content2, color2, valueFormatter, axisValueFormatter);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_bar_chart;
    }
}
