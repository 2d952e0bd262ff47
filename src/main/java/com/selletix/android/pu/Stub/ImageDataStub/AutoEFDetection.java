/*
 * Drives a native contour detector. initWith copies one of two bundled models into the cache
 * directory and loads it. detect fills the shared pnts buffer with the contour and returns it as
 * frame-relative points, together with the area and volume values reported by the native side, and
 * release frees the native state. The initialized flag guards initWith and release, so a second
 * initWith with a different type does nothing until release runs.
 */
package com.selletix.android.pu.Stub.ImageDataStub;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoEFDetection {

    public class AutoEFDetectionResult{
        public List<PercentPoint> percentPoints = new ArrayList<>();
        public boolean have_result;
        public float area;
        public float volume;
    }

    /**
     * Capacity of pnts in points; pnts is reused by every detect call, and detect clamps the
     * returned count to one less than this.
     */
    private static final int kPointsMax = 4000;

    // 每个点占 x, y 两个值
    private int[] pnts = new int[kPointsMax * 2];
    private boolean initialized;

    public void initWith(int type, float ss) {
        if (initialized) return;
        initialized = true;

        int ret = 0;
        // Type 1 selects the lv2 model and passes 1 to the native init, while any other type
        // selects lv4 and passes 0; ss is passed through unchanged.
        if (type == 1) {
            FileOperator.moveAssFileToStorage("lnzmrds/lv2.mnn", BaseApplication.getContext().getCacheDir() + "/lv2.mnn");
            ret = ControlStub.ControlStubInterface().getCInterface().LvInitDetect(BaseApplication.getContext().getCacheDir() + "/lv2.mnn", 1, ss);
        } else {
            FileOperator.moveAssFileToStorage("lnzmrds/lv4.mnn", BaseApplication.getContext().getCacheDir() + "/lv4.mnn");
            ret = ControlStub.ControlStubInterface().getCInterface().LvInitDetect(BaseApplication.getContext().getCacheDir() + "/lv4.mnn", 0, ss);
        }
        if (ret != 0) {
            LogUtils.e("AutoEF", "LvInitDetect: ret = " + ret);
        }
    }

    public void release(){
        if (!initialized) return;
        initialized = false;

        int ret = ControlStub.ControlStubInterface().getCInterface().LvRelease();
        if (ret != 0) {
            LogUtils.e("AutoEF", "LvRelease: ret = " + ret);
        }
    }

    public AutoEFDetectionResult detect(byte []data, int w, int h) {
        int kNumPointsPerFrame = 4;
        int[] length = new int[1];
        // length is in/out: it goes in as the per-frame point count and comes back as the number
        // of points written to pnts.
        length[0] = kNumPointsPerFrame;
        float angleBegin = 6.6f;
        float angleEnd = 7.7f;
        float[] output = new float[2];
        AutoEFDetectionResult res = new AutoEFDetectionResult();
        int ret = ControlStub.ControlStubInterface().getCInterface().LvDetect(data, w, h, kNumPointsPerFrame, length,
                pnts, angleBegin, angleEnd, output);
        List<PercentPoint> points = new ArrayList<>();

        if (ret != 0) {
            LogUtils.e("AutoEF", "LvDetect: ret = " + ret);
        } else {
            int len = length[0];
            float area = output[0];
            float volume = output[1];
            // A result needs more than nine points (4*2+1). Otherwise, and whenever ret is
            // non-zero, the returned result keeps have_result false and an empty list, and is
            // never null. E.g. len=120, w=640, h=480: the pair (320, 240) becomes (0.5, 0.5).
            if (len > kNumPointsPerFrame*2+1){
                if (len > kPointsMax - 1) {
                    len = kPointsMax - 1;
                }
                for (int i = 0; i < len; i++){
                    int x = pnts[i*2], y = pnts[i*2+1];
                    points.add(new PercentPoint(x*1.0f/w, y*1.0f/h));
                }

                res.area = area;
                res.volume = volume;
                res.percentPoints.addAll(points);
                res.have_result = true;
            }
        }
        return res;
    }
}
