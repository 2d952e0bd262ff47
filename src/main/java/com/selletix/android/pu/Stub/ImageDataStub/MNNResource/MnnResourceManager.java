/*
 * Prepares all bundled models once, off the calling thread. Each resource first copies its files
 * if needed. The native nz MRD library then gets its log path and model folder and switches mode.
 * Finally, one pass runs on each of two NzMRDV2 instances with zero-filled buffers. Only after all
 * of that is isInit set and the callback told.
 */
package com.selletix.android.pu.Stub.ImageDataStub.MNNResource;

import com.selletix.android.pu.Model.Common.ActionCallback;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDV2;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class MnnResourceManager {

    private static final String TAG = MnnResourceManager.class.getSimpleName();

    /**
     * Static and set only at the end of the worker thread, so the guard in aiInit skips only calls
     * made after a run has finished.
     */
    private static boolean isInit = false;

    public static boolean isInit() {
        return isInit;
    }

    public static void aiInit(ActionCallback callback) {
        if(isInit){
            return;
        }
        // The callback is invoked on this worker thread, not on the caller's thread.
        new Thread(() -> {
            // rt mnn
            RTImtResource rtImtResource = new RTImtResource();
            // Each copyMnn copies only when that resource's own version or file check fails, so
            // later starts usually skip the asset copy.
            rtImtResource.copyMnn();

            // Sono AV
            SonoAVResource sonoAVResource = new SonoAVResource();
            sonoAVResource.copyMnn();

            // Sono CPI
            SonoCpiResource sonoCpiResource = new SonoCpiResource();
            sonoCpiResource.copyMnn();

            // Sono MSK
            SonoMSKResource sonoMSKResource = new SonoMSKResource();
            sonoMSKResource.copyMnn();

            // 穿刺针自动角度
            SuperNeedleAutoAngleResource superNeedleAutoAngleResource = new SuperNeedleAutoAngleResource();
            superNeedleAutoAngleResource.copyMnn();

            // nz mrd
            NzMRDResource nzMRDResource = new NzMRDResource();
            nzMRDResource.copyMnn();
            // The cache folder sits inside the model folder, which copyMnn may delete and
            // recreate, so the cache folder is built after the copy.
            nzMRDResource.buildCacheFolder();
            // The native return codes are only logged; initialisation carries on and reports
            // success whatever they are.
            int res = CInterface.nzSetLogPath(nzMRDResource.getLogPath());
            LogUtils.f(TAG, "nzSetLogPath res: "+res);
            LogUtils.f(TAG,"nzMRDInit begin path: " + nzMRDResource.getPath());
            res = CInterface.nzMRDInit(nzMRDResource.getPath());
            LogUtils.f(TAG, "nzMRDInit res: "+res);
            ControlStub.ControlStubInterface().getCInterface();
            CInterface.changeMode(0, 4);
            NzMRDV2.getInstance(0).setLevel(107);
            NzMRDV2.getInstance(0).initNzMRDContext(512, 256, 0, 0, 504, 256);
            // 131072 = 512 x 256, which is one byte per pixel of the 512 by 256 context set up
            // above.
            byte[] imageBuf = new byte[131072];
            byte[] mMaskBuf = new byte[131072];
            NzMRDV2.getInstance(0).nzMRD(imageBuf, mMaskBuf);
            NzMRDV2.getInstance(1).setLevel(107);
            NzMRDV2.getInstance(1).initNzMRDContext(512, 256, 0, 0, 504, 256);
            // The second instance reuses the same buffers, so it also receives whatever the first
            // pass wrote into mMaskBuf.
            NzMRDV2.getInstance(1).nzMRD(imageBuf, mMaskBuf);

            isInit = true;

            if(callback != null){
                callback.onSuccess(null);
            }
        }).start();
    }

}
