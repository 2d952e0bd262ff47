package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import java.util.ArrayList;
import java.util.List;

public class VMMeasurement {
    private float getVolumeForPercentPoints(PercentPoint[] points) {
        Path pathP = new Path();
        float origin_image_height = listener.current_HomeDeep().container_height;
        float origin_image_width = listener.current_HomeDeep().container_width;
        float image_height = listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height / listener.current_HomeDeep().scale;
        float image_width = image_height;
        List<PointF> path_point = new ArrayList<>();
        PointF pointA = new PointF();
        PointF pointB = new PointF();
        PointF pointC = new PointF();

        Matrix matrix = new Matrix();
        Path rectPath = new Path();
        Path interRectPath = new Path();
        RectF rectFBounds = new RectF();
        for (PercentPoint point : points) {
            path_point.add(new PointF(point.x * origin_image_width, point.y * origin_image_height));
        }
        pathP.reset();
        pathP.addPath(pathForPoints(points));
        // Fewer than two points returns 1 rather than a volume. An empty array throws earlier, in
        // pathForPoints, which reads the first point.
        float piVal = 1F;
        if (points.length > 1) {
            pointC.set((path_point.get(0).x + path_point.get(path_point.size() - 1).x) / 2, (path_point.get(0).y + path_point.get(path_point.size() - 1).y) / 2);
            PointF endPoint = getEndPointF(path_point);
            if (endPoint != null) {
                if (pointC.x > endPoint.x) {
                    pointB.set(origin_image_width, endPoint.y);
                } else {
                    pointB.set(0, endPoint.y);
                }
                float rotateAngle = 0;
                // Matrix.postRotate takes degrees, so this angle is used as degrees from the +x
                // axis to the first-to-last chord.
                rotateAngle = AngleBetweenDegreeValue(new PointF(1.0F, 0.0F), new PointF(path_point.get(path_point.size() - 1).x - path_point.get(0).x, path_point.get(path_point.size() - 1).y - path_point.get(0).y));
                int slices = 40;
                float a = (float) MathUtil.pointToLine(path_point.get(0).x, path_point.get(0).y, path_point.get(path_point.size() - 1).x, path_point.get(path_point.size() - 1).y, endPoint.x, endPoint.y);
                // a is the distance of the farthest outline point from the chord, and 40 slices of
                // a/40 each cover it. If every point lies on the chord, a is 0 and the volume
                // comes out 0.
                float heightStep = a / slices;
                float heightStepHalf = heightStep / 2F;
                // Slice centres advance along the line from the chord midpoint pointC to endPoint.
                // The slice thickness uses the perpendicular distance a instead.
                float widthStep = (endPoint.x - pointC.x) / slices;
                float heightStepY = (endPoint.y - pointC.y) / slices;
                pointA.set(pointC);
                // Start half a step in so each strip is sampled at the middle of its slice. The
                // last sample lies half a step short of endPoint.
                pointA.offset(widthStep / 2, heightStepY / 2);
                double outAreaVal = 0D;
                for (int index = 0; index < slices; index++) {
                    rectPath.reset();
                    // The strip is heightStep thick and reaches one container width to each side
                    // of pointA. Within that reach, the outline limits the intersected length, not
                    // the strip ends.
                    rectPath.addRect(-origin_image_width, -heightStepHalf, origin_image_width, heightStepHalf, Path.Direction.CW);
                    matrix.reset();
                    // Translate first, then rotate about pointA. This keeps the strip centred on
                    // pointA while turning it parallel to the first-to-last chord.
                    matrix.postTranslate(pointA.x, pointA.y);
                    matrix.postRotate(rotateAngle, pointA.x, pointA.y);
                    rectPath.transform(matrix);
                    interRectPath.reset();
                    interRectPath.op(rectPath, pathP, Path.Op.INTERSECT);
                    matrix.reset();
                    // Rotate the clipped slice back to horizontal before computeBounds so width()
                    // is the slice's length along the chord. Measured while tilted, the bounds
                    // would be the projected box and would overstate that length.
                    matrix.postRotate(-rotateAngle, pointA.x, pointA.y);
                    interRectPath.transform(matrix);
                    interRectPath.computeBounds(rectFBounds, true);
                    outAreaVal += Math.pow(rectFBounds.width(), 2);
                    pointA.offset(widthStep, heightStepY);
                }
                double OutV = 0;
                // Each slice is treated as a disc whose diameter is the outline width at that
                // depth, so the sum gives Σπ(w/2)²·h. Example: 40 slices, each 100 px wide, with
                // heightStep 2 px give 40·10000/4·π·2 ≈ 628 319 px³.
                OutV = outAreaVal / 4D * Math.PI * heightStep;
                // image_width equals image_height here, so this multiplies by the per-pixel length
                // cubed and turns px³ into units of current_deep cubed. Example: current_deep 10
                // over image_height 500 at scale 1 gives 0.02 per px, so the factor is 0.000008.
                OutV = OutV * (image_width * image_height * image_height);
                piVal = (float) OutV;
            }
        }
        return piVal;
    }

