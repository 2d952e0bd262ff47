package com.selletix.android.pu.Model.AutoEF;

/**
 * 自动EF测量的数值结果
 */
public class AutoEFMeasureResult {
    /**
     * 舒张末期的数值
     */
    public Float ED = 1f;
    /**
     * 收缩末期的数值
     */
    public Float ES = 1f;
    /**
     * 射血分数值
     */
    public Float EF = 1f;
}
