/*
 * Models a traced path measurement with a start point, an ordered list of path points, an end
 * point, a chosen middle index into the path, and an auxiliary dashed line. Element 0 of the path
 * mirrors the start point, and each appended point becomes the new end point. The dashed line runs
 * from the midpoint of the start–end chord to the middle path point, split into eight interior
 * points with a stored angle. The usual sequence is setStartPoint, repeated addPathPoints,
 * updatePathMiddleIndex or setPathMiddleIndex, then updateDashLineNodePoints; updateCurrentState
 * derives the state from how far that sequence has progressed.
 */
package com.selletix.android.pu.Model.Measure.simpsontrace;

import com.selletix.android.pu.Model.Measure.IMeasure;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PercentPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MeasureSimpsonTrace implements IMeasure, Serializable {

    public static final long serialVersionUID = 19820102L;
    public static final int ADJUSTING_START_P = 0;
    public static final int ADJUSTING_PATH_P = 1;
    public static final int ADJUSTING_MIDDLE_P = 2;
    public static final int ADJUSTING_END_P = 3;
    /**
     * Number of interior dividing points; the segment is split into DASH_LINE_NODE_NUM + 1 equal
     * parts, so 8 points give 9 parts.
     */
    public static final int DASH_LINE_NODE_NUM = 8; // 辅助虚线分段点数

    /**
     * 管理的id ，方便管理
     */
    private int index;
    private UUID uuid = UUID.randomUUID();
    private int sub_index;

    /**
     * 当前显示的单位
     */
    private int current_showUnit;
    /**
     * Holds one of the ADJUSTING_* values; updateCurrentState recomputes it from the points, index
     * and angle.
     */
    private int state = ADJUSTING_START_P;

    /**
     * 起始点
     */
    private PercentPoint startPoint;
    /**
     * 结束点
     */
    private PercentPoint endPoint;

    /**
     * 路径点
     */
    private List<PercentPoint> pathPoints;

    /**
     * 路径中点
     */
    private int pathMiddleIndex;

    /**
     * 辅助虚线的分段点
     */
    private PercentPoint[] mDashLineNodePoints;

    /**
     * 辅助虚线的角度
     */
    private double mDashLineDegree;

    public MeasureSimpsonTrace() {
        startPoint = new PercentPoint();
        endPoint = new PercentPoint();
        pathPoints = new ArrayList<>();
        pathMiddleIndex = 0;
        // Entries stay null until updateDashLineNodePoints fills them.
        mDashLineNodePoints = new PercentPoint[DASH_LINE_NODE_NUM];
        // Double.MIN_VALUE is the smallest positive double, not a negative number;
        // updateCurrentState compares against it with == to tell whether the angle has been
        // computed.
        mDashLineDegree = Double.MIN_VALUE; // 表示虚线角度尚未计算
    }

    @Override
    public int index() {
        return index;
    }

    @Override
    public UUID uuid() {
        return uuid;
    }

    @Override
    public int sub_index() {
        return sub_index;
    }

    /**
     * 当前显示的单位
     */
    @Override
    public int current_showUnit() {
        return current_showUnit;
    }

    /**
     * 设置起始点
     */
    public void setStartPoint(PercentPoint p) {
        // The coordinates are copied into the existing object, so a reference already obtained
        // from getStartPoint sees the update.
        startPoint.x = p.x;
        startPoint.y = p.y;

        // 更新路径列表的起始点
        PercentPoint pp = new PercentPoint();
        pp.set(p.x, p.y);
        // Path index 0 always holds a copy of the start point: the first call inserts it, and
        // later calls overwrite it, which also overwrites a point added earlier by addPathPoints.
        if(pathPoints.isEmpty()) {
            pathPoints.add(pp);
        } else {
            pathPoints.set(0, pp);
        }
    }

    /**
     * 添加路径点
     */
    public void addPathPoints(PercentPoint p) {
        PercentPoint pp = new PercentPoint();
        pp.set(p.x, p.y);
        // A fresh copy is stored, so later changes to the caller's point do not alter the path.
        pathPoints.add(pp);

        //更新结束点
        endPoint.x = p.x;
        endPoint.y = p.y;
    }

    /**
     * 设置路径中点
     */
    public void updatePathMiddleIndex() {
        // With two or fewer points the index is left as it was, initially 0; for example 7 points
        // give index 3 and 8 points give index 4.
        if(pathPoints.size() > 2) {
            int index = pathPoints.size() / 2;
            pathMiddleIndex = index;
        }
    }

    /**
     * 获取路径点
     */
    public List<PercentPoint> getPathPoints() {
        // Returns the live list rather than a copy, so caller changes alter this trace directly.
        return pathPoints;
    }

    /**
     * 获取结束点
     */
    public PercentPoint getEndPoint() {
        return endPoint;
    }

    /**
     * 获取起始点
     */
    public PercentPoint getStartPoint() {
        return startPoint;
    }

    /**
     * 设置管理的ID，方便管理
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 设置当前显示的单位
     */
    public void setCurrent_showUnit(int current_showUnit) {
        this.current_showUnit = current_showUnit;
    }

    /**
     * 获取当前线段状态
     */
    public int getMeasureState() {
        return this.state;
    }

    /**
     * 设置当前线段状态
     */
    public void setMeasureState(int s) {
        this.state = s;
    }

    @Override
    public Measures.MeasurementType measure_form() {
        return null;
    }

    /**
     * 设置子编号
     */
    public void setSubIndex(int index) {
        this.sub_index = index;
    }

    /**
     * 获取线性的点居中点
     */
    public PercentPoint getMiddlePoint() {
        PercentPoint pp = new PercentPoint();
        // Midpoint of the start–end chord; for example start (0.2, 0.4) and end (0.6, 0.8) give
        // (0.4, 0.6).
        pp.x = startPoint.x + (float) (endPoint.x - startPoint.x)/(float)2;
        pp.y = startPoint.y + (float) (endPoint.y - startPoint.y)/(float)2;
        return pp;
    }

    /**
     * 获取路径中点
     */
    public PercentPoint getMiddlePathPoint() {
        // Throws IndexOutOfBoundsException if the path is empty; with the default index 0 it
        // returns the copy of the start point.
        return pathPoints.get(pathMiddleIndex);
    }

    /**
     * 设置路径中点序号（pathMiddleIndex）
     */
    public void setPathMiddleIndex(int index) {
        pathMiddleIndex = index;
    }

    /**
     * 设置虚线的点坐标
     * 方法 : 把起止点连线的中点到路径中点的线段均分为9段，得到8个分段点，
     * 存入数组，0为靠近起止点连线中点的一端
     */
    public void updateDashLineNodePoints() {
        PercentPoint startP = getMiddlePoint();
        PercentPoint sensorP = getMiddlePathPoint();
        float diff_x = Math.abs(sensorP.x - startP.x);
        float diff_y = Math.abs(sensorP.y - startP.y);
        // If the two points coincide, total_len is 0, the sine and cosine below become 0/0 = NaN,
        // and all node points and the angle come out NaN.
        double total_len = Math.sqrt(diff_x * diff_x + diff_y * diff_y);
        double len = total_len / (DASH_LINE_NODE_NUM + 1);
        // The branch fixes the sign of the angle: a middle path point with smaller y gives an
        // angle from 0 to 180, otherwise from 0 to -180. Example: startP (0.5, 0.5) and sensorP
        // (0.5, 0.2) give total 0.3, step about 0.0333, sin 1, cos 0 and angle 90, so node 0 is at
        // y ≈ 0.4667 and node 7 at y ≈ 0.2333.
        if (sensorP.y < startP.y) {
            double sin_value = (startP.y - sensorP.y) / total_len;
            double cos_value = (sensorP.x - startP.x) / total_len;
            // 角度要注意正负(欧式坐标系)
            mDashLineDegree = Math.toDegrees(Math.acos(cos_value));

            for (int i = 0; i < DASH_LINE_NODE_NUM; i++) {
                // Node i sits at (i + 1)/9 of the way from startP toward sensorP, so neither
                // endpoint is included.
                double len1 = len * (i + 1);
                PercentPoint ppd = new PercentPoint();
                ppd.y = (float) (startP.y - sin_value * len1);
                ppd.x = (float) (startP.x + cos_value * len1);
                mDashLineNodePoints[i] = new PercentPoint(ppd.x, ppd.y);
            }
        } else {
            double sin_value = (sensorP.y - startP.y) / total_len;
            double cos_value = (sensorP.x - startP.x) / total_len;
            // 角度要注意正负(欧式坐标系)
            mDashLineDegree = -Math.toDegrees(Math.acos(cos_value));

            for (int i = 0; i < DASH_LINE_NODE_NUM; i++) {
                double len1 = len * (i + 1);
                PercentPoint ppd = new PercentPoint();
                ppd.y = (float) (startP.y + sin_value * len1);
                ppd.x = (float) (startP.x + cos_value * len1);
                mDashLineNodePoints[i] = new PercentPoint(ppd.x, ppd.y);
            }
        }
    }

    /**
     * 获得虚线点
     */
    public PercentPoint getDashLineNodePoint(int sub_index) {
        // Valid indices are 0 to 7; an index outside that range throws, and entries are null
        // before updateDashLineNodePoints has run.
        return mDashLineNodePoints[sub_index];
    }

    /**
     * 获得虚线所需旋转的角度
     */
    public double getDashLineRotateDegree() {
        // 角度要注意正负(欧式坐标系)
        double r_degree;
        // Converts the stored angle into a rotation. Examples: 45 gives 90 − 45 = 45, 0 gives 90,
        // 90 gives 270 − 90 = 180, and −135 gives 270 + 135 = 405.
        if (Math.abs(mDashLineDegree) >= 90) {
            r_degree = (270 - mDashLineDegree);
        } else {
            r_degree = (90 - mDashLineDegree);
        }
        return r_degree;
    }

    /**
     * 获得Dash Degree
     */
    public double getDashLineDegree() {
        return mDashLineDegree;
    }

    /**
     * 根据点集来更新当前线段状态
     */
    public void updateCurrentState() {
        // Checks run in order: fewer than 2 points gives START, middle index still 0 gives PATH,
        // angle not yet computed gives MIDDLE, otherwise END. Because updatePathMiddleIndex needs
        // more than two points, exactly two points leave the state at PATH.
        if(pathPoints.size() < 2) {
            setMeasureState(ADJUSTING_START_P);
        } else if (pathMiddleIndex == 0) {
            setMeasureState(ADJUSTING_PATH_P);
        } else if(mDashLineDegree == Double.MIN_VALUE){
            setMeasureState(ADJUSTING_MIDDLE_P);
        } else {
            setMeasureState(ADJUSTING_END_P);
        }
    }
}
