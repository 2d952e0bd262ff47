/*
 * Working state for the automatic EF display: the current frame type and frame index, the outline
 * both as percent points and as a drawable Path, and the ED, ES and EF results already formatted
 * as text, which start empty. frameTypeED (1) and frameTypeES (2) are the defined frame type
 * codes, and ResultInitialValue is 1, the same default AutoEFMeasureResult gives its values.
 */
package com.selletix.android.pu.Model.AutoEF;

import android.graphics.Path;

import com.selletix.android.pu.Model.Measure.PercentPoint;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AutoEFValues {
    /**
     * 计算结果的初始值
     */
    public static final float ResultInitialValue = 1f;

    /**
     * 舒张末期
     */
    public static final int frameTypeED = 1;
    /**
     * 收缩末期
     */
    public static final int frameTypeES = 2;

    /**
     * 当前值的帧类型： 舒张末期or收缩末期
     */
    public int currentFrameType;
    /**
     * 当前帧索引
     */
    public int currentFrameIndex;

    /**
     * 当前帧中的轮廓点坐标数据集合
     */
    public List<PercentPoint> outlinePercentPointsForCurrentFrameIndex = new ArrayList<>();
    /**
     * 当前帧中的轮廓Path数据
     */
    public Path outlinePath = new Path();

    /**
     * 当前的ED数值（格式化后的）
     */
    public String ed="";
    /**
     * 当前的ES数值（格式化后的）
     */
    public String es="";
    /**
     * 当前的EF测量值（格式化后的）
     */
    public String ef="";
}
