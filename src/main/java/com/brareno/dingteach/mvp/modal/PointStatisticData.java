/*
 * Chart data decoded by Gson: an id and a name, plus arrays of x labels, y values and y remarks
 * taken from the "xValues", "yValues" and "yRemarks" keys.
 */
package com.brareno.dingteach.mvp.modal;

import com.google.gson.annotations.SerializedName;

/**
 * 统计模型
 */
public class PointStatisticData {
    
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("xValues")
    private String[] xValues;
    @SerializedName("yValues")
    private float[] yValues;
    @SerializedName("yRemarks")
    private int[] remarks;
    
    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * These accessors hand back the arrays themselves, so changing an element changes this object.
     * A key missing from the JSON leaves its array null.
     */
    public String[] xValues() {
        return xValues;
    }
    
    public float[] yValues() {
        return yValues;
    }
    
    public int[] remarks() {
        return remarks;
    }
}
