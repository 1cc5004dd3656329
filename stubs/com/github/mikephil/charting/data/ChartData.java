/*
 * Stand-in for MPAndroidChart 3.0.x's ChartData (the library is not served by Maven Central): a small
 * replacement with the members this app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data sets of one chart and their common bounds.
 */
public abstract class ChartData<S extends DataSet<?>> {
    private final List<S> mDataSets;
    private float mYMin;
    private float mYMax;
    private float mXMin;
    private float mXMax;

    @SafeVarargs
    protected ChartData(S... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public S getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /**
     * Recomputes the bounds after entries changed.
     */
    public void notifyDataChanged() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (S set : mDataSets) {
            set.calcMinMax();
            if (set.getEntryCount() == 0) continue;
            mYMin = Math.min(mYMin, set.getYMin());
            mYMax = Math.max(mYMax, set.getYMax());
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
        }
    }

    /**
     * Whether any set has an entry.
     */
    public boolean hasEntries() {
        return mYMin <= mYMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    /**
     * For every set; in dp.
     */
    public void setValueTextSize(float size) {
        for (S set : mDataSets) set.setValueTextSize(size);
    }

    /**
     * For every set.
     */
    public void setDrawValues(boolean enabled) {
        for (S set : mDataSets) set.setDrawValues(enabled);
    }
}
