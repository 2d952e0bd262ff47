/*
 * Runs one-shot auto Doppler detection on a copy of the most recent frame handed to saveBitmap.
 * Each startAutoDopplerDetection call starts a new thread running a DetectRunnable. The runnable
 * copies the frame under the mutex and gives up if it was told to exit or the image is frozen.
 * Otherwise modes 2 and 3 run PRF detection on the lower half of the frame, and every other mode
 * runs angle detection with the model copied from assets at construction. Results go to
 * ControlStub, and after a delay of mFrequency ms the native result is cleared. On every return
 * path the saved frame is dropped and the busy flag is reset.
 */
package com.selletix.android.pu.Stub.ImageDataStub.autodoppler;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 自动多普勒识别
 */

public class AutoDopplerDetection {
    private static final String TAG = "AutoDopplerDetection";

    /**
     * Guards the open and busy flags, the saved frame and the detection delay, all of which are
     * shared between callers and detection threads.
     */
    private Mutex m_Mutex = null;
    private boolean m_IsOpen = false;
    private volatile boolean m_Running = false;
    /**
     * The frame waiting for detection, held as a private copy and recycled whenever it is replaced
     * or cleared.
     */
    private Bitmap m_BitmapForBLine = null;
    /**
     * Reused by handleScale and reset on each call.
     */
    private Matrix matrix = new Matrix();   // 矩阵
    /**
     * The most recent runnable only, so setRunStatus(false) can signal it. Older runnables are no
     * longer reachable from here.
     */
    private DetectRunnable lastTask;
    private static final String mnnFileName = "autopw.mnn";
    /**
     * Milliseconds a detection thread waits after producing a result before clearing it and
     * reporting that it is no longer busy.
     */
    private int mFrequency;

    public AutoDopplerDetection() {
        if (m_Mutex == null) {
            m_Mutex = new Mutex();
        }
        // Copies the model file into internal storage on every construction, overwriting any
        // earlier copy, so the native loader can open it from a file path.
        createDopplerDicFile(mnnFileName);
        mFrequency = CommonSettings.getAutoDopplerSpeed();
    }

    // 设置开启状态
    public void setRunStatus(boolean isOpen) {
        m_Mutex.lock();
        m_IsOpen = isOpen;

        // The exit flag is checked once, right after the frame copy, so a task already past that
        // check runs to completion.
        if (!isOpen) {
            if (lastTask != null) {
                lastTask.exit();
                lastTask = null;
            }
        }
        m_Mutex.unlock();
    }

    // 是否开启
    public boolean isOpen() {
        m_Mutex.lock();
        boolean isOpen = m_IsOpen;
        m_Mutex.unlock();

        return isOpen;
    }

    // 设置忙碌状态
    public void setBusy(boolean isBusy) {
        m_Mutex.lock();
        m_Running = isBusy;
        m_Mutex.unlock();
    }

    // 是否忙碌
    public boolean isBusy() {
        m_Mutex.lock();
        boolean isRunning = m_Running;
        m_Mutex.unlock();
        return isRunning;
    }

    /**
     * Does not set the busy flag itself. The runnable clears it when it finishes.
     */
    public void startAutoDopplerDetection(AutoDopplerDetectPara para) {
        lastTask = new DetectRunnable(para);
        new Thread(lastTask).start();
    }

    class DetectRunnable implements Runnable {
        private AutoDopplerDetectPara mPara;
        private volatile boolean isExit = false;

        public DetectRunnable(AutoDopplerDetectPara para) {
            this.mPara = para;
        }

        public void exit() {
            isExit = true;
        }

