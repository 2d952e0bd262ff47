package com.selletix.android.pu.ViewModel.Home;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each measurement kind lives in its own list. The item whose uuid equals currentUUID is the one
 * being edited. currentUUID starts as a fresh random UUID, so until it is reassigned the lookup
 * normally finds nothing.
 */
public class VMMeasurement {
    private List<MeasurePoint> measurePoints = new ArrayList();
    private List<MeasureLine> measureLines = new ArrayList();
    private List<MeasureEllipse> measureEllipses = new ArrayList();
    private List<MeasureEllipse> measureVolumes = new ArrayList();

    private List<MeasureColorVelocity> measureColorVelocities = new ArrayList();
    private List<MeasureHLike> measureHLikes = new ArrayList<>();
    private List<MeasureHIP> measureHIPs = new ArrayList<>();
    private List<MeasureAngle> measureAngles = new ArrayList<>();	//角度
    private List<MeasureSonoCalc> measureSonoCalcs = new ArrayList<>();	//Sono计算
    private List<MeasureHSDPath> measureHSDPaths = new ArrayList<>();
    private List<MeasureVLine> measureVLines = new ArrayList<>();
    private List<MeasureVLine2> measureMIVCs = new ArrayList<>();
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();
    private List<MeasureHLike> measureMTimes = new ArrayList<>();	//M模式：时间
    private List<MeasureHLike> measureMHeartRates = new ArrayList<>();	//M模式：心率
    private List<MeasureHLike> measureMVelocities = new ArrayList<>();	//M模式：速度
    private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<>();	//IMT Auto Traces
    private List<MeasureDrawPath> measureDrawPaths = new ArrayList<>();
    private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<>();
    private List<MeasureLine> measureAccelerations = new ArrayList<>();

    private List<MeasureHLike> measurePWAutoTraces = new ArrayList<>();
    private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<>();	//PW模式：容积流量
    private List<MeasureHLike> measurePWHeartRates = new ArrayList<>();	//PW模式：心率
    private List<MeasureHLike> measureMSlopes = new ArrayList<>();
    private List<MeasureHLike> measureDPHTs = new ArrayList<>();

    private List<MeasureTrace> measureTraces = new ArrayList<>();
    private List<MeasureCurve> measureCurves = new ArrayList<>();
    private UUID currentUUID = UUID.randomUUID();

    IHVMListener listener;

    //전 위치의 pixel값과 현재 위치의 pixel값의 거리가 의미없이 작을 경우는 호출하지 않는다.
    private boolean checkDistanceLegal(PercentPoint firstPT, PercentPoint secondPT) {
        // A move counts only if x or y changes by more than 0.001 in percent units, which is 0.1%
        // of the container. A change of 0.0005 on both axes is ignored.
        return Math.abs(firstPT.x - secondPT.x) > 0.001 || Math.abs(firstPT.y - secondPT.y) > 0.001;
    }

