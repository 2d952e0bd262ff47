/*
 * Estimates the needle angle from ultrasound frames on a background thread and writes the closest
 * matching angle index to DeviceManager. startWork loads the native model through init and starts
 * WorkingThread. A producer polls isHungry and calls feed, which mirrors the frame by the device
 * flip flags, scales it to a 512-pixel height and stores it in sourceBitmap. The worker converts
 * the frame to grey, runs native detection, turns the result into its signed complementary angle
 * and looks up the nearest index. It then recycles the frame, sleeps and marks itself hungry
 * again. stopWork ends the thread, and the thread itself releases the native model.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SuperNeedleAutoAngle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.SuperNeedleAutoAngleResource;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

/**
 * 穿刺优化自动角度
 */
public class SuperNeedleAutoAngle {
    private static final String TAG = "SuperNeedleAutoAngle";

    private static final float SCALE_HEIGHT = 512f;      // 图像缩放高
    private static SuperNeedleAutoAngle instance;
    /**
     * Set only after native init succeeds, and cleared by the worker thread on exit, so the next
     * startWork initialises the model again.
     */
    private boolean isInit = false;      // 是否初始化过
    private WorkingThread workingThread = null;

    /**
     * Written by feed on the caller's thread and read, recycled and cleared by the worker after
     * each detection attempt.
     */
    private Bitmap sourceBitmap = null;                  // 源图像

    /**
     * True tells the producer a new frame may be fed. feed clears it, and the worker sets it again
     * after each processed frame and on every idle 20 ms poll.
     */
    private volatile boolean isHungry = false;           // 是否饥饿状态（饥饿状态可继续填充数据）
    private volatile boolean isEnable = false;           // 是否打开

    private SuperNeedleAutoAngle() {

    }