    /**
     * Returns the point farthest from the line through the first and last points. Ties keep the
     * earliest point, and if none lies off that line the first point is returned. Returns null for
     * fewer than two points.
     */
    private PointF getEndPointF(List<PointF> pointList) {
        PointF endPointF = null;
        int nums = pointList.size();
        if (nums > 1) {
            endPointF = pointList.get(0);
            double maxVal = MathUtil.pointToLine(pointList.get(0).x, pointList.get(0).y, pointList.get(pointList.size() - 1).x, pointList.get(pointList.size() - 1).y, pointList.get(0).x, pointList.get(0).y);
            for (int index = 0; index < nums; index++) {
                PointF point = pointList.get(index);
                double val = MathUtil.pointToLine(pointList.get(0).x, pointList.get(0).y, pointList.get(pointList.size() - 1).x, pointList.get(pointList.size() - 1).y, point.x, point.y);
                if (val > maxVal) {
                    maxVal = val;
                    endPointF = point;
                }
            }
        }
        return endPointF;
    }

    /**
     * Reads index 9, so it needs at least ten points or it throws IndexOutOfBoundsException. Point
     * 9 counts as invalid when its distance to the first-to-last chord is NaN or under 0.01
     * container pixels.
     */
    private boolean isInvalid(PercentPoint[] points) {
        boolean isInvalid = false;

        float origin_image_height = listener.current_HomeDeep().container_height;
        float origin_image_width = listener.current_HomeDeep().container_width;
        List<PointF> path_point = new ArrayList<>();
        for (PercentPoint point : points) {
            path_point.add(new PointF(point.x * origin_image_width, point.y * origin_image_height));
        }
        float maxWidth = ((path_point.get(9).x) > 0) ? 1 : ((path_point.get(9).x));
        float maxHeight = ((path_point.get(9).y) > 0) ? 1 : ((path_point.get(9).y));
        double distance1 = MathUtil.pointToLine(path_point.get(0).x, path_point.get(0).y, path_point.get(path_point.size() - 1).x, path_point.get(path_point.size() - 1).y, path_point.get(9).x, path_point.get(9).y);
        if (Double.isNaN(distance1)) {
            isInvalid = true;
        }
        double distance2 = MathUtil.pointToLine(path_point.get(0).x, path_point.get(0).y, path_point.get(path_point.size() - 1).x, path_point.get(path_point.size() - 1).y, path_point.get(9).x, path_point.get(9).y);
        if ((distance2 < 0.01)) {
            isInvalid = true;
        }
        return isInvalid;
    }