        @Override
        public void run() {
            // Works on a copy so that saveBitmap can replace or recycle the stored frame while
            // detection runs.
            Bitmap mBitmap = getBitmap();

            if (mBitmap == null) {
                setBusy(false);
                return;
            }

            if (isExit) {
                // Dropping the saved frame means the next run waits for a fresh one instead of
                // repeating this one.
                saveBitmap(null);
                mBitmap.recycle();
                setBusy(false);
                return;
            }

            // When the beam former's Freeze parameter is true, no detection runs.
            boolean imgSate1 = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue();
            if (imgSate1) {
                saveBitmap(null);
                mBitmap.recycle();
                setBusy(false);
                return;
            }


            if (mPara.mode == 2 || mPara.mode == 3) {
                // 取图像下半部分进行PRF识别
                int w = mBitmap.getWidth();
                // Example: a 600-pixel-high frame is cropped to rows 300 to 599, giving h = 300.
                int h = mBitmap.getHeight() / 2;
                Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, mBitmap.getHeight() / 2, w, h, null, false);
                byte[] bytes1 = BitmapUtils.bmpToRGB(bitmap);
                int baselineedge = DeviceManager.getInstance().getBaseLineValue();//取0-7
                // Integer division happens first. With h = 300, one step is 37, and a baseline
                // value of 3 gives 148. The maximum value 7 gives 296, which stays inside the
                // crop.
                int baseLineY = h / 8 * (baselineedge + 1);
                int[] pwpixels = new int[2];

                // The native call returns a result code and writes two pixel positions into
                // pwpixels.
                int aimMode = CInterface.getPWByPixel(bytes1, w, h,
                        3,
                        baseLineY, 0, 0, w, h, pwpixels);
                AutoPrfCallBackInfo autoPrfCallBackInfo = new AutoPrfCallBackInfo();
                autoPrfCallBackInfo.setResult(aimMode);
                autoPrfCallBackInfo.setBaseLineY(baseLineY);
                autoPrfCallBackInfo.setPwpixels1(pwpixels[0]);
                autoPrfCallBackInfo.setPwpixels2(pwpixels[1]);
                autoPrfCallBackInfo.setImage_height(h);
                LogUtils.d(TAG, "run: prf result " + autoPrfCallBackInfo.toString());
                // Results -1 and 2 are logged but not forwarded.
                if (aimMode != -1 && aimMode != 2) {
                    ControlStub.ControlStubInterface().updateAutoPrfCallbackInfo(autoPrfCallBackInfo);
                }
                try {
                    // Keeps this task busy for mFrequency ms, which limits how often new
                    // detections can start.
                    Thread.sleep(mFrequency);
                } catch (InterruptedException e) {
                    Log.d(TAG, "run: ");
                    e.printStackTrace();
                }
                //清除检测结果
                CInterface.removeAutoDopplerAngleDetect();
                saveBitmap(null);
                mBitmap.recycle();
                setBusy(false);
                return;
            }
            AutoDopplerCallbackInfo callbackInfo = new AutoDopplerCallbackInfo();
            // Grey conversion is done in Java here, rather than with BitmapUtils.bitmapToGray.
            byte[] bytes = bmpToGrey(mBitmap);
            //初始化识别库
            CInterface.initAutoDopplerAngleDetect(BaseApplication.getContext().getFilesDir() + "/" + mnnFileName, 0.20f);