    public static SuperNeedleAutoAngle getInstance() {
        if (instance == null) {
            synchronized (SuperNeedleAutoAngle.class) {
                if (instance == null) {
                    instance = new SuperNeedleAutoAngle();
                }
            }
        }
        return instance;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * If resource.checkEnv() fails, isInit stays false, and startWork then returns false.
     */
    public void init() {
        if (!isInit) {
            SuperNeedleAutoAngleResource resource = new SuperNeedleAutoAngleResource();
            if (!resource.checkEnv()) {             //如果资源缺失
                return;
            }
            String resPath = resource.getPath();

            CInterface.superNeedleAutoAngleInit(resPath);
            isInit = true;

            sourceBitmap = null;
        }
    }

    /**
     * Native release and the isInit reset happen on the worker thread once its loop exits, not
     * here. This method waits for that thread to end.
     */
    public void stopWork() {
        if (workingThread != null) {
            workingThread.quit();
            try {
                workingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see that it was interrupted
                // while waiting.
                Thread.currentThread().interrupt();
            }
            workingThread = null;
        }

        isEnable = false;
    }

    /**
     * 按设备翻转状态镜像并缩放到固定高度
     */
    private Bitmap handleScale(Bitmap src) {
        boolean isBLeftRighFlipMode = DeviceManager.getInstance().getIsBLeftRighFlipMode();
        boolean isBUpDownInvertMode = DeviceManager.getInstance().getIsBUpDownInvertMode();

        // Example: a 1024-pixel-high frame gives scale 0.5, so an 800 x 1024 image becomes 400 x
        // 512. A negative factor mirrors along that axis.
        float scale = SCALE_HEIGHT / src.getHeight();
        Matrix matrix = new Matrix();
        // 镜像
        matrix.postScale(isBLeftRighFlipMode ? -scale : scale, isBUpDownInvertMode ? -scale : scale);
        src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        return src;
    }

    /**
     * 图像
     */
    public synchronized void feed(Bitmap bitmap) {
        // Clearing the hungry flag tells the producer to wait until the worker has consumed this
        // frame.
        sourceBitmap = handleScale(bitmap);
        isHungry = false;
    }

    /**
     * 如果是饥饿状态，可以填充图像
     */
    public boolean isHungry() {
        return isHungry;
    }

    /**
     * Returns false when the model could not be loaded. Calling it again while enabled does nothing.
     */
    public boolean startWork() {
        if (isEnable) {
            return true;
        }

        // Tries to initialise once. A missing resource leaves isInit false, and the method reports
        // failure without starting a thread.
        if (!isInit) {
            init();
            if (!isInit) {
                return false;
            }
        }

        // An existing worker is reused rather than started a second time.
        if (workingThread == null) {
            workingThread = new WorkingThread();
            workingThread.start();
        }

        isEnable = true;
        return true;
    }

    /**
     * 算法检测角度，返回 -1 代表无结果
     */
    private int getDataByAlgorithm(Bitmap src) {
        int result = -1;
        int w = src.getWidth();
        int h = src.getHeight();
        // The native detector receives one grey byte per pixel of the scaled frame, with its width
        // and height.
        byte[] buff = BitmapUtils.bitmapToGray(src);

        result = CInterface.superNeedleAutoAngleDetect(buff, w, h);
        LogUtils.v(TAG, "superNeedleAutoAngleDetect:" + result);

        return result;
    }

    /**
     * 找到最接近的角度索引
     */
    public int findClosestAngleIndex(int[] arr, int target) {
        // Linear scan for the smallest absolute difference. Ties keep the earlier index because
        // the test is strict. Example: arr {10, 20, 30} with target 24 gives differences 14, 4 and
        // 6, so the result is 1. arr must not be empty.
        int head = 0;
        int diff = Math.abs(arr[0] - target);
        for (int i = 1; i < arr.length; i++) {
            if (Math.abs(arr[i] - target) < diff) {
                head = i;
                diff = Math.abs(arr[i] - target);
            }
        }
        return head;
    }

    /**
     * 算法计算出的角度对应的余角（保留符号）
     */
    private int calculateComplementaryAngle(int angle) {
        // Example: 30 gives 60, -30 gives -60, and 0 gives 90. The sign of the input is kept.
        int complement = 90 - Math.abs(angle);

        return angle < 0 ? -complement : complement;

    }

    class WorkingThread extends Thread {

        /**
         * Cleared by quit and checked at the top of each loop pass, so the loop finishes its
         * current pass before exiting.
         */
        private volatile boolean isRunning = true;

        @Override
        public void run() {
            isHungry = true;    // 设定为饥饿状态

            while (isRunning) {
                if (sourceBitmap != null) {
                    int angle = getDataByAlgorithm(sourceBitmap);
                    // -1 means no detection, and in that case the device's angle index is left
                    // unchanged.
                    if (angle != -1) {
                        angle = calculateComplementaryAngle(angle);
                        int[] arr = DeviceManager.getInstance().getSetNeedleAngleIndexList();
                        int index = findClosestAngleIndex(arr, angle);
                        // Checked again so that a quit arriving during native detection does not
                        // change the device setting.
                        if (isRunning) {
                            DeviceManager.getInstance().setSetNeedleAngleIndex(index);
                        }
                    }
                    // The frame is recycled after every attempt, found or not, so each fed bitmap
                    // is processed once.
                    if (sourceBitmap != null) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    try {
                        // Throttles detection to at most one frame per 500 ms plus processing
                        // time. An interrupt from quit ends the wait early.
                        Thread.sleep(500);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isHungry = true;    // 设定为饥饿状态
                } else {
                    isHungry = true;    // 设定为饥饿状态
                    try {
                        Thread.sleep(20);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Release runs on the worker after the loop has ended, so detection and release never
            // overlap in native code.
            CInterface.superNeedleAutoAngleRelease();
            isInit = false;
        }


        public void quit() {
            isRunning = false;
            this.interrupt();    // 停止休眠
        }
    }

}
