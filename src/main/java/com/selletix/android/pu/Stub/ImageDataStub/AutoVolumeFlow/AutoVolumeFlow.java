/*
 * Crops a square from the top centre of each frame it is fed, mirrors it to match the device's
 * flip settings, and keeps it. Later, vesselDetection passes that square's pixels and a tapped
 * point to native code and wraps the eight ints it returns in an AutoVolumeFlowResult. The
 * instance is a lazily created singleton. prepare copies the model file from assets into the app's
 * files directory when it is absent, and vesselDetection repeats that copy. saveFeedBitmap must
 * run before vesselDetection, or detection returns a default result with detectedNum 0.
 * vesselDetection opens and closes its own native context on every call, apart from init.
 */
package com.selletix.android.pu.Stub.ImageDataStub.AutoVolumeFlow;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Utils.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.io.File;
import java.nio.ByteBuffer;

public class AutoVolumeFlow {
    private final static String TAG = AutoVolumeFlow.class.getSimpleName();

    /**
     * Set by getInstance and cleared by destroy; isEnable only reports whether it is currently
     * set.
     */
    private static AutoVolumeFlow instance;

    private boolean isInit = false;

    private AutoVolumeFlow() {

    }

    /**
     * Creates the instance on the first call and checks again under the class lock, so two threads
     * racing here build only one instance.
     */
    public static AutoVolumeFlow getInstance() {
        if (instance == null) {
            synchronized (AutoVolumeFlow.class) {
                if (instance == null) {
                    instance = new AutoVolumeFlow();
                }
            }
        }
        return instance;
    }

    /**
     * True from the first getInstance until destroy. A reference obtained earlier still works
     * after destroy, because destroy only drops the static field.
     */
    public static boolean isEnable() {
        return instance != null;
    }

    private String getDestPath() {
        return BaseApplication.getContext().getFilesDir() + "/sinet_1123.mnn";
    }

    /**
     * Copies the model only when no file exists at the destination, so an existing file is kept as
     * it is even if the asset has changed.
     */
    public void prepare() {
        String destPath = getDestPath();
        if (!new File(destPath).exists()) {
            FileOperator.moveAssFileToStorage("vesselmm/sinet_1123.mnn", destPath);
        }
    }

    /**
     * Creates the native context only on the first call and drops any frame kept from before.
     * Later calls do nothing, because nothing in this class resets isInit.
     */
    public void init() {
        if (!isInit) {
            CInterface.createViewontext(getDestPath());
            isInit = true;
            sourceBitmap = null;
        }
    }

    public void destroy() {
        instance = null;
    }

    /**
     * The last cropped and mirrored frame. It is null until saveFeedBitmap runs, and null again
     * after the first init.
     */
    private Bitmap sourceBitmap = null;

    /**
     * The full frame size from the last saveFeedBitmap call, which vesselDetection uses to shift x
     * into the crop.
     */
    private int originWidth;

    private int originHeight;

    /**
     * When true, each stored crop is also written through saveBitmapForDebug under a title that
     * includes the current time in milliseconds.
     */
    private boolean needSave = false;

    public void saveFeedBitmap(Bitmap sourceBitmap) {

        originWidth = sourceBitmap.getWidth();
        originHeight = sourceBitmap.getHeight();

        // The crop is a square whose side is half the frame height, centred horizontally and
        // starting at the top row. Example: a 1024x768 frame gives length 384 and a left edge of
        // 512 - 192 = 320, so the crop spans x 320 to 704 and y 0 to 384. Bitmap.createBitmap
        // throws if that square does not fit inside the frame.
        int length = originHeight / 2;
        Bitmap img = Bitmap.createBitmap(sourceBitmap, originWidth / 2 - length / 2, 0, length, length, null, false);

        // With both flags set, scaling by -1 on both axes turns the crop 180 degrees. Each single
        // flag mirrors one axis, and with neither flag the crop is kept as is.
        if (DeviceManager.getInstance().getIsBLeftRighFlipMode()
                && DeviceManager.getInstance().getIsBUpDownInvertMode()) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, -1);
            this.sourceBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        } else if (DeviceManager.getInstance().getIsBLeftRighFlipMode()) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            this.sourceBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

        } else if (DeviceManager.getInstance().getIsBUpDownInvertMode()) {
            Matrix matrix = new Matrix();
            matrix.setScale(1, -1);
            this.sourceBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

        } else {
            this.sourceBitmap = img;
        }

        if (needSave) {
            String title = "detec-" + System.currentTimeMillis();
            BitmapUtils.saveBitmapForDebug(this.sourceBitmap, title);
        }
    }

    public AutoVolumeFlowResult vesselDetection(float x, float y) {

        AutoVolumeFlowResult result = new AutoVolumeFlowResult();

        String destPath = getDestPath();
        // The same copy-if-missing step as prepare, so detection can find the model even when
        // prepare was never called.
        if (!new File(destPath).exists()) {
            FileOperator.moveAssFileToStorage("vesselmm/sinet_1123.mnn", destPath);
        }

        if (sourceBitmap == null) {
            Log.d("Lielle", "vesselDetection: source bitmap is null");
        } else {
            // A fresh native context is opened here and removed after the call, whatever init did
            // earlier.
            CInterface.createViewontext(getDestPath());
            // The heap buffer is sized to the bitmap's byte count, so copyPixelsToBuffer fills it
            // completely and array() returns its backing bytes in the bitmap's pixel layout.
            final ByteBuffer imgBuffer = ByteBuffer.allocate(sourceBitmap.getByteCount());
            sourceBitmap.copyPixelsToBuffer(imgBuffer);
            byte[] rgba = imgBuffer.array();

            // The native code fills these eight slots, and AutoVolumeFlowResult unpacks them by
            // position.
            int[] vesselRt = new int[8];
            // The crop is centred, so x in full-frame coordinates moves left by half the width
            // difference. Example: a 1024-wide frame with a 384 crop gives offset 320, so x 500
            // becomes 180. y stays as it is because the crop starts at the top row.
            int imageLeftOffset = (originWidth - sourceBitmap.getWidth()) / 2;
            x -= imageLeftOffset; // 得到从bitmap左侧开始计算的x距离
            Log.d("Lielle", "vesselDetection: 输入参数 width " + sourceBitmap.getWidth() + " height " + sourceBitmap.getHeight() + " centerX " + (int) x + " centerY " + (int) y);
            Log.d("Lielle", "rgba length:" + rgba.length);
            CInterface.vesseldetection(rgba, sourceBitmap.getWidth(), sourceBitmap.getHeight(), (int) x, (int) y, 0, vesselRt);
            Log.d("Lielle", "vesselDetection: vesseldetection" +
                    vesselRt[0] + "-" +
                    vesselRt[1] + "-" +
                    vesselRt[2] + "-" +
                    vesselRt[3] + "-" +
                    vesselRt[4] + "-" +
                    vesselRt[4] + "-" +
                    vesselRt[5] + "-" +
                    vesselRt[6] + "-" +
                    vesselRt[7]
            );

            // Slot 0 equal to 1 marks a detected vessel; any other value leaves the default result
            // in place.
            if (vesselRt[0] == 1) {
                result = new AutoVolumeFlowResult(vesselRt, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                Log.d("Lielle", "vesselDetection: success " + result.toString());

            } else {
                Log.d("Lielle", "vesselDetection: fail ");
            }
            CInterface.removeViewontext();
        }


        return result;
    }

}
