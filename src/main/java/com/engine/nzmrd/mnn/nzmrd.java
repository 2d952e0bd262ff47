/*
 * Singleton that runs two MNN networks. One is a level network, reloaded from a cached model
 * whenever the requested level changes. The other is a fixed network, built lazily from
 * asleep.mnn. preparelevel must run first: it copies the bundled model assets into the app cache
 * and records cachedir, which every later model path is built from. Both nets pass raw image
 * buffers and tensor handles to native MNNImageProcess calls. close releases both nets and resets
 * currentLevelNet and initReady, so the next calls rebuild whatever they need.
 */
package com.engine.nzmrd.mnn;

import android.content.Context;
import android.util.Log;

import com.engine.nzmrd.utils.Common;

import java.io.IOException;
import java.util.ArrayList;

public class nzmrd {
    private MNNNetInstance mNetInstance;
    private MNNNetInstance.Session mSession;
    private MNNNetInstance.Session.Tensor mInputTensor;

    private MNNNetInstance dormancy_mNetInstance;
    private MNNNetInstance.Session dormancy_mSession;
    private MNNNetInstance.Session.Tensor dormancy_mInputTensor;


    /**
     * Shared by every level net. preparelevel and setruntype set it, but a change only takes
     * effect when prepareNet next creates a session.
     */
    private final MNNNetInstance.Config mConfig = new MNNNetInstance.Config();

    String[] mmPaths = {};
    ArrayList<String> cachePaths = new ArrayList<>();

    /**
     * No field of this config is set anywhere in this class, so the fixed net's session uses the
     * Config defaults.
     */
    private final MNNNetInstance.Config dormancy_mConfig = new MNNNetInstance.Config();
    static boolean initReady = false;
    private static String cachedir = "";

    /**
     * Double-checked locking. It relies on mInstance being volatile so that other threads never
     * see a half-built instance.
     */
    public static nzmrd getInstance() {
        if (mInstance == null) {
            synchronized (nzmrd.class) {
                if (mInstance == null) {
                    mInstance = new nzmrd();
                }
            }
        }
        return mInstance;
    }

    private static volatile nzmrd mInstance = null;

    /**
     * If listing the assets throws, mmPaths keeps its previous value (initially empty) and nothing
     * is copied. A failed copy aborts with a RuntimeException. Each call appends to cachePaths
     * again, so repeated calls add duplicate entries.
     */
    public void preparelevel(Context context) {
        mConfig.forwardType = MNNForwardType.FORWARD_OPENCL.type;
        mConfig.numThread = 4;

        try {
            mmPaths = context.getAssets().list("lnzmrds");
        } catch (IOException e) {
            e.printStackTrace();
        }
        cachedir = "" + context.getCacheDir();
        for (int i = 0; i < mmPaths.length; i++) {
            String path = "lnzmrds/" + mmPaths[i];
            String cpath = context.getCacheDir() + "/" + mmPaths[i];
            Log.i("levelprepare:", mmPaths[i] + "");
            try {
                Common.copyAssetResource2File(context, path, cpath);
            } catch (Throwable throwable) {
                throw new RuntimeException(throwable);
            }
            cachePaths.add(cpath);
        }
    }

    /**
     * Input codes 0 to 3 select CPU, OpenCL, OpenGL and Vulkan. For example, 2 stores 6. Any other
     * value leaves forwardType unchanged.
     */
    public void setruntype(int type) {
        if (type == 0)
            mConfig.forwardType = MNNForwardType.FORWARD_CPU.type;
        else if (type == 1)
            mConfig.forwardType = MNNForwardType.FORWARD_OPENCL.type;
        else if (type == 2)
            mConfig.forwardType = MNNForwardType.FORWARD_OPENGL.type;
        else if (type == 3)
            mConfig.forwardType = MNNForwardType.FORWARD_VULKAN.type;
    }