            //角度检测 参数含义：（图像数据，图像宽，图像高，上下翻转标志，左右翻转标志，结果存放集合）
            int ret = CInterface.autoDopplerAngleDetect(bytes, mBitmap.getWidth(), mBitmap.getHeight(),
                    mPara.flipul, mPara.fliplr, callbackInfo);
            // Only a return value of 0 is treated as success and sent to the page.
            if (ret == 0) {
                //识别成功 将多普勒角度缓存并通知页面
                LogUtils.d(TAG, "doppler result " + callbackInfo.toString());
                ControlStub.ControlStubInterface().updateAutoDopplerCallbackInfo(callbackInfo);
            }
            try {
                Thread.sleep(mFrequency);
            } catch (InterruptedException e) {
                LogUtils.d(TAG, "run: InterruptedException " + e.getMessage());
                e.printStackTrace();
            }
            //清除检测结果
            CInterface.removeAutoDopplerAngleDetect();
            saveBitmap(null);
            mBitmap.recycle();
            setBusy(false);
        }
    }

    /**
     * 将模型文件从assets拷贝到应用私有目录
     */
    private void createDopplerDicFile(String fileName) {
        // Copies the asset in 1 KB chunks. On any exception it logs the error and closes whichever
        // streams were opened.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = BaseApplication.getContext().getAssets().open("doppler/" + fileName);
            os = new FileOutputStream(BaseApplication.getContext().getFilesDir() + "/" + fileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.close();

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

    /**
     * A null argument clears and recycles the stored frame. Otherwise a mutable copy replaces it,
     * so the caller keeps ownership of its own bitmap.
     */
    public void saveBitmap(Bitmap bitmap) {
        m_Mutex.lock();
        if (bitmap == null) {
            if (m_BitmapForBLine != null) {
                m_BitmapForBLine.recycle();
            }
            m_BitmapForBLine = null;
        } else {
            Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
            if (m_BitmapForBLine != null) {
                m_BitmapForBLine.recycle();
            }
            m_BitmapForBLine = copy;
        }

        m_Mutex.unlock();
    }

    /**
     * 设置多普勒识别频率
     */
    public void setDectFrequency(int ms) {
        m_Mutex.lock();
        this.mFrequency = ms;
        m_Mutex.unlock();
    }

    /**
     * 位图转化灰度图
     */
    public byte[] bmpToGrey(Bitmap mBitmap) {
        // Null input gives an empty array instead of throwing.
        if (mBitmap == null) {
            return new byte[0];
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int[] ints = new int[w * h];
        byte[] bytes = new byte[w * h];
        mBitmap.getPixels(ints, 0, w, 0, 0, w, h);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int color = ints[w * i + j];
                //取到RGB值
                int red = ((color & 0xFF0000) >> 16);
                int green = ((color & 0x00FF00) >> 8);
                int blue = (color & 0x0000FF);
                // Weighted luminance with alpha ignored. Example: pure red 255 gives 76.5, which
                // truncates to 76.
                color = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);

                color = 0xFF000000 | (color << 16) | (color << 8) | color;

                ints[w * i + j] = color;
            }
        }

        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the lowest byte, which is the grey level. Levels above 127 become
            // negative bytes, for example 200 becomes -56.
            bytes[i] = (byte) ints[i];
        }
        return bytes;
    }

    /**
     * 获取超声图像, 同步接口
     */
    private Bitmap getBitmap() {
        // Returns a copy of the stored frame, or null when none is saved. The caller owns and
        // recycles the copy.
        Bitmap ret = null;

        m_Mutex.lock();
        if (m_BitmapForBLine != null) {
            ret = m_BitmapForBLine.copy(m_BitmapForBLine.getConfig(), true);
        }
        m_Mutex.unlock();

        return ret;
    }

    private Bitmap handleScale(Bitmap src) {
        boolean isBLeftRighFlipMode = DeviceManager.getInstance().getIsBLeftRighFlipMode();
        boolean isBUpDownInvertMode = DeviceManager.getInstance().getIsBUpDownInvertMode();


        // With no flip mode active, the same bitmap is returned and nothing is allocated.
        if (!isBLeftRighFlipMode && !isBUpDownInvertMode) {
            return src;
        }

        int scaleX = isBLeftRighFlipMode ? -1 : 1;
        int scaleY = isBUpDownInvertMode ? -1 : 1;

        // Translating by the width or height moves the mirrored image back into positive
        // coordinates. For a 640-pixel-wide frame flipped left to right, x maps to 640 - x.
        int translateX = isBLeftRighFlipMode ? src.getWidth() : 0;
        int translateY = isBUpDownInvertMode ? src.getHeight() : 0;

        matrix.reset();
        matrix.setScale(scaleX, scaleY);

        matrix.postTranslate(translateX, translateY);

        try {
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (Exception e) {
            // 变换失败时返回原图
        }

        return src;
    }

    /**
     * Appends one text line to <name>.txt in the sampledev folder of external storage, creating
     * the folder and file if needed. Seeking to the file length before writing makes each call add
     * to the end.
     */
    private void saveParamAndResult(String text, String name) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/sampledev/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".txt");
        String str = text + "\r\n";
        try {
            if (!file.exists()) {
                LogUtils.d(TAG, "创建文件: " + file);
                file.createNewFile();
            }

            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(str.getBytes());
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
