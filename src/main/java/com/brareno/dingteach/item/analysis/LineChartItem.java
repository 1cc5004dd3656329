/*
 * Draws a filled curve of per-point values in a list row, taking its X labels, Y values and the
 * text above each point from the PointStatisticData passed to setData. On bind, bindChartData gets
 * the chart's only data set from configChart and replaces its entries with values built from
 * yValues. Each entry carries its matching remark, which the value formatter displays. configChart
 * styles a chart only once; a chart that already holds data is reused and only receives this
 * item's X-axis formatter. setData must run before the row is bound, or the chart shows no points.
 */
package com.brareno.dingteach.item.analysis;

import android.graphics.Color;

import com.brareno.app.BaseAdapter;
import com.brareno.app.BaseItem;
import com.brareno.dingteach.R;
import com.brareno.dingteach.mvp.modal.PointStatisticData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/**
 * 折线图
 */
public class LineChartItem extends BaseItem {

    /**
     * Mutable and possibly null; it is read at bind time by both bindChartData and
     * xAxisValueFormatter.
     */
    private PointStatisticData mPointStatisticData;

    @Override
    protected void onBind(BaseAdapter adapter, Helper helper, int position) {
        final LineChart chart = helper.findViewById(R.id.chart);
        bindChartData(chart);
    }

    private LineDataSet configChart(LineChart mChart) {
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            // A reused chart still holds the previous item's X formatter, which reads that item's
            // data, so it is replaced with this item's before returning.
            mChart.getXAxis().setValueFormatter(this::xAxisValueFormatter);
            return (LineDataSet) mChart.getData().getDataSetByIndex(0);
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
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(this::xAxisValueFormatter);
        xAxis.setLabelCount(3);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(Color.parseColor("#565656"));
        leftAxis.setTextSize(12f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#3300a0e9"));
        leftAxis.setAxisMinimum(0f);
        // The left axis is fixed at 0 to 100 with 11 forced labels, one every 10 units, whatever
        // the data values are.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setLabelCount(11, true);
        leftAxis.setDrawZeroLine(false);
        // Rounds each axis value to the nearest ten for display: 37 gives 3.7 + 0.5 = 4.2, which
        // truncates to 4 and shows as 40.
        leftAxis.setValueFormatter((value, axis) -> String.valueOf((int) (value / 10f + .5f) * 10));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        LineDataSet set = new LineDataSet(new ArrayList<>(), "MainData");
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawFilled(true);
        set.setDrawCircleHole(false);
        set.setDrawCircles(true);
        set.setCircleRadius(2f);
        set.setCircleColor(Color.parseColor("#6f86d6"));
        set.setHighlightEnabled(false);
        // With zero line width, the curve is seen only through the opaque fill (fill alpha 255)
        // and the point circles.
        set.setLineWidth(0f);
        set.setColor(Color.parseColor("#4cf34712"));
        set.setFillColor(Color.parseColor("#4cf34712"));
        set.setFillAlpha(255);
        set.setDrawHorizontalHighlightIndicator(true);
        LineData data = new LineData(set);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        mChart.setData(data);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
        mChart.invalidate();
        return set;
    }

    /**
     * Returns the label at the truncated index. It returns an empty string when there is no data
     * or label array, the index falls outside the array, or the label is null.
     */
    private String xAxisValueFormatter(float value, AxisBase axis) {
        if (mPointStatisticData == null || mPointStatisticData.xValues() == null) return "";
        String[] vals = mPointStatisticData.xValues();
        int index = (int) value;
        if (index < 0 || index >= vals.length || vals[index] == null) return "";
        return vals[index];
    }

    private void bindChartData(LineChart mChart) {
        LineDataSet set = configChart(mChart);
        ArrayList<Entry> values = new ArrayList<>();
        if (mPointStatisticData != null) {
            float[] vals = mPointStatisticData.yValues();
            // Each point sits at x equal to its index, matching xAxisValueFormatter, and carries
            // remarks()[i] from the same index as its attached data.
            if (vals != null && vals.length > 0) {
                for (int i = 0; i < vals.length; i++) {
                    values.add(new Entry(i, vals[i], mPointStatisticData.remarks()[i]));
                }
            }
        }
        set.setValues(values);
        set.setDrawValues(true);
        set.setValueTextColor(Color.parseColor("#ec896a"));
        set.setValueTextSize(12f);
        // Displays the entry's attached remark followed by 个 instead of the y value, so a remark
        // "5" shows as "5个".
        set.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            Object data = entry.getData();
            return data + "个";
        });

        mChart.getData().notifyDataChanged();
        mChart.notifyDataSetChanged();
    }

    /**
     * Replaces the data read on the next bind; it does not redraw a chart that is already bound.
     */
    public void setData(PointStatisticData pointStatisticData) {
        mPointStatisticData = pointStatisticData;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_analysis_line_chart;
    }
}