    /**
     * Searches the lists in this fixed order and returns the first item whose uuid matches, or
     * null when none does. A new list must be added here as well, or its items can never become
     * current.
     */
    public Object getCurrentMeasureObject() {
        for (MeasureLine measureLine : measureLines) {
            if (measureLine.uuid().compareTo(currentUUID) == 0) return measureLine;
        }
        for (MeasureEllipse measureEllipse : measureEllipses) {
            if (measureEllipse.uuid().compareTo(currentUUID) == 0) return measureEllipse;
        }
        for (MeasureEllipse measureVolume : measureVolumes) {
            if (measureVolume.uuid().compareTo(currentUUID) == 0) return measureVolume;
        }
        for (MeasurePoint measurePoint : measurePoints) {
            if (measurePoint.uuid().compareTo(currentUUID) == 0) return measurePoint;
        }
        for (MeasureHLike measureHLike : measureHLikes) {
            if (measureHLike.uuid().compareTo(currentUUID) == 0) return measureHLike;
        }
        for (MeasureTrace measureTrace : measureTraces) {
            if (measureTrace.uuid().compareTo(currentUUID) == 0) return measureTrace;
        }
        for (MeasureHLike measureMSlope : measureMSlopes) {
            if (measureMSlope.uuid().compareTo(currentUUID) == 0) return measureMSlope;
        }
        for (MeasureHLike measureDPHT : measureDPHTs) {
            if (measureDPHT.uuid().compareTo(currentUUID) == 0) return measureDPHT;
        }
        for (MeasureCurve measureCurve : measureCurves) {
            if (measureCurve.uuid().compareTo(currentUUID) == 0) return measureCurve;
        }
        for (MeasureHIP measureHIP : measureHIPs) {
            if (measureHIP.uuid().compareTo(currentUUID) == 0) return measureHIP;
        }
        for (MeasureAngle measureAngle : measureAngles) {
            if (measureAngle.uuid().compareTo(currentUUID) == 0) return measureAngle;
        }
        for (MeasureColorVelocity measureColorVelocity : measureColorVelocities) {
            if (measureColorVelocity.uuid().compareTo(currentUUID) == 0) return measureColorVelocity;
        }
        for (MeasureVLine measureVLine : measureVLines) {
            if (measureVLine.uuid().compareTo(currentUUID) == 0) return measureVLine;
        }
        for (MeasureVLine2 measureVLine2 : measureMIVCs) {
            if (measureVLine2.uuid().compareTo(currentUUID) == 0) return measureVLine2;
        }
        for (MeasureMVLine measureMVLine : measureMVLines) {
            if (measureMVLine.uuid().compareTo(currentUUID) == 0) return measureMVLine;
        }
        for (MeasureHLike measureMTime : measureMTimes) {
            if (measureMTime.uuid().compareTo(currentUUID) == 0) return measureMTime;
        }
        for (MeasureHLike measureMHeartRate : measureMHeartRates) {
            if (measureMHeartRate.uuid().compareTo(currentUUID) == 0) return measureMHeartRate;
        }
        for (MeasureHLike measureMVelocity : measureMVelocities) {
            if (measureMVelocity.uuid().compareTo(currentUUID) == 0) return measureMVelocity;
        }
        for (MeasureIMTAuto measureIMTAuto : measureIMTAutos) {
            if (measureIMTAuto.uuid().compareTo(currentUUID) == 0) return measureIMTAuto;
        }
        for (MeasureLine measureAcceleration : measureAccelerations) {
            if (measureAcceleration.uuid().compareTo(currentUUID) == 0) return measureAcceleration;
        }
        for (MeasureHLike measurePWAutoTrace : measurePWAutoTraces) {
            if (measurePWAutoTrace.uuid().compareTo(currentUUID) == 0) return measurePWAutoTrace;
        }
        for (MeasureHLike measurePWVolumeFlow : measurePWVolumeFlows) {
            if (measurePWVolumeFlow.uuid().compareTo(currentUUID) == 0) return measurePWVolumeFlow;
        }
        for (MeasureHLike measurePWHeartRate : measurePWHeartRates) {
            if (measurePWHeartRate.uuid().compareTo(currentUUID) == 0) return measurePWHeartRate;
        }
        for (MeasureDrawPath measureDrawPath : measureDrawPaths) {
            if (measureDrawPath.uuid().compareTo(currentUUID) == 0) return measureDrawPath;
        }
        for (MeasureSimpsonTrace measureSimpsonTrace : measureSimpsonTraces) {
            if (measureSimpsonTrace.uuid().compareTo(currentUUID) == 0) return measureSimpsonTrace;
        }
        for (MeasureHSDPath measureHSDPath : measureHSDPaths) {
            if (measureHSDPath.uuid().compareTo(currentUUID) == 0) return measureHSDPath;
        }
        for (MeasureSonoCalc measureSonoCalc : measureSonoCalcs) {
            if (measureSonoCalc.uuid().compareTo(currentUUID) == 0) return measureSonoCalc;
        }
        return null;
    }


