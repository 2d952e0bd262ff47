/*
 * Keeps two lazily created singletons: one for regionIndex 0 and one shared by every other index.
 * Each wraps a native processing context that CInterface addresses by regionIndex. The expected
 * order is init once to set the model and log path, then initNzMRDContext or setImageSizeWithRoi
 * to create the context, then nzMRD for each frame. releaseNzMRD frees the context and clears the
 * flag, so the next setImageSizeWithRoi rebuilds it. The level and parameters are cached in Java
 * and sent to native code when they change or when a context is created.
 */
package com.selletix.android.pu.Stub.ImageDataStub.NzMRD;

import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.NzMRDResource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.google.gson.Gson;

public class NzMRDV2 {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object.
     */
    private static volatile NzMRDV2 instance = null;
    private static volatile NzMRDV2 instance1 = null;

    private boolean isInit = false;
    private NzMRDResource resource;

    private Gson gson = new Gson();

    /**
     * Set after a native context is created and cleared by releaseNzMRD; the create paths check
     * it.
     */
    private volatile boolean isContextAvailable = false;
    private int level = -1;

    private volatile boolean isEnableByTiaoTu = false;

    private NzMRDParam nzMRDParam = null;
    int regionIndex = 0;  // 0 使用 instance，其他使用 instance1

    //region
    private NzMRDV2(int regionIndex) {
        // A new context is created with level 1 until setLevel changes it.
        level = 1;
        nzMRDParam = new NzMRDParam();
        this.regionIndex = regionIndex;
    }
    //endregion

    //region 单例

    public static NzMRDV2 getInstance(int regionIndex) {
        // Any nonzero index, negative values included, maps to instance1; both branches lock on
        // the same class object.
        if (regionIndex == 0) {
            if (instance == null) {
                synchronized (NzMRDV2.class) {
                    if (instance == null) {
                        instance = new NzMRDV2(regionIndex);
                    }
                }
            }
            return instance;
        } else {
            if (instance1 == null) {
                synchronized (NzMRDV2.class) {
                    if (instance1 == null) {
                        instance1 = new NzMRDV2(regionIndex);
                    }
                }
            }
            return instance1;
        }

    }

    //endregion

    //region 功能方法
    public void initNzMRDContext(int width, int height, int leftX, int upperY, int rightX, int lowerY) {
        LogUtils.d(TAG, "initNzMRDContext called isContextAvailable:" + isContextAvailable);
        // Does nothing once a context exists, so a later size or ROI change has to go through
        // setImageSizeWithRoi.
        if (!isContextAvailable) {
            CInterface.nzCreateMRDContextWithRoi(level, width, height, leftX, upperY, rightX, lowerY, nzMRDParam, 1, regionIndex);
            isContextAvailable = true;
        }
    }

    public void setImageSizeWithRoi(int width, int height, int leftX, int upperY, int rightX, int lowerY) {
        // With no context, this first calls releaseNzMRD (which calls nzRelease for this region)
        // and then creates one. In both cases the size and ROI are then sent to native code.
        if (!isContextAvailable) {
            releaseNzMRD();
            CInterface.nzCreateMRDContextWithRoi(level, width, height, leftX, upperY, rightX, lowerY, nzMRDParam, 1, regionIndex);
            isContextAvailable = true;
        }
        CInterface.nzSetImageSizeWithRoi(width, height, leftX, upperY, rightX, lowerY, regionIndex);
    }

    public void setLevel(int level) {
        // The native call is skipped when the value is unchanged; the stored level is also used
        // when a context is next created.
        if (this.level != level) {
            this.level = level;
            CInterface.nzSetLevel(level, regionIndex);
        }
    }

    public void releaseNzMRD() {
        LogUtils.d(TAG, "releaseNzMRD called");
        isContextAvailable = false;
        CInterface.nzRelease(regionIndex);
    }

    public NzMRDParam getSavedNzMRDParam() {
        return nzMRDParam;
    }

    public void nzMRD(byte[] imgIn, byte[] imgOut) {
        CInterface.nzMRD(imgIn, imgOut, regionIndex);
    }

    public void setNzMRDParam(NzMRDParam param) {
        // The object is stored as given and returned by getSavedNzMRDParam. Later edits to it
        // reach native code only through another setNzMRDParam call or a new context.
        nzMRDParam = param;
        CInterface.nzSetParams(param, regionIndex);
    }

    public static boolean isEnable() {
        // Checks only the region-0 singleton; instance1 is ignored.
        return instance != null;
    }

    public void init() {
        // Runs once per object. The model is copied only when checkEnv fails; native init and the
        // log path are set either way.
        if (!isInit) {
            resource = new NzMRDResource();
            if (!resource.checkEnv()) {
                resource.copyMnn();
            }
            // isInit is per object, so each of the two singletons calls nzMRDInit and nzSetLogPath
            // once.
            CInterface.nzMRDInit(resource.getPath());
            CInterface.nzSetLogPath(resource.getLogPath());
            isInit = true;
        }
    }

    public boolean isEnableByTiaoTu() {
        return isEnableByTiaoTu;
    }

    public void setEnableByTiaoTu(boolean enableByTiaoTu) {
        isEnableByTiaoTu = enableByTiaoTu;
    }
    //endregion

    //region 常量定义
    private static final String TAG = "NzMRDV2";

    //endregion
}
