/*
 * Wraps a native bladder detector. init copies a bundled model from assets into the cache
 * directory and has the native layer build a context from it. detect and detect2 run a frame
 * through that context and turn the returned pixel coordinates into fractions of the frame size,
 * and release tears the context down. The initialized flag makes repeated init or release calls do
 * nothing, so detection calls belong between the two.
 */
package com.selletix.android.pu.Stub.ImageDataStub;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.util.ArrayList;
import java.util.List;

// 膀胱 自动检测
public class AutoBladderDetection {

    /**
     * Inner, non-static class, so it is built only inside the detection methods; have_result is
     * true on every instance they return.
     */
    public class AutoBladderDetectionResult{
        public boolean have_result;
        public List<PercentPoint> percentPoints;
    }

    private boolean initialized;

    public void init(){
        // The flag is set before the native call, so a failed context creation is only logged and
        // later init calls still return at once until release clears it.
        if (initialized) return;
        initialized = true;
        Context ctx = BaseApplication.getContext();
        String bladderpath = ctx.getCacheDir() + "/bladder.mnn";
        FileOperator.moveAssFileToStorage("lnzmrds/bladder.mnn", bladderpath);
        boolean ok = ControlStub.ControlStubInterface().getCInterface().createAutoBladderContext(bladderpath);
        if (!ok){
            LogUtils.e("AutoBladder", "createAutoBladderContext fail");
        }

    }
    public void release(){
        if (!initialized) return;
        initialized = false;
        ControlStub.ControlStubInterface().getCInterface().removeAutoBladderContext();
    }

    public AutoBladderDetectionResult detect(byte []data, int w, int h, boolean segment, boolean ellipse){
        // Holds four (x, y) pixel pairs in order; e.g. output[0]=128 with w=512 gives x=0.25.
        int[] output = new int[8];
        int count = ControlStub.ControlStubInterface().getCInterface().autoBladderMeasure(data, w, h, output,
                segment?1:0, ellipse?1:0);

        // Any non-zero count yields exactly four points, while a zero count returns null rather
        // than an empty result.
        if (count != 0) {
            AutoBladderDetectionResult res = new AutoBladderDetectionResult();
            res.have_result = true;
            List<PercentPoint> points = new ArrayList<>(4);
            points.add(new PercentPoint(output[0] * 1.0f / w, output[1] * 1.0f / h));
            points.add(new PercentPoint(output[2] * 1.0f / w, output[3] * 1.0f / h));
            points.add(new PercentPoint(output[4] * 1.0f / w, output[5] * 1.0f / h));
            points.add(new PercentPoint(output[6] * 1.0f / w, output[7] * 1.0f / h));
            res.percentPoints = points;
            return res;
        }
        return null;
    }
    public AutoBladderDetectionResult detect2(byte []data, int w, int h, boolean segment, boolean ellipse){
        int[] output = new int[8];
        int count = ControlStub.ControlStubInterface().getCInterface().autoBladderMeasure2(data, w, h, output,
                segment?1:0, ellipse?1:0);

        if (count != 0) {
            AutoBladderDetectionResult res = new AutoBladderDetectionResult();
            res.have_result = true;
            // Only the first two of the four pairs in the eight-slot buffer become points.
            List<PercentPoint> points = new ArrayList<>(2);
            points.add(new PercentPoint(output[0] * 1.0f / w, output[1] * 1.0f / h));
            points.add(new PercentPoint(output[2] * 1.0f / w, output[3] * 1.0f / h));
            res.percentPoints = points;
            return res;
        }
        return null;
    }
}