    /**
     * Returns the index of the first point whose x is at least contains, or -1 if there is none.
     */
    private int isContainPoint(List<PercentPoint> pointList, float contains) {
        int index = -1;
        for (int i = 0; i < pointList.size(); i++) {
            if (pointList.get(i).x >= contains) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A fromIndex of 0 leaves the list untouched.
     */
    private void removeListPoint(List<PercentPoint> pointList, int fromIndex) {
        for (int i = fromIndex; i < pointList.size(); i++) {
            if (fromIndex == 0) {
                break;
            }
            pointList.remove(fromIndex);
        }
    }

    /**
     * Builds a smooth open curve through the points, in container pixels, and joins it with the
     * straight chord from the first to the last point.
     */
    private Path pathForPoints(PercentPoint[] points) {

        /*---
         *   绘制曲线必须知道两个点: 1、数据点 2、控制点
         *
         *   如何确定数据点 ？
         *       给定一组数据，这组数据具有固定的个数
         *   如何确定控制点？
         *       分别对应每一个线段的中心点，这样就得到了每一个线段的中点P1
         *       然后取相邻的两个中点，取连线的中点，得到中点P2
         *       将P1平移到P2
         *
         *      然后把各个点连接起来，就得到了曲线
         *
         * */

        List<PointF> point_array = new ArrayList<>();
        List<PointF> mid_point_flag_array1 = new ArrayList<>();
        List<PointF> mid_point_flag_array2 = new ArrayList<>();
        List<PointF> control_point_array = new ArrayList<>();

        List<PointF> point_array_ori = new ArrayList<>();

        float origin_image_height = listener.current_HomeDeep().container_height;
        float origin_image_width = listener.current_HomeDeep().container_width;

        point_array.clear();
        mid_point_flag_array1.clear();
        mid_point_flag_array2.clear();
        control_point_array.clear();
        for (int index = 0; index < points.length; index++) {
            point_array_ori.add(new PointF(points[index].x * origin_image_width, points[index].y * origin_image_height));
            point_array.add(new PointF(points[index].x * origin_image_width, points[index].y * origin_image_height));
        }

        //-- 确定 mid_point_flag_array 的方法
        int num = point_array.size();
        for (int index = 0; index < num; index++) {
            if (index == (num - 1)) {
                // The last midpoint pairs the last point with the first, treating the points as a
                // closed loop. This gives every interior point a midpoint on each side.
                mid_point_flag_array1.add(new PointF((point_array.get(index).x + point_array.get(0).x) / 2, (point_array.get(index).y + point_array.get(0).y) / 2));
            } else {
                mid_point_flag_array1.add(new PointF((point_array.get(index).x + point_array.get(index + 1).x) / 2, (point_array.get(index).y + point_array.get(index + 1).y) / 2));
            }
        }
        int midNum = mid_point_flag_array1.size();
        for (int index = 0; index < midNum; index++) {
            if (index == (midNum - 1)) {
                mid_point_flag_array2.add(new PointF((mid_point_flag_array1.get(index).x + mid_point_flag_array1.get(0).x) / 2, (mid_point_flag_array1.get(index).y + mid_point_flag_array1.get(0).y) / 2));
            } else {
                mid_point_flag_array2.add(new PointF((mid_point_flag_array1.get(index).x + mid_point_flag_array1.get(index + 1).x) / 2, (mid_point_flag_array1.get(index).y + mid_point_flag_array1.get(index + 1).y) / 2));
            }
        }
        int midPoint2nums = mid_point_flag_array2.size();

        //-- 确定 control_point_array 的方法
        for (int index = 0; index < num; index++) {
            if (index == 0) {
                PointF controlPointF = new PointF();
                controlPointF.x = point_array.get(index).x;
                controlPointF.y = point_array.get(index).y;
                control_point_array.add(controlPointF);
            } else if (index < num - 1) {
                PointF controlPointF1 = new PointF();
                PointF controlPointF2 = new PointF();
                // Shift the two midpoints next to this point by the offset from their own
                // midpoint, mid_point_flag_array2[index-1], to the point. The pair stays on one
                // line through the point, so the curve joins smoothly there.
                controlPointF1.x = (point_array.get(index).x - mid_point_flag_array2.get(index - 1).x + mid_point_flag_array1.get(index - 1).x);
                controlPointF1.y = (point_array.get(index).y - mid_point_flag_array2.get(index - 1).y + mid_point_flag_array1.get(index - 1).y);
                controlPointF2.x = (point_array.get(index).x - mid_point_flag_array2.get(index - 1).x + mid_point_flag_array1.get(index).x);
                controlPointF2.y = (point_array.get(index).y - mid_point_flag_array2.get(index - 1).y + mid_point_flag_array1.get(index).y);
                control_point_array.add(controlPointF1);
                control_point_array.add(controlPointF2);
            } else if (index == num - 1) {
                PointF controlPointF = new PointF();
                controlPointF.x = point_array.get(index).x;
                controlPointF.y = point_array.get(index).y;
                control_point_array.add(controlPointF);
            }
        }
        // Needs num ≥ 2, because it reads mid_point_flag_array2 at size minus 2.
        if (num > 1) {
            PointF controlPointF1 = new PointF();
            controlPointF1.x = (point_array.get(num - 1).x - mid_point_flag_array2.get(midPoint2nums - 2).x + mid_point_flag_array1.get(midNum - 1).x);
            controlPointF1.y = (point_array.get(num - 1).y - mid_point_flag_array2.get(midPoint2nums - 2).y + mid_point_flag_array1.get(midNum - 1).y);
            control_point_array.add(controlPointF1);

            PointF controlPointF2 = new PointF();
            controlPointF2.x = (point_array.get(0).x - mid_point_flag_array2.get(midPoint2nums - 1).x + mid_point_flag_array1.get(midNum - 1).x);
            controlPointF2.y = (point_array.get(0).y - mid_point_flag_array2.get(midPoint2nums - 1).y + mid_point_flag_array1.get(midNum - 1).y);
            control_point_array.add(controlPointF2);
        }

        //--> 根据数据点进行绘制
        Path innerPath = new Path();
        for (int index = 0; index < num; index++) {
            PointF p = point_array.get(index);
            // Two points give a straight line, and a single point gives only a moveTo.
            if (num < 3) {
                if (index == 0) {
                    innerPath.moveTo(p.x, p.y);
                }
                if (index == 1) {
                    innerPath.lineTo(p.x, p.y);
                }
            } else {
                if (index == 0) {
                    innerPath.moveTo(p.x, p.y);
                } else {
                    // With num ≥ 3, control_point_array starts [p0, in1, out1, in2, out2, …,
                    // pLast]. The segment to point index uses entries 2·index−2 and 2·index−1. So
                    // the first segment uses p0 as its own first control, and the last uses pLast
                    // as its second.
                    PointF B1 = control_point_array.get((index) * 2 - 2);
                    PointF B2 = control_point_array.get((index) * 2 - 1);
                    innerPath.cubicTo(B1.x, B1.y, B2.x, B2.y, p.x, p.y);
                }
            }
        }
        Path temPath = new Path();
        temPath.moveTo(point_array_ori.get(0).x, point_array_ori.get(0).y);
        temPath.lineTo(point_array_ori.get(points.length - 1).x, point_array_ori.get(points.length - 1).y);

        Path connectPath = new Path();
        // Path.op fills each contour as if it were closed. The union is therefore the area bounded
        // by the curve and the first-to-last chord, which getVolumeForPercentPoints slices.
        connectPath.op(innerPath, temPath, Path.Op.UNION);
        return connectPath;
    }

    IHVMListener listener;

    private List<PUMeasuresPackage> measuresPackageList;

    /**
     * First adds the enabled package whose ID matches the preset's measure type, then adds
     * packages chosen by probe name and exam mode. Both stages call addCurrentMeasuresPackageList,
     * so a package matched by both can be passed in twice. Probe names or exam modes outside these
     * cases add nothing beyond the preset match.
     */
    private void getVetMeasuresPackageList(UltrasonicMode currentMode) {
        int type = PresetManager.getInstance().getPresetMeasureMap().getTypeByPreset();
        for (PUMeasuresPackage measuresPackage : getMeasuresPackageList()) {
            if (measuresPackage.isUIFunctionEnabled() && type == measuresPackage.getPackageID()) {
                addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
            }
        }
        // A switch on a String throws NullPointerException if getProbeName returns null. The same
        // holds for the exam-mode switches below.
        switch (DeviceManager.getInstance().getProbeName()) {
            case "V2":
                for (PUMeasuresPackage measuresPackage : getMeasuresPackageList()) {
                    if (measuresPackage.isUIFunctionEnabled()) {
                        // The exam mode is read again for each enabled package.
                        String imagesMode = DeviceManager.getInstance().getCurProbeExamModeForType();
                        switch (imagesMode) {
                            case "Equine_Tendon":
                                if (measuresPackage.getPackageID() == 110000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 109000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                            case "Canine_Abdomen_L":
                                if (measuresPackage.getPackageID() == 110000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                            case "Canine_Abdomen_S":
                                if (measuresPackage.getPackageID() == 110000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                        }
                    }
                }
                break;
            // V5 does not consult the exam mode: every enabled package whose ID is in this list is
            // added.
            case "V5":
                List<PUMeasuresPackage> packageList5 = getMeasuresPackageList();
                for (int i = 0; i < packageList5.size(); i++) {
                    PUMeasuresPackage measuresPackage = packageList5.get(i);
                    if (measuresPackage.isUIFunctionEnabled()) {
                        if (measuresPackage.getPackageID() == 112000 || measuresPackage.getPackageID() == 113000 || measuresPackage.getPackageID() == 109000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 114000) {
                            addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                        }
                    }
                }
                break;
            case "V6":
                List<PUMeasuresPackage> packageList6 = getMeasuresPackageList();
                for (int i = 0; i < packageList6.size(); i++) {
                    PUMeasuresPackage measuresPackage = packageList6.get(i);
                    if (measuresPackage.isUIFunctionEnabled()) {
                        String str = DeviceManager.getInstance().getCurProbeExamModeForType();
                        switch (str) {
                            case "Canine_Abdomen_L":
                                if (measuresPackage.getPackageID() == 110000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                            case "Canine_Abdomen_S":
                                if (measuresPackage.getPackageID() == 110000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                            case "Canine_Cardiac_S":
                                if (measuresPackage.getPackageID() == 110000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 109000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                        }
                    }
                }
                break;
            case "V3":
                for (PUMeasuresPackage measuresPackage : getMeasuresPackageList()) {
                    if (measuresPackage.isUIFunctionEnabled()) {
                        String curModel = DeviceManager.getInstance().getCurProbeExamModeForType();
                        switch (curModel) {
                            case "Equine_Abdomen":
                                if (measuresPackage.getPackageID() == 112000 || measuresPackage.getPackageID() == 113000 || measuresPackage.getPackageID() == 109000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                            case "Canine_Cardiac_L":
                                if (measuresPackage.getPackageID() == 112000 || measuresPackage.getPackageID() == 113000 || measuresPackage.getPackageID() == 109000 || measuresPackage.getPackageID() == 111000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                        }
                    }
                }
                break;
            case "V7":
                List<PUMeasuresPackage> packageList7 = getMeasuresPackageList();
                for (int i = 0; i < packageList7.size(); i++) {
                    PUMeasuresPackage measuresPackage = packageList7.get(i);
                    if (measuresPackage.isUIFunctionEnabled()) {
                        String curModel = DeviceManager.getInstance().getCurProbeExamModeForType();
                        switch (curModel) {
                            case "Equine_Tendon":
                                if (measuresPackage.getPackageID() == 111000 || measuresPackage.getPackageID() == 112000 || measuresPackage.getPackageID() == 113000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                            case "Equine_Repro":
                                if (measuresPackage.getPackageID() == 112000 || measuresPackage.getPackageID() == 113000 || measuresPackage.getPackageID() == 108000 || measuresPackage.getPackageID() == 114000) {
                                    addCurrentMeasuresPackageList(filterMeasuresPakcage(measuresPackage, currentMode));
                                }
                                break;
                        }
                    }
                }
                break;
        }
    }

}
