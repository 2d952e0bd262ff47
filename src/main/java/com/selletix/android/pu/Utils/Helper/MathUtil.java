/*
 * Stateless static helpers for plane geometry on screen and percent points: distances, angles from
 * the law of cosines or from cross-product signs, touch hit tests against circles and
 * quadrilaterals, and crossings of lines, segments and circles. Methods reuse each other only for
 * distances (calcAngle uses distance4PointF; degreeCAB and getNearestCirPoint use spacing) and for
 * the tolerant range check in getCrossPoint. The only field is the EPSILON constant. Degenerate
 * input is reported with sentinel results that differ per method: 0, null, a (0,0) point or
 * Float.MAX_VALUE. A bitmap luminance histogram and two-decimal rounding sit alongside.
 */
package com.selletix.android.pu.Utils.Helper;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;

/**
 * 数学计算相关的帮助类
 */
public class MathUtil {

    /**
     * Two x coordinates closer than this count as equal, which makes a line vertical;
     * GetIntersectionPointF also uses it to treat two slopes as equal.
     */
    private static final double EPSILON = 1e-10;
    /* 两个百分比点之间的距离 */
    public static float distance4PercentPoint(PercentPoint p0, PercentPoint p1) {
        // Either point being null yields 0 instead of an exception, so a missing point reads as
        // zero distance.
        if (null == p0 || null == p1) {
            return 0f;
        }
        float x = p1.x - p0.x;
        float y = p1.y - p0.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /* 两个坐标点之间的距离 */
    public static float distance4PointF(PointF p0, PointF p1) {
        // Same null-to-0 rule as the percent-point version; calcAngle relies on it, so a null
        // corner gives a zero side length.
        if (null == p0 || null == p1) {
            return 0f;
        }
        float x = p1.x - p0.x;
        float y = p1.y - p0.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /* 计算两条边之间的夹角 */
    public static double calcAngle(PointF keyPoint, PointF pointA1, PointF pointA2) {
        //分别计算A1A2  A1keyPoint A2keyPoint 的距离
        double a1a2 = distance4PointF(pointA1, pointA2);
        double a1key = distance4PointF(pointA1, keyPoint);
        double a2key = distance4PointF(pointA2, keyPoint);
        //使用余弦公式，计算角A2keyPointA1的角度弧度值
        double angleKey = Math.acos((a1key * a1key + a2key * a2key - a1a2 * a1a2) / (2 * a1key * a2key));

        // The result is in radians from 0 to π and has no sign; the cosine rule gives the angle at
        // keyPoint, opposite side A1A2. Example: keyPoint (0,0), A1 (1,0), A2 (0,1) give sides 1,
        // 1 and √2, and acos(0) = π/2.
        return angleKey;
    }

    /**
     * 传入三个点算角度
     *
     * @param sP1
     * @param sKeyP
     * @param sP2
     * @return
     */
    public static int getIn_angle(PointF sP1, PointF sKeyP, PointF sP2) {
        // Coordinates are cut to int before measuring, so sub-pixel positions are dropped. The
        // angle is taken at sP1, between the vectors sP1→sKeyP and sP1→sP2.
        int vecP1_x = (int) sP1.x;
        int vecP1_y = (int) sP1.y;
        int vecP2_x = (int) sKeyP.x;
        int vecP2_y = (int) sKeyP.y;
        int vecP3_x = (int) sP2.x;
        int vecP3_y = (int) sP2.y;
        int vecd_x = (vecP2_x - vecP1_x);
        int vece_x = (vecP3_x - vecP1_x);
        int vecd_y = (vecP2_y - vecP1_y);
        int vece_y = (vecP3_y - vecP1_y);
        double multiply = (vecd_x * vece_x + vecd_y * vece_y);
        double a = Math.sqrt((Math.abs(vecd_x * vecd_x) + Math.abs(vecd_y * vecd_y)) * (Math.abs(vece_x * vece_x) + Math.abs(vece_y * vece_y)));       //两个向量的模
        // The int cast cuts the acos degrees toward zero, giving 0 to 180. Example: sP1 (0,0),
        // sKeyP (10,0), sP2 (0,10) give a dot product of 0 and an angle of 90.
        int degree = (int) (Math.acos(multiply / a) * 180 / Math.PI);
        //判断大小角度
        PointF vecd = new PointF(sKeyP.x - sP1.x, sKeyP.y - sP1.y);
        PointF vece = new PointF(sP2.x - sP1.x, sP2.y - sP1.y);
        // The z component of the float cross product sets the sign. For the example above it is
        // 10*10 - 0*0 = 100, so +90 is returned; swapping sKeyP and sP2 returns -90.
        float value = vecd.x * vece.y - vecd.y * vece.x;
        return value < 0 ? -degree : degree;
    }

    /**
     * 两点间的距离
     *
     * @param p1
     * @param p2
     * @return
     */
    public static float spacing(PointF p1, PointF p2) {
        // Unlike distance4PointF, a null point throws a NullPointerException here; degreeCAB and
        // getNearestCirPoint measure with this method.
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 点到直线的距离计算
     *
     * @param x_1 直线的一点x坐标
     * @param y_1 直线的一点y坐标
     * @param x_2 直线的另一点x坐标
     * @param y_2 直线的另一点y坐标
     * @param x_3 另一点x坐标
     * @param y_3 另一点y坐标
     */
    public static double pointToLine(float x_1, float y_1, float x_2, float y_2, float x_3, float y_3) {
        double a, b, c;
        double d;
        // Vertical line: if both line points coincide, the result is the plain distance to that
        // point, otherwise the horizontal offset.
        if (x_1 == x_2) {
            if (y_1 == y_2) {
                a = x_3 - x_1;
                b = y_3 - y_1;
                d = Math.sqrt(a * a + b * b);
            } else {
                d = Math.abs(x_3 - x_1);
            }
        } else {
            // Otherwise the line is written as y = a·x + b and the distance is |a·x3 - y3 + b| /
            // √(a²+1). Example: line through (0,0) and (2,2), point (0,2): a = 1, b = 0, c = -2, d
            // = 2/√2 ≈ 1.414.
            a = (y_2 - y_1) / (x_2 - x_1);
            b = (x_2 * y_1 - x_1 * y_2) / (x_2 - x_1);
            c = a * x_3 - y_3 + b;
            d = Math.abs(c) / Math.sqrt(a * a + 1);
        }
        return d;
    }

    /**
     * @param locationPoint 手指触摸的点
     * @param keyPoint      物体所在的点
     * @param Radius        手指触摸的敏感半径
     */
    public static boolean isPointPressed(PointF locationPoint, PointF keyPoint, float Radius) {
        // The test is strict, so a touch exactly on the radius is not pressed.
        if (Math.sqrt((locationPoint.x - keyPoint.x) * (locationPoint.x - keyPoint.x) + (locationPoint.y - keyPoint.y) * (locationPoint.y - keyPoint.y)) < Radius) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断手指是否在圆内
     *
     * @param event    手指的点
     * @param keyPoint 圆心
     * @param Radius   半径
     */
    public static boolean isTouchInCircle(MotionEvent event, PointF keyPoint, float Radius) {
        // Only the primary pointer position from getX/getY is tested; like isPointPressed, the
        // edge of the circle is excluded.
        if (Math.sqrt((keyPoint.x - event.getX()) * (keyPoint.x - event.getX()) + (keyPoint.y - event.getY()) * (keyPoint.y - event.getY())) < Radius) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断一个点是否在一个矩形内部
     *
     * @param p      手指的点
     * @param pointA 矩形的点
     * @param pointB 矩形的点
     * @param pointC 矩形的点
     * @return
     */
    public static boolean isPressInRect(PointF p, PointF pointA, PointF pointB, PointF pointC, PointF pointD) {
        // Each value is the cross product of one edge (A→B, B→C, C→D, D→A) with the vector from
        // that edge's start to p; its sign tells which side of the edge p lies on.
        float a = (pointB.x - pointA.x) * (p.y - pointA.y) - (pointB.y - pointA.y) * (p.x - pointA.x);
        float b = (pointC.x - pointB.x) * (p.y - pointB.y) - (pointC.y - pointB.y) * (p.x - pointB.x);
        float c = (pointD.x - pointC.x) * (p.y - pointC.y) - (pointD.y - pointC.y) * (p.x - pointC.x);
        float d = (pointA.x - pointD.x) * (p.y - pointD.y) - (pointA.y - pointD.y) * (p.x - pointD.x);

        // If all four signs match, p is inside a convex quadrilateral, in either winding order of
        // the corners. Any zero, with p on an edge line, counts as outside.
        if ((a > 0 && b > 0 && c > 0 && d > 0) || ((a < 0 && b < 0 && c < 0 && d < 0))) {
            return true;
        }
        return false;
    }

    /**
     * 判断一个点是否在凸矩形内部
     *
     * @param p      落点
     * @param pointA
     * @param pointB
     * @param pointC
     * @param pointD
     * @return
     */
    public static boolean isPressInConvexRect(PointF p, PointF pointA, PointF pointB, PointF pointC, PointF pointD) {
        // When B and C both have y at most 1, the test becomes a box check: p.y greater than B.y
        // and less than both A.y and D.y, and p.x strictly between A.x and D.x.
        if (pointB.y <= 1 && pointC.y <= 1) {
            if ((p.y > pointB.y) && (p.x > pointA.x) && (p.x < pointD.x) && (p.y < pointA.y) && (p.y < pointD.y)) {
                return true;
            } else {
                return false;
            }
        } else {
            // Otherwise the same four-edge cross-product sign test as isPressInRect applies.
            float a = (pointB.x - pointA.x) * (p.y - pointA.y) - (pointB.y - pointA.y) * (p.x - pointA.x);
            float b = (pointC.x - pointB.x) * (p.y - pointB.y) - (pointC.y - pointB.y) * (p.x - pointB.x);
            float c = (pointD.x - pointC.x) * (p.y - pointC.y) - (pointD.y - pointC.y) * (p.x - pointC.x);
            float d = (pointA.x - pointD.x) * (p.y - pointD.y) - (pointA.y - pointD.y) * (p.x - pointD.x);

            if ((a > 0 && b > 0 && c > 0 && d > 0) || ((a < 0 && b < 0 && c < 0 && d < 0))) {
                return true;
            }
            return false;
        }
    }

    /**
     * 返回角A的角度（带方向），计算结果无效时返回0
     *
     * @param pointA
     * @param keyPoint
     * @param pointB
     * @return
     */
    public static float degreeCAB(PointF pointA, PointF keyPoint, PointF pointB) {
        // a and c are the two sides meeting at pointA and b is the side opposite it, so the cosine
        // rule below gives the angle at pointA, not at keyPoint.
        double a = spacing(pointA, keyPoint);
        double b = spacing(keyPoint, pointB);
        double c = spacing(pointA, pointB);

        double acos = Math.acos(((a * a) + (c * c) - (b * b)) / (2 * a * c));
        //判断大小角度
        PointF vecd = new PointF(keyPoint.x - pointA.x, keyPoint.y - pointA.y);
        PointF vece = new PointF(pointB.x - pointA.x, pointB.y - pointA.y);
        // The cross product of A→keyPoint and A→B sets the sign, so results run from -180 to 180.
        // Example: A (0,0), keyPoint (1,0), B (0,1): a = 1, c = 1, b = √2, acos(0) = 90°, cross 1
        // > 0, result 90.
        Double degree = Math.toDegrees(acos) * (vecd.x * vece.y - vecd.y * vece.x < 0 ? -1 : 1);

        // If keyPoint or B equals A, the division above is 0/0 and gives NaN, which is reported as
        // 0.
        if (Double.isNaN(degree)) {
            return 0f;
        }
        return degree.floatValue();
    }

    /**
     * 返回数组的标准差
     *
     * @param data 数组
     * @return 标准差
     */

    public static double standardDiviation(double[] data) {
        // Population standard deviation: squared deviations are divided by n, not n-1. Example:
        // {2, 4} has mean 3, squared deviations 1 and 1, variance 1, result 1. An empty array
        // divides 0 by 0 and returns NaN.
        double sumEvery = 0;
        double average = 0;
        double diviation = 0;
        int dataLength = data.length;
        for (int i = 0; i < dataLength; i++) {
            sumEvery += data[i];
        }
        average = sumEvery / dataLength;
        for (int i = 0; i < dataLength; i++) {
            diviation += (data[i] - average) * (data[i] - average);
        }
        diviation = Math.sqrt(diviation / dataLength);
        return diviation;
    }

    /**
     * 获取两点连线斜率的绝对值，竖直线返回Float.MAX_VALUE
     *
     * @param endPoint   A点坐标点对象
     * @param startPoint B点坐标点对象
     * @return
     */
    public static float calculateSlope(PercentPoint endPoint, PercentPoint startPoint) {
        // Only an exactly zero x difference counts as vertical, and Float.MAX_VALUE stands for the
        // infinite slope. Example: (0,0) and (2,-4) give |-4/2| = 2.
        if ((startPoint.x - endPoint.x) == 0) {
            return Float.MAX_VALUE;
        }
        return Math.abs((startPoint.y - endPoint.y) / (startPoint.x - endPoint.x));
    }

    /**
     * 获取两点连线斜率的绝对值，竖直线返回Float.MAX_VALUE
     *
     * @param endPoint   A点坐标点对象
     * @param startPoint B点坐标点对象
     * @return
     */
    public static float calculateSlope(PointF endPoint, PointF startPoint) {
        // Same rule for screen points; the sign is dropped, so rising and falling lines of equal
        // steepness give the same value.
        if ((startPoint.x - endPoint.x) == 0) {
            return Float.MAX_VALUE;
        }
        return Math.abs((startPoint.y - endPoint.y) / (startPoint.x - endPoint.x));
    }

    /**
     * 获取N像素的B点坐标
     *
     * @param start   A点坐标点对象
     * @param end     B点坐标点对象
     * @param margin  箭头延伸长度
     * @return
     */
    public static PointF calculateTextPosition(PointF start, PointF end, float margin) {
        //两点之间的长度
        float lengthAB = 0;
        float distanceX = end.x - start.x;
        float distanceY = end.y - start.y;
        lengthAB = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        //长度为0 执行需要特别处理
        if (lengthAB == 0) {
            // Coincident points give no direction, so the caller's own end object is returned
            // rather than a new point.
            return end;
        }
        // The point is end moved a further margin along the unit vector from start to end.
        // Example: start (0,0), end (3,4), margin 5: length 5, result (6, 8). A negative margin
        // moves back toward start.
        float x = end.x + distanceX / lengthAB * margin;
        float y = end.y + distanceY / lengthAB * margin;
        return new PointF(x, y);
    }

    /**
     * 求点C垂直与直线AB的交点(AB为线段上两个点)
     *
     * @return point
     */
    public static PointF getProjectivePoint(PointF pointA, PointF pointB, PointF pointC) {
        PointF point = new PointF();
        // The two axis-aligned cases avoid a zero or infinite slope: a vertical AB keeps C's y, a
        // horizontal AB keeps C's x.
        if (pointA.x == pointB.x) {//A和B点连线垂直X轴的情况
            point.x = pointA.x;
            point.y = pointC.y;
        } else if (pointA.y == pointB.y) {//线段AB平行于X轴的情况
            point.x = pointC.x;
            point.y = pointA.y;
        } else {//线段AB既不平行也不垂直于X轴的情况
            // General case: AB (slope k) meets the perpendicular through C (slope -1/k). Example:
            // A (0,0), B (1,1), C (2,0): k = 1, x = (0 + 2 + 0 - 0)/2 = 1, y = -(1 - 2) + 0 = 1,
            // giving (1,1).
            double k = (pointB.y - pointA.y) / (pointB.x - pointA.x);
            point.x = (float) ((pointA.x * k + pointC.x / k + pointC.y - pointA.y) / (1 / k + k));
            point.y = (float) (-1 / k * (point.x - pointC.x) + pointC.y);
        }
        return point;
    }

    public static PointF GetIntersectionPointF(PointF line1Point1, PointF line1Point2, PointF line2Point1, PointF line2Point2) {
        double X = 0;
        double Y = 0;
        double k1 = 0;
        double k2 = 0;

        if (Math.abs(line1Point1.x - line1Point2.x) > EPSILON)  //两点横坐标不相等的情况
        {
            k1 = (line1Point2.y - line1Point1.y) / (line1Point2.x - line1Point1.x);
        }

        if (Math.abs(line2Point1.x - line2Point2.x) > EPSILON)  //两点横坐标不相等的情况
        {
            k2 = (line2Point2.y - line2Point1.y) / (line2Point2.x - line2Point1.x);
        }

        int nCase = 0;

        //根据两直线的斜率划分出四种不同的情况
        if (Math.abs(line1Point1.x - line1Point2.x) > EPSILON) {
            nCase |= 1;
        }

        if (Math.abs(line2Point1.x - line2Point2.x) > EPSILON) {
            nCase |= 2;
        }

        // Mixed case: the vertical line fixes X at its own x, and the other line's equation gives
        // Y.
        if (nCase != 0) {//至少一条线不垂直于X轴
            if (nCase == 1) {//第二条线垂直于X轴
                X = line2Point1.x;
                Y = k1 * (X - line1Point1.x) + line1Point1.y;
            } else if (nCase == 2) {//第一条线垂直于X轴
                X = line1Point1.x;
                Y = k2 * (X - line2Point1.x) + line2Point1.y;
            } else {
                // Parallel non-vertical lines here, and two vertical lines below, return (0,0),
                // which callers cannot tell apart from a real crossing at the origin.
                if (Math.abs(k1 - k2) < EPSILON)
                    return new PointF(0, 0);
                else {
                    X = (line1Point1.x * k1 - k2 * line2Point1.x - line1Point1.y + line2Point1.y) / (k1 - k2);
                    Y = k1 * X - k1 * line1Point1.x + line1Point1.y;
                }
            }
        } else//两线都垂直于X轴
        {
            if (Math.abs(line1Point1.x - line2Point1.x) < EPSILON)
                return new PointF(0, 0);
            else {
                return new PointF(0, 0);
            }
        }

        return new PointF((float) X, (float) Y);
    }

    /**
     * 计算直线的角度，竖直线返回0
     */
    public static double angleOfLine(PointF line1Point1, PointF line1Point2) {
        double angleL1 = 0;
        // Lines whose x values differ by no more than EPSILON keep 0. Otherwise the atan of the
        // slope in degrees becomes 180 minus it when point 2 is right of point 1, else its
        // absolute value. Example: (0,0) to (1,1) has slope 1 and atan 45°, with point 2 on the
        // right, so 135; (1,1) to (0,0) gives 45.
        if (Math.abs(line1Point1.x - line1Point2.x) > EPSILON) {
            double k1 = 0;
            k1 = Math.atan((line1Point1.y - line1Point2.y) / (line1Point1.x - line1Point2.x));
            k1 = Math.toDegrees(k1);
            if (line1Point2.x > line1Point1.x) {
                k1 = 180 - k1;
            } else {
                k1 = Math.abs(k1);
            }
            angleL1 = k1;
        }

        return angleL1;
    }


    /**
     * 分析光照分布
     */
    public static int[] analyzeDiffuse(Bitmap bitmap, Rect rect) {
        // One counter per luminance level from 0 to 255; the rounded weighted sum below never goes
        // past 255.
        int[] bucket = new int[256];
        int height = rect.height();
        int width = rect.width();
        LogUtils.d("mira", "analyzeDiffuse srcH:" + bitmap.getHeight() + " srcW:" + bitmap.getWidth());
        LogUtils.d("mira", "analyzeDiffuse rectH:" + height + " rectW:" + width);
        // The crop uses rect's own edges, so createBitmap throws if rect leaves the bitmap. The
        // crop's size equals the width and height read above, and the pixel loop depends on that.
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        // 截取后回收原图
        if (cropped != bitmap && !bitmap.isRecycled()) {
            // The source bitmap is recycled, so the caller must not read or draw it after this
            // call; the identity check keeps it alive when createBitmap returned the same object.
            bitmap.recycle();
        }
        // Row-major buffer with stride width, so pixel (column j, row i) sits at width*i + j.
        int[] pixels = new int[height * width];
        cropped.getPixels(pixels, 0, width, 0, 0, width, height);
        int gray = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // 获得像素的颜色
                gray = pixels[width * i + j];
                // 分离三原色
                int R = ((gray & 0xFF0000) >> 16);
                int G = ((gray & 0xFF00) >> 8);
                int B = (gray & 0xFF);
                // Integer luma with weights 30/59/11 per hundred; adding 50 before dividing by 100
                // rounds to nearest, and alpha is masked off. Example: R = G = B = 100 gives
                // 10050/100 = 100; white gives 25550/100 = 255.
                int Y = 11 * B + 59 * G + 30 * R + 50;
                Y /= 100;
                bucket[Y]++;
            }

        }
        // Bucket 0 is cleared after counting, so pixels whose luma rounds to 0 (black and
        // near-black) are left out of the returned histogram.
        bucket[0] = 0;
        LogUtils.d("mira", "");
        return bucket;
    }

    public static float getTwoDecimal(float f) {
        // Math.round rounds half up at two decimals. Example: 1.2345 becomes round(123.45) = 123,
        // then 1.23.
        return ((float) Math.round(f * 100) / 100);
    }

    /**
     * Intersects the line through sPointA and sPointB with the circle and returns the crossing
     * nearer sPointA. Both candidates start at (0,0) and stay there when the line misses, so a
     * miss returns a (0,0) point.
     */
    public static PointF getNearestCirPoint(PointF sPointA, PointF sPointB, double dRadius, PointF oCircleCenterP) {
        PointF[] oPoint = new PointF[2];
        double dVal = 0;
        double dIntercept = 0;
        double dValA = 0;
        double dValB = 0;
        double dValC = 0;
        double dDelta = 0;

        double dSqrtVal = 0;

        oPoint[0] = new PointF();
        oPoint[1] = new PointF();
        // Vertical line: y = cy ± √(r² - dx²). The strict < here means a tangent keeps the (0,0)
        // defaults, while the horizontal case below uses <=.
        if (sPointA.x == sPointB.x && sPointA.y != sPointB.y) {
            if (java.lang.Math.abs(oCircleCenterP.x - sPointA.x) < dRadius) {
                dSqrtVal = Math.sqrt((dRadius * dRadius) - (sPointA.x - oCircleCenterP.x) * (sPointA.x - oCircleCenterP.x));
                oPoint[0].x = sPointA.x;
                oPoint[0].y = (float) (oCircleCenterP.y + dSqrtVal);
                oPoint[1].x = sPointA.x;
                oPoint[1].y = (float) (oCircleCenterP.y - dSqrtVal);
            }
        } else if (sPointA.y == sPointB.y && sPointA.x == sPointB.x) {
            // Coincident A and B define no line, so both candidates take A's coordinates.
            oPoint[0].x = sPointA.x;
            oPoint[0].y = sPointA.y;
            oPoint[1].x = sPointB.x;
            oPoint[1].y = sPointB.y;
        } else if (sPointA.y == sPointB.y && sPointA.x != sPointB.x) {
            if (java.lang.Math.abs(oCircleCenterP.y - sPointA.y) <= dRadius) {
                dSqrtVal = Math.sqrt(dRadius * dRadius - ((sPointA.y - oCircleCenterP.y) * (sPointA.y - oCircleCenterP.y)));
                oPoint[0].x = (float) (oCircleCenterP.x + dSqrtVal);
                oPoint[0].y = sPointA.y;
                oPoint[1].x = (float) (oCircleCenterP.x - dSqrtVal);
                oPoint[1].y = sPointA.y;
            }
        } else {
            //直线的斜率
            dVal = (sPointB.y - sPointA.y) / (sPointB.x - sPointA.x);
            //直线的截距
            dIntercept = sPointB.y - sPointB.x * dVal;
            //直线与圆联立后关于x的一元二次方程的系数
            dValA = dVal * dVal + 1;
            // Putting y = kx + m into (x-cx)² + (y-cy)² = r² gives (k²+1)x² + 2(km - cx - k·cy)x +
            // cx² + (m-cy)² - r² = 0; dValB and dValC are its last two coefficients.
            dValB = (dVal * dIntercept - oCircleCenterP.x - oCircleCenterP.y * dVal) * 2;
            dValC = Math.pow(oCircleCenterP.x, 2) + Math.pow((dIntercept - oCircleCenterP.y), 2) - dRadius * dRadius;
            //判断方程是否有解
            dDelta = Math.pow(dVal * dIntercept - oCircleCenterP.x - oCircleCenterP.y * dVal, 2) * 4 - 4 * dValA * dValC;
            // dDelta equals dValB² - 4·dValA·dValC, and a zero value (tangent) counts as a miss.
            // Example: line (0,0)-(1,1), centre (0,0), r = √2: k = 1, m = 0, A = 2, B = 0, C = -2,
            // delta 16, roots x = 1 and -1, points (1,1) and (-1,-1).
            if (dDelta > 0) {
                dSqrtVal = (-(dValB)) + Math.sqrt(dDelta);
                dSqrtVal /= (2 * dValA);
                oPoint[0].x = (float) (dSqrtVal);
                oPoint[0].y = (float) (oPoint[0].x * dVal + dIntercept);

                dSqrtVal = (-(dValB)) - Math.sqrt(dDelta);
                dSqrtVal /= (2 * dValA);
                oPoint[1].x = (float) (dSqrtVal);
                oPoint[1].y = (float) (dVal * oPoint[1].x + dIntercept);
            }
        }
        // Ties go to the first candidate: in the example both lie √2 from A (0,0), so (1,1) is
        // returned.
        if (spacing(sPointA, oPoint[0]) <= spacing(sPointA, oPoint[1])) {
            return oPoint[0];
        } else {
            return oPoint[1];
        }
    }

    /**
     * 判断c是否在a和b之间（允许0.01的误差，a、b大小顺序不限）
     */
    private static boolean between(float a, float b, float c) {
        // The two clauses cover a ≤ b and a ≥ b, each widened by 0.01, so float error in a
        // computed crossing does not reject a point at a segment end. Example: between(0, 2,
        // 2.005) is true.
        return (c >= a - 0.01 && c <= b + 0.01) || (c <= a + 0.01 && c >= b - 0.01);
    }

    /**
     * 获得两条线段的交点
     *
     * @param p1 第一条线段第一个端点
     * @param p2 第一条线段第二个端点
     * @param p3 第二条线段第一个端点
     * @param p4 第二条线段第二个端点
     * @return 如果不相交或交点为第一条线段的端点，则返回null，相交返回交点坐标对象
     */
    public static PointF getCrossPoint(PointF p1, PointF p2, PointF p3, PointF p4) {

        float k1, k2;//定义斜率
        boolean asimpleK1 = false;//第一条线段是否为竖直线
        boolean asimpleK2 = false;//第二条线段是否为竖直线
        PointF sp = null;
        float x = p1.x;
        float y = p1.y;
        float x2 = p2.x;
        float y2 = p2.y;
        float x3 = p3.x;
        float y3 = p3.y;
        float x4 = p4.x;
        float y4 = p4.y;

        // Float.MAX_VALUE marks a vertical segment, found by exact x equality, and
        // asimpleK1/asimpleK2 record the same fact.
        if (x - x2 == 0) {//第一条线段竖直
            k1 = Float.MAX_VALUE;//斜率不存在
            asimpleK1 = true;
        } else {
            k1 = (y - y2) / (x - x2);
        }
        if (x3 - x4 == 0) {//第二条线段竖直
            asimpleK2 = true;
            k2 = Float.MAX_VALUE;
        } else {
            k2 = (y3 - y4) / (x3 - x4);
        }
        // Equal slopes, including two vertical segments where both are Float.MAX_VALUE, return
        // null, so parallel and collinear overlapping segments report no crossing.
        if (k1 == k2) {//斜率相等，不包括两直线重合情况
            return null;
        } else {
            // With the first segment vertical, the crossing takes its x and gets y from the second
            // line's equation at that x.
            if (asimpleK1) {
                sp = new PointF();
                if (asimpleK2) {//两条线段都竖直
                    return null;
                } else {
                    if (k2 == 0) {
                        sp.y = y3;
                    } else {
                        sp.y = k2 * (x - x4) + y4;
                    }
                    sp.x = x;
                }
            } else {
                if (asimpleK2) {
                    sp = new PointF();
                    if (k1 == 0) {
                        sp.y = y;
                    } else {
                        sp.y = k1 * (x3 - x2) + y2;
                    }
                    sp.x = x3;
                } else {
                    if (k1 == 0) {//一次函数情况下，斜率为0，y即为y的值
                        sp = new PointF();
                        sp.y = y;
                        sp.x = (y - y4) / k2 + x4;
                    } else if (k2 == 0) {//一次函数情况下，斜率为0，y即为y的值
                        sp = new PointF();
                        sp.y = y3;
                        sp.x = (y3 - y2) / k1 + x2;
                    } else {
                        sp = new PointF();
                        // General case: set k1(x - x2) + y2 equal to k2(x - x4) + y4. Example: p1
                        // (0,0), p2 (2,2), p3 (0,2), p4 (2,0): k1 = 1, k2 = -1, x = (2 + 2 + 0 -
                        // 2)/2 = 1, y = 1.
                        sp.x = (k1 * x2 - k2 * x4 + y4 - y2) / (k1 - k2);
                        sp.y = k1 * (sp.x - x2) + y2;
                    }
                }
            }
        }
        // The line crossing counts only if it lies within both segments' x and y ranges, using
        // between's 0.01 tolerance; in the example, (1,1) passes.
        if (between(x, x2, sp.x) && between(y, y2, sp.y) && between(x3, x4, sp.x) && between(y3, y4, sp.y)) {
            PointF crossing = new PointF();
            crossing.set(sp.x, sp.y);
            // PointF.equals compares coordinates exactly, so a crossing at an endpoint of the
            // second segment is still returned.
            if (crossing.equals(p1) || crossing.equals(p2)) {
                return null;
            }
            return crossing;
        } else {
            return null;
        }
    }

    /**
     * 计算连接两点之间的线段与水平线之间的角度
     */

    public static int calAngle(double pointAX, double pointAY, double pointBX, double pointBY) {
        // asin(b/c) is the unsigned angle to the horizontal, 0 to 90, rounded to whole degrees,
        // and the two checks place it between -180 and 180. Example: A (0,0), B (1,1): 45, A is
        // not right of B, A.y < B.y, so -45. Identical points make b/c NaN, which Math.round turns
        // into 0.
        double a = Math.abs(pointAX - pointBX);
        double b = Math.abs(pointAY - pointBY);
        double c = Math.sqrt(a * a + b * b);
        int angle;
        angle = Math.round((float) (Math.asin(b / c) / Math.PI * 180));
        if (pointAX > pointBX) {
            angle = 180 - angle;
        }
        if (pointAY < pointBY) {
            angle *= -1;
        }
        return angle;
    }

    /**
     * 以C为顶点的角ACB的平分线上的一点
     */
    public static PointF getAngularBisectorPoint(PointF pointA, PointF pointB, PointF pointC) {
        // Both arms are scaled to unit length, so their sum points along the bisector whatever the
        // arm lengths, and the returned point is C plus that sum. Example: A (2,0), B (0,3), C
        // (0,0): unit vectors (1,0) and (0,1) give (1,1). Opposite arms cancel, and C's own
        // position is returned.
        RealVector a = new ArrayRealVector(new double[]{pointA.x - pointC.x, pointA.y - pointC.y});
        RealVector b = new ArrayRealVector(new double[]{pointB.x - pointC.x, pointB.y - pointC.y});

        a = a.mapDivide(a.getNorm());
        b = b.mapDivide(b.getNorm());

        RealVector result = a.add(b);
        double[] d = result.toArray();
        double x = (double) pointC.x + d[0];
        double y = (double) pointC.y + d[1];
        return new PointF((float) x, (float) y);
    }

    /**
     * Same line–circle intersection as getNearestCirPoint, but the pick goes by position. With
     * equal y the larger x wins; otherwise bLinePoint true picks the smaller y and false the
     * larger. A miss leaves both candidates at (0,0), so (0,0) is returned.
     */
    public static PointF getCirPoint(PointF sPointA, PointF sPointB, double dRadius, PointF oCircleCenterP, boolean bLinePoint) {
        PointF[] oPoint = new PointF[2];
        double dVal = 0;
        double dIntercept = 0;
        double dValA = 0;
        double dValB = 0;
        double dValC = 0;
        double dDelta = 0;

        double dSqrtVal = 0;

        oPoint[0] = new PointF();
        oPoint[1] = new PointF();
        if (sPointA.x == sPointB.x && sPointA.y != sPointB.y) {
            if (java.lang.Math.abs(oCircleCenterP.x - sPointA.x) < dRadius) {
                dSqrtVal = Math.sqrt((dRadius * dRadius) - (sPointA.x - oCircleCenterP.x) * (sPointA.x - oCircleCenterP.x));
                oPoint[0].x = sPointA.x;
                oPoint[0].y = (float) (oCircleCenterP.y + dSqrtVal);
                oPoint[1].x = sPointA.x;
                oPoint[1].y = (float) (oCircleCenterP.y - dSqrtVal);
            }
        } else if (sPointA.y == sPointB.y && sPointA.x == sPointB.x) {
            oPoint[0].x = sPointA.x;
            oPoint[0].y = sPointA.y;
            oPoint[1].x = sPointB.x;
            oPoint[1].y = sPointB.y;
        } else if (sPointA.y == sPointB.y && sPointA.x != sPointB.x) {
            if (java.lang.Math.abs(oCircleCenterP.y - sPointA.y) <= dRadius) {
                dSqrtVal = Math.sqrt(dRadius * dRadius - ((sPointA.y - oCircleCenterP.y) * (sPointA.y - oCircleCenterP.y)));
                oPoint[0].x = (float) (oCircleCenterP.x + dSqrtVal);
                oPoint[0].y = sPointA.y;
                oPoint[1].x = (float) (oCircleCenterP.x - dSqrtVal);
                oPoint[1].y = sPointA.y;
            }
        } else {
            //直线的斜率
            dVal = (sPointB.y - sPointA.y) / (sPointB.x - sPointA.x);
            //直线的截距
            dIntercept = sPointB.y - sPointB.x * dVal;
            //直线与圆联立后关于x的一元二次方程的系数
            dValA = dVal * dVal + 1;
            dValB = (dVal * dIntercept - oCircleCenterP.x - dVal * oCircleCenterP.y) * 2;
            dValC = Math.pow(oCircleCenterP.x, 2) + Math.pow((dIntercept - oCircleCenterP.y), 2) - dRadius * dRadius;
            //判断方程是否有解
            dDelta = Math.pow(dVal * dIntercept - oCircleCenterP.x - oCircleCenterP.y * dVal, 2) * 4 - 4 * dValA * dValC;
            if (dDelta > 0) {
                dSqrtVal = (-(dValB)) + Math.sqrt(dDelta);
                dSqrtVal /= (2 * dValA);
                oPoint[0].x = (float) (dSqrtVal);
                oPoint[0].y = (float) (dVal * oPoint[0].x + dIntercept);

                dSqrtVal = (-(dValB)) - Math.sqrt(dDelta);
                dSqrtVal /= (2 * dValA);
                oPoint[1].x = (float) (dSqrtVal);
                oPoint[1].y = (float) (dVal * oPoint[1].x + dIntercept);
            }
        }
        // Equal y also covers a horizontal line and coincident A and B, where both candidates
        // share a y.
        if (oPoint[0].y == oPoint[1].y) {
            if (oPoint[0].x >= oPoint[1].x) {
                return oPoint[0];
            } else {
                return oPoint[1];
            }
        } else {
            if (bLinePoint) {
                if (oPoint[0].y >= oPoint[1].y) {
                    return oPoint[1];
                } else {
                    return oPoint[0];
                }
            } else {
                if (oPoint[0].y >= oPoint[1].y) {
                    return oPoint[0];
                } else {
                    return oPoint[1];
                }
            }
        }
    }

    public static boolean isPointBelowLine(PointF Point, PointF sPointA, PointF sPointB) {

        // Point and sPointA define the line and sPointB is tested against it. True means sPointB's
        // y is greater than the line's y at sPointB.x, which is below the line on an Android
        // canvas where y grows downward.
        PointF oPoint = Point;
        double dValA = 0;
        double dValB = 0;

        //与Y轴平行的线段
        if (oPoint.x == sPointA.x && oPoint.y != sPointA.y) {
            // Vertical line: nothing counts as below it.
            return false;
        }

        // Identical points define no line, so the result is also false.
        if (oPoint.y == sPointA.y && oPoint.x == sPointA.x) {
            return false;
        }
        // Horizontal line: the test compares against its constant y.
        if (oPoint.y == sPointA.y && oPoint.x != sPointA.x) {
            return sPointB.y > oPoint.y;
        }

        // Example: Point (0,0), sPointA (2,2): slope 1, intercept 0; sPointB (1,3) has 3 > 1, so
        // the result is true.
        dValA = (sPointA.y - oPoint.y) / (sPointA.x - oPoint.x);
        dValB = sPointA.y - sPointA.x * dValA;

        return sPointB.y > (dValA * sPointB.x + dValB);
    }

    /**
     * 角度值转弧度值
     *
     * @param dValue double
     * @return double
     */
    public static double degreeToRadian(double dValue) {
        // Example: 180 becomes π.
        return (dValue * Math.PI / 180);
    }

    /**
     * 弧度值转角度值
     *
     * @param dVal double
     * @return double
     */
    public static double radianToDegree(double dVal) {
        // Example: π/2 becomes 90.
        return (dVal * 180 / Math.PI);
    }
}
