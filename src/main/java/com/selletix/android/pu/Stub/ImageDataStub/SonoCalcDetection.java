/*
 * Runs a native contour-and-ellipse measurement. init copies a bundled model into the cache
 * directory once per instance but creates the native context on every call. measure passes a frame
 * to the native side and turns the contour, the four axis endpoints and the ellipse parameters it
 * returns into a result, and release frees the context. Contour points stay as integer Points,
 * while axis endpoints become PointF so their slopes can be computed.
 */
package com.selletix.android.pu.Stub.ImageDataStub;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class SonoCalcDetection {

    /**
     * Non-static inner class filled only by measure; pointList holds the contour and posxyList the
     * two axis endpoint pairs in order.
     */
    public class SonoCalcDetectionResult{
        public List<Point> pointList;
        public List<PointF> posxyList;
        public int ellipseX;
        public int ellipseY;
        public int ellipseWidth;
        public int ellipseHeight;
        public int ellipseAngle;
        public int ellipseArea;
        public int ellipsePerimeter;
    }

    private static final int PointsMin = 3; // 圆点个数不超过3，不认为是轮廓线

    private boolean isMNNCopied = false;

    public void init(){
        Context ctx = BaseApplication.getContext();
        String mnnpath = ctx.getCacheDir() + "/JR_512_POINT.mnn";
        if (!isMNNCopied) {
            isMNNCopied = true;
            FileOperator.moveAssFileToStorage("lnzmrds/JR_512_POINT.mnn", mnnpath);
        }
        boolean ok = CInterface.SonoCalcCreateContext(mnnpath, 0, 10, 0);
        if (!ok)
            LogUtils.e("SonoCalc", "SonoCalcCreateContext fail");
    }

    public void release(){
        CInterface.SonoCalcRelease();
    }

    public SonoCalcDetectionResult measure(byte []data, int w, int h, int b_min_x, int b_min_y) {
        // 输出 椭圆参数
        int[] ellipseParams = new int[2 + 2 + 2 + 2];
        // 输出 全部的轮廓点（圆点）
        int[] result_points = new int[w * h * 2];
        // 输出 长轴，短轴 的端点
        int[] posout = new int[2 + 2 + 2 + 2];
        // result_points has room for two ints per pixel and is allocated anew on each call, e.g. a
        // 512x512 frame gives 524288 ints; b_min_x and b_min_y are passed through unchanged.
        int count = CInterface.SonoCalcMeasure(data, w, h, b_min_x, b_min_y, 0, 0,
                true, ellipseParams, result_points, posout);

        if (count > PointsMin) {
            SonoCalcDetectionResult res = new SonoCalcDetectionResult();

            List<Point> points = new ArrayList<>();
            // count is the number of contour pairs read, while the four axis endpoints are read
            // regardless of it.
            for (int i = 0; i < count; i++){
                int x = result_points[i*2], y = result_points[i*2+1];
                points.add(new Point(x,y));
            }
            List<PointF> posxy = new ArrayList<>();
            for (int i = 0; i < 4; i++){
                int x = posout[i*2], y = posout[i*2+1];
                posxy.add(new PointF(x,y));
            }

            // 计算两条轴的斜率（值可正可负）
            float k1 = MathUtil.calculateSlope(posxy.get(0), posxy.get(1));
            // Endpoints 0 and 1 form the first axis, and 2 and 3 the second.
            float k2 = MathUtil.calculateSlope(posxy.get(2), posxy.get(3));

            res.pointList = points;
            res.posxyList = posxy;
            res.ellipseX = ellipseParams[0];
            res.ellipseY = ellipseParams[1];
            // The axis slopes decide which of ellipseParams[2] and ellipseParams[3] is the width: if the first axis
            // has the larger slope, ellipseParams[3] is the width.
            if (k1 > k2){
                // E.g. k1=2.0 and k2=-0.5: width takes ellipseParams[3] and height takes
                // ellipseParams[2].
                res.ellipseWidth = ellipseParams[3];
                res.ellipseHeight = ellipseParams[2];
            }else{
                res.ellipseWidth = ellipseParams[2];
                res.ellipseHeight = ellipseParams[3];
            }
            // ellipseParams has 8 slots, but only indices 0 to 6 are read.
            res.ellipseAngle = ellipseParams[4];
            res.ellipseArea = ellipseParams[5];
            res.ellipsePerimeter = ellipseParams[6];

            return res;
        }
        return null;
    }
}