    /**
     * The input tensor is forced to batch 1 with NCHW sizes netC x netH x netW. This assumes
     * getDimensions returns at least four entries.
     */
    public void prepareNet(String modelPath, final int netC, final int netH, final int netW) {
        mNetInstance = MNNNetInstance.createFromFile(modelPath);
        mSession = mNetInstance.createSession(mConfig);
        mInputTensor = mSession.getInput(null);
        int[] dims = mInputTensor.getDimensions();
        dims[0] = 1;
        dims[1] = netC;
        dims[2] = netH;
        dims[3] = netW;
        mInputTensor.reshape(dims);
        mInputTensor = mSession.getInput(null);
        dims = mInputTensor.getDimensions();
        // Resizes the session's buffers to the new input shape. Without this step the earlier
        // tensor reshape would not be applied before inference.
        mSession.reshape();
    }

    public void close() {
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }
        if (mNetInstance != null) {
            mNetInstance.release();
            mNetInstance = null;
        }
        // Resetting to -1 makes the next op_nzMRDS call reload its level net.
        currentLevelNet = -1;
        if (dormancy_mSession != null) {
            dormancy_mSession.release();
            dormancy_mSession = null;
        }
        if (dormancy_mNetInstance != null) {
            dormancy_mNetInstance.release();
            dormancy_mNetInstance = null;
        }
        initReady = false;
    }

    /**
     * Input sizes as channels, height and width: the fixed net uses 3x40x50 and the level nets use
     * 4x128x256.
     */
    private static int DORMANCY_NETC = 3, DORMANCY_NETW = 50, DORMANCY_NETH = 40;
    private static int DENOISE_NETC = 4, DENOISE_NETW = 256, DENOISE_NETH = 128;
    private static int currentLevelNet = -1;

    /**
     * Releases the current net, then loads "<cachedir>/lnzmrds_level_<level>.mnn". For example,
     * level 2 loads lnzmrds_level_2.mnn. Callers must update currentLevelNet themselves.
     */
    public void prepareLevelNet(int level) {
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }
        if (mNetInstance != null) {
            mNetInstance.release();
            mNetInstance = null;
        }
        prepareNet(cachedir + "/" + "lnzmrds" + "_level_" +
                level + ".mnn", DENOISE_NETC, DENOISE_NETH, DENOISE_NETW);
    }

    /**
     * On the first call after startup or close, this builds the fixed net. Returns 1 when
     * results[1] >= results[0] (this includes ties and NaN, because the comparison is false), and
     * 0 otherwise. For example, {0.7, 0.3} gives 0 and {0.5, 0.5} gives 1.
     */
    public int op_obtainImgState(byte[] img, int width, int height) {
        if (!initReady) {
            dormancy_mNetInstance = MNNNetInstance.createFromFile(cachedir + "/asleep.mnn");
            dormancy_mSession = dormancy_mNetInstance.createSession(dormancy_mConfig);
            dormancy_mInputTensor = dormancy_mSession.getInput(null);
            int[] dims = dormancy_mInputTensor.getDimensions();
            dims[0] = 1;
            dims[1] = DORMANCY_NETC;
            dims[2] = DORMANCY_NETH;
            dims[3] = DORMANCY_NETW;
            dormancy_mInputTensor.reshape(dims);
            dormancy_mInputTensor = dormancy_mSession.getInput(null);
            dims = dormancy_mInputTensor.getDimensions();
            dormancy_mSession.reshape();
            initReady = true;
        }
        // Two scores filled in by the native call.
        float[] results = new float[2];
        MNNImageProcess.convertBuffer3(img, width, height, dormancy_mInputTensor,
                dormancy_mNetInstance.getmNetInstance(), dormancy_mSession.getmSessionInstance(), results);
        return !(results[0] > results[1]) ? 1 : 0;
    }


    public void op_nzMRDS(byte[] img, int width, int height, int level, byte[] dst) {
        if (currentLevelNet != level) {
            prepareLevelNet(level);
            // This is recorded only after loading succeeds, so a failed load is retried on the
            // next call.
            currentLevelNet = level;
        }
        // The output is written into the caller's dst buffer.
        MNNImageProcess.convertBuffer2(img, width, height, mInputTensor,
                mNetInstance.getmNetInstance(), mSession.getmSessionInstance(), dst);
    }
}