    //以首尾两点连线为底，按拖动点对19个点中的中间各点做缩放与错切，首尾两点保持不变
    private PercentPoint[] Skew(PercentPoint dragPoint, PercentPoint[] srcPoints) {
        // srcPoints must hold exactly 19 points: 0 and 18 are the base ends and 9 is the apex. A
        // longer array overruns the 19/38 buffers, and a shorter one leaves newPoints[18] null.
        // dragPoint is overwritten with its base-frame coordinates.
        Matrix matrix = new Matrix();
        PercentPoint[] newPoints = new PercentPoint[19];
        float[] pointValues = new float[38];
        float[] keyValues = new float[10];
        for (int i = 0; i < srcPoints.length; i++) {
            newPoints[i] = new PercentPoint(srcPoints[i].x, srcPoints[i].y);
            int index = i * 2;
            pointValues[index] = srcPoints[i].x;
            pointValues[index + 1] = srcPoints[i].y;
        }
        PercentPoint startPoint = new PercentPoint(newPoints[0].x, newPoints[0].y);
        PercentPoint endPoint = new PercentPoint(newPoints[18].x, newPoints[18].y);
        PercentPoint topPoint = new PercentPoint(newPoints[9].x, newPoints[9].y);
        PercentPoint baseCentre = new PercentPoint((startPoint.x + endPoint.x) / 2.0f, (startPoint.y + endPoint.y) / 2.0f);
        keyValues[0] = startPoint.x;
        keyValues[1] = startPoint.y;
        keyValues[2] = endPoint.x;
        keyValues[3] = endPoint.y;
        keyValues[4] = topPoint.x;
        keyValues[5] = topPoint.y;
        keyValues[6] = baseCentre.x;
        keyValues[7] = baseCentre.y;
        keyValues[8] = dragPoint.x;
        keyValues[9] = dragPoint.y;
        // Apex height above the base. It must be non-zero because the vertical scale divides by
        // it.
        double topHeight = MathUtil.pointToLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, topPoint.x, topPoint.y);
        //变换到以底边中点为原点、底边为X轴的坐标系
        matrix.postTranslate(-(startPoint.x + endPoint.x) / 2.0f, -(startPoint.y + endPoint.y) / 2.0f);
        // The y flip turns screen-down into math-up. This flip negates the base angle, so rotating
        // by +baseAngle lays the base on the X axis.
        matrix.postScale(1.0f, -1.0f);
        float baseAngle = AngleBetweenDegreeValue(new PointF(1, 0), new PointF(endPoint.x - startPoint.x, endPoint.y - startPoint.y));
        matrix.postRotate(baseAngle);
        matrix.mapPoints(keyValues);
        startPoint.set(keyValues[0], keyValues[1]);
        endPoint.set(keyValues[2], keyValues[3]);
        topPoint.set(keyValues[4], keyValues[5]);
        baseCentre.set(keyValues[6], keyValues[7]);
        dragPoint.set(keyValues[8], keyValues[9]);
        // This scales heights so the apex moves to the drag height on either side of the base.
        // Example: apex at y 0.1 and drag at y 0.15 give a factor of 1.5.
        if (topPoint.y > baseCentre.y) {
            matrix.postScale(1.0f, (float) ((dragPoint.y - topPoint.y + topHeight) / topHeight));
        } else {
            matrix.postScale(1.0f, (float) ((topPoint.y - dragPoint.y + topHeight) / topHeight));
        }
        float skewTan = 0.0f;
        // Skew is applied only when the apex sits more than 0.01 off the base. A drag more than
        // 45° away from the apex direction cancels the skew completely rather than clamping it.
        if (Math.abs(topPoint.y) > 0.01) {
            skewTan = AngleBetweenTanValue(new PointF(dragPoint.x - baseCentre.x, dragPoint.y - baseCentre.y),
                    new PointF(topPoint.x - baseCentre.x, topPoint.y - baseCentre.y));
            if (Math.abs(skewTan) > 1.0f) {
                skewTan = 0.0f;
            }
        }
        // After scaling, each point at height y shifts sideways by skewTan * y, so the base points
        // at y 0 stay put.
        matrix.postSkew(skewTan, 0.0f);
        //变换回原坐标系
        matrix.postRotate(-baseAngle);
        matrix.postScale(1.0f, -1.0f);
        matrix.postTranslate((newPoints[0].x + newPoints[18].x) / 2.0f, (newPoints[0].y + newPoints[18].y) / 2.0f);
        matrix.mapPoints(pointValues);
        // The end points are copied untouched, so float error from the round trip never moves
        // them.
        for (int i = 0; i < 19; i++) {
            if (i != 0 && i != 18) {
                int index = i * 2;
                newPoints[i] = new PercentPoint(pointValues[index], pointValues[index + 1]);
            }
        }
        return newPoints;
    }

    //以首尾两点连线为直径，在半圆上按等高间隔重新计算中间各点，首尾两点保持不变
    private PercentPoint[] calcOtherPoints(PercentPoint[] srcPoints) {
        // For 19 points stepCount is 8, which matches the fixed loop bound below. srcPoints must
        // hold exactly 19 points.
        int stepCount = (srcPoints.length - 3) / 2;
        PercentPoint[] newPoints = new PercentPoint[19];
        float[] pointValues = new float[38];
        for (int i = 0; i < srcPoints.length; i++) {
            newPoints[i] = new PercentPoint(srcPoints[i].x, srcPoints[i].y);
            int index = i * 2;
            pointValues[index] = srcPoints[i].x;
            pointValues[index + 1] = srcPoints[i].y;
        }
        PercentPoint startPoint = new PercentPoint(newPoints[0].x, newPoints[0].y);
        PercentPoint endPoint = new PercentPoint(newPoints[18].x, newPoints[18].y);
        Matrix matrix = new Matrix();
        Matrix matrixBack = new Matrix();
        //变换到以底边中点为原点、底边为X轴的坐标系
        matrix.postTranslate(-(startPoint.x + endPoint.x) / 2.0f, -(startPoint.y + endPoint.y) / 2.0f);
        matrix.postScale(1.0f, -1.0f);
        float baseAngle = AngleBetweenDegreeValue(new PointF(1, 0), new PointF(endPoint.x - startPoint.x, endPoint.y - startPoint.y));
        matrix.postRotate(baseAngle);
        matrix.mapPoints(pointValues);
        startPoint.x = pointValues[0];
        startPoint.y = pointValues[1];
        endPoint.x = pointValues[36];
        endPoint.y = pointValues[37];
        //顶点
        pointValues[18] = (startPoint.x + endPoint.x) / 2.0f;
        // In the base frame the start is (-r, 0) and the end is (r, 0). This value is therefore
        // the radius r, and the apex becomes (0, r).
        pointValues[19] = (Math.abs(startPoint.x) + Math.abs(endPoint.x)) / 2.0f;
        // Example: a base of length 2 gives r = 1 and stepHeight 1/9. The 8 lines then sit at y =
        // 1/9 … 8/9, all strictly inside the circle, so each line always crosses it twice.
        float stepHeight = pointValues[19] / (stepCount + 1);
        for (int step = 1; step <= 8; step++) {
            float lineY = stepHeight * step;
            // The radius is |start.x|. The smaller-x crossing goes to index step on the start side
            // and the larger one to 18 - step, so the points run in order from start through apex
            // to end.
            PercentPoint[] crossPoints = GetLineCirclePoint(new PercentPoint(0.0f, lineY), new PercentPoint(1.0f, lineY),
                    Math.abs(pointValues[0]), new PercentPoint(0.0f, 0.0f));
            pointValues[step * 2] = crossPoints[0].x;
            pointValues[step * 2 + 1] = crossPoints[0].y;
            pointValues[36 - step * 2] = crossPoints[1].x;
            pointValues[37 - step * 2] = crossPoints[1].y;
        }
        //变换回原坐标系
        matrixBack.postRotate(-baseAngle);
        matrixBack.postScale(1.0f, -1.0f);
        matrixBack.postTranslate((newPoints[0].x + newPoints[18].x) / 2.0f, (newPoints[0].y + newPoints[18].y) / 2.0f);
        matrixBack.mapPoints(pointValues);
        for (int i = 0; i < 19; i++) {
            if (i != 0 && i != 18) {
                int index = i * 2;
                newPoints[i] = new PercentPoint(pointValues[index], pointValues[index + 1]);
            }
        }
        return newPoints;
    }

    //返回过两点的直线与给定圆心、半径的圆的交点，按x从小到大排列
    private PercentPoint[] GetLineCirclePoint(PercentPoint linePt1, PercentPoint linePt2, double radius, PercentPoint circleCenter) {
        // If the line misses the circle, both results stay as freshly constructed PercentPoint()
        // values.
        PercentPoint[] newPT = new PercentPoint[2];
        newPT[0] = new PercentPoint();
        newPT[1] = new PercentPoint();
        if (linePt1.x == linePt2.x && linePt1.y != linePt2.y) {            //两个点在平行于y轴的直线上
            // The comparison is strict here, so a vertical tangent gives no crossing. The
            // horizontal case below uses <= and returns the touch point twice.
            if (Math.abs(circleCenter.x - linePt1.x) < radius) {
                double yData = Math.sqrt(radius * radius - (linePt1.x - circleCenter.x) * (linePt1.x - circleCenter.x));
                newPT[0].x = linePt1.x;
                newPT[0].y = (float) (circleCenter.y + yData);
                newPT[1].x = linePt1.x;
                newPT[1].y = (float) (circleCenter.y - yData);
            }
        } else if (linePt1.y == linePt2.y && linePt1.x == linePt2.x) {    //两点重合
            newPT[0].x = linePt1.x;
            newPT[0].y = linePt1.y;
            newPT[1].x = linePt2.x;
            newPT[1].y = linePt2.y;
        } else if (linePt1.y == linePt2.y && linePt1.x != linePt2.x)//两个点在平行于X轴的直线上
        {
            if (Math.abs(circleCenter.y - linePt1.y) <= radius) {
                double xData = Math.sqrt(radius * radius - (linePt1.y - circleCenter.y) * (linePt1.y - circleCenter.y));
                newPT[0].x = (float) (circleCenter.x + xData);
                newPT[0].y = linePt1.y;
                newPT[1].x = (float) (circleCenter.x - xData);
                newPT[1].y = linePt1.y;
            }
        } else//两个点不在同一坐标轴上
        {
            double slope = (linePt2.y - linePt1.y) / (linePt2.x - linePt1.x);
            double baseNum = linePt2.y - linePt2.x * slope;
            // Substituting y = slope * x + baseNum into the circle gives a quadratic in x, and
            // ALfa is its discriminant. Only a positive value fills the results, so a tangent line
            // keeps the defaults.
            double ALfa = 4 * (slope * baseNum - circleCenter.x - circleCenter.y * slope) * (slope * baseNum - circleCenter.x - circleCenter.y * slope) -
                    4 * (slope * slope + 1) * (Math.pow(circleCenter.x, 2) + Math.pow(baseNum - circleCenter.y, 2) - radius * radius);
            if (ALfa > 0) {
                double xData1 = (-2 * (slope * baseNum - circleCenter.x - slope * circleCenter.y) + Math.sqrt(ALfa)) / (2 * (slope * slope + 1));
                newPT[0].x = (float) xData1;
                newPT[0].y = (float) (slope * newPT[0].x + baseNum);

                xData1 = (-2 * (slope * baseNum - circleCenter.x - slope * circleCenter.y) - Math.sqrt(ALfa)) / (2 * (slope * slope + 1));
                newPT[1].x = (float) xData1;
                newPT[1].y = (float) (slope * newPT[1].x + baseNum);
            }
        }
        // Orders the two results by x so callers can rely on [0] being the left crossing.
        if (newPT[0].x > newPT[1].x) {
            PercentPoint PTTemp = new PercentPoint(newPT[1].x, newPT[1].y);
            newPT[1].x = newPT[0].x;
            newPT[1].y = newPT[0].y;
            newPT[0].x = PTTemp.x;
            newPT[0].y = PTTemp.y;
        }
        return newPT;
    }


    /**
     * 计算两个矢量之间的夹角(返回正切值)
     *
     * @return 两个向量之间夹角的正切值
     */
    public float AngleBetweenTanValue(PointF pt1, PointF pt2) {
        // Converts atan2's radians to degrees and straight back, so the result equals tan of the
        // signed angle from pt1 to pt2. It grows without bound near ±90°.
        float data = (float) Math.tan(Math.toRadians(Math.atan2(pt1.x * pt2.y - pt2.x * pt1.y, pt1.x * pt2.x + pt1.y * pt2.y) * 180 / Math.PI));
        return data;
    }

    /**
     * 计算两个矢量之间的夹角
     *
     * @return 两个向量之间的角度
     */
    public float AngleBetweenDegreeValue(PointF pt1, PointF pt2) {
        // atan2(cross, dot) gives the signed angle from pt1 to pt2 in (-180, 180]. Positive means
        // counterclockwise with y up, which appears clockwise in screen coordinates.
        float data = (float) (Math.atan2(pt1.x * pt2.y - pt2.x * pt1.y, pt1.x * pt2.x + pt1.y * pt2.y) * 180 / Math.PI);
        return data;
    }




    /**
     * Estimates a volume of revolution around the axis from the base midpoint to lastPoint. It
     * cuts the traced outline into 40 slices parallel to the base and treats each slice's width as
     * a disc diameter. Fewer than two points returns 0.
     */
    private float getVolumeForPercentPoints(PercentPoint[] volume_tracing_points, PercentPoint lastPoint) {
        float def_height = listener.current_HomeDeep().container_height;
        float def_width = listener.current_HomeDeep().container_width;
        // Length per pixel: depth over image height over scale. It is cubed at the end to turn
        // pixel³ into units of current_deep cubed.
        float def_height_float = listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height / listener.current_HomeDeep().scale;

        List<PointF> traces_linepoints = new ArrayList<>();

        PointF traces_centrePoint = new PointF();
        PointF traces_endPoint = new PointF();
        PointF traces_startPoint = new PointF();
        PointF child_centrePoint = new PointF();

        float height_rect = 0;

        double volume_sum = 0;
        Matrix mat_rotate_trace = new Matrix();
        Path path_child = new Path();
        Path rectPath = new Path();
        RectF rectFSum = new RectF();
        Path pathIntersect = new Path();

        float kx;
        float ky;

        for (PercentPoint volume_tracing_point : volume_tracing_points) {//计算出所有点对应在画面上的坐标
            traces_linepoints.add(new PointF(volume_tracing_point.x * def_width, volume_tracing_point.y * def_height));
        }

        pathIntersect.reset();
        pathIntersect.addPath(pathForPoints(volume_tracing_points));

        if(volume_tracing_points.length>1){

            // The base runs from the first traced point to the last, and slicing starts at its
            // midpoint.
            traces_centrePoint.set((float) (traces_linepoints.get(0).x + traces_linepoints.get(traces_linepoints.size() - 1).x) / 2, (float) (traces_linepoints.get(0).y + traces_linepoints.get(traces_linepoints.size() - 1).y) / 2);
            traces_endPoint.set(lastPoint.x * def_width, lastPoint.y * def_height);
            if(traces_centrePoint.x>traces_endPoint.x){
                traces_startPoint.set(def_width,traces_endPoint.y);
            }else{
                traces_startPoint.set(0,traces_endPoint.y);
            }
            float sweepAngle=AngleBetweenDegreeValue(new PointF(1, 0), new PointF(traces_linepoints.get(traces_linepoints.size() - 1).x - traces_linepoints.get(0).x, traces_linepoints.get(traces_linepoints.size() - 1).y - traces_linepoints.get(0).y));

            float step_sum=40;
            // Slice thickness is the perpendicular distance from the end point to the base,
            // divided by 40. Example: 200 px gives 5 px. An end point on the base gives zero
            // volume.
            height_rect=(float) MathUtil.pointToLine(traces_linepoints.get(0).x, traces_linepoints.get(0).y, traces_linepoints.get(traces_linepoints.size() - 1).x, traces_linepoints.get(traces_linepoints.size() - 1).y, traces_endPoint.x, traces_endPoint.y)/step_sum;

            // Per-slice step along the line from the base midpoint to the end point.
            kx=(traces_endPoint.x-traces_centrePoint.x)/step_sum;
            ky=(traces_endPoint.y-traces_centrePoint.y)/step_sum;

            child_centrePoint.set(traces_centrePoint);
            // Starting half a step in centres each slice within its band.
            child_centrePoint.offset(kx/2,ky/2);

            //沿底边中点到末点方向分层，每层截面宽度视为圆盘直径累加体积
            for(int i=0;i<step_sum;i++){
                rectPath.reset();
                // Spanning ±container width lets the strip cover any chord inside the container.
                rectPath.addRect(-def_width, -height_rect / 2, def_width, height_rect / 2, Path.Direction.CW);
                mat_rotate_trace.reset();
                mat_rotate_trace.postTranslate(child_centrePoint.x, child_centrePoint.y);
                mat_rotate_trace.postRotate(sweepAngle, child_centrePoint.x, child_centrePoint.y);
                rectPath.transform(mat_rotate_trace);

                path_child.reset();

                path_child.op(rectPath, pathIntersect, Path.Op.INTERSECT);     //相交
                mat_rotate_trace.reset();
                // Rotating back lays the slice along the x axis, so the bounds width equals the
                // chord length across the outline.
                mat_rotate_trace.postRotate(-sweepAngle, child_centrePoint.x, child_centrePoint.y);
                path_child.transform(mat_rotate_trace);
                path_child.computeBounds(rectFSum, true);
                // Bounds width runs between the outermost edges even when the strip cuts the
                // outline into several pieces.
                volume_sum=volume_sum+Math.pow(rectFSum.width(),2);

                child_centrePoint.offset(kx,ky);

            }
            // Σ w²/4 · π · h equals Σ π(w/2)²h, the disc method. Example: a 100 px width and 5 px
            // thickness add about 39270 px³ before the length factor is cubed in.
            volume_sum=volume_sum/4.0*Math.PI*height_rect*(def_height_float*def_height_float*def_height_float);
        }

            return (float) volume_sum;
    }
}
