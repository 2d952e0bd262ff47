package com.selletix.android.pu.Utils.Service.Rendering;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.BLineDetection;
import com.selletix.android.pu.Stub.ImageDataStub.BLineDetectionPara;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.MnnResourceManager;
import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDParam;
import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDV2;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerDetectPara;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerDetection;
import com.selletix.android.pu.Stub.Parameters.ImageParameters;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SocketData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 2-D image stage in front of OglRender, one per view: turns the queued frames into what the GL
 * textures take. The B frame (one scan line per row, ScanWidth samples each) goes through the
 * nzMRD speckle reduction when the remote-debug tuning or the region's preset (MRDV2) enables it;
 * the colour frame (the ensemble I/Q samples
 * of each colour line) becomes colour-map RGBA by lag-one autocorrelation, on a grid of ScanWidth
 * columns across the scan lines by image-height rows down the depth, transparent where there is no
 * flow; spectrum and M frames are stacked into one strip of 512-sample lines.
 *
 * showCDataRGBA is the colour frame shown in the view indexNeedShowCDataRGBA, taken when
 * ImageParameters flags an unfreeze-to-freeze change; the colour velocity measurement reads it.
 * needSaveRawImagesBeforeMRD writes the next B frame as it came from the probe. The frame rate and glFinish time OglRender measures are shown in the debug text.
 */
public class Render2D {
    private static final String TAG = "Render2D";

    public static volatile boolean needSaveRawImagesBeforeMRD = false;
    public static volatile int indexNeedShowCDataRGBA = 0;
    public static volatile ByteBuffer showCDataRGBA = null;

    private static volatile int mFps = 0;
    private static volatile int mGlFinishCost = 0;

    /** Rows of a B frame slot: SocketData lines 0..255. */
    public static final int B_ROWS = 256;
    /** Bytes of a spectrum or M line; a frame holds WAVE_FRAME_LINES of them. */
    public static final int WAVE_LINE_BYTES = 512;
    private static final int WAVE_FRAME_LINES = 8;
    /** Colour frames put 8 ensemble samples of I and, 8 blocks further, of Q for each line. */
    private static final int COLOR_Q_BLOCK = 8;
    /** Mean ensemble power (full scale 1) under which a sample shows no flow, about -30 dB. */
    private static final double FLOW_POWER_THRESHOLD = 0.001;
    private static final double POWER_RANGE_DB = 30.0;

    private final int mLayoutIndex;
    private byte[] mRaw = new byte[0];
    private byte[] mImage = new byte[0];
    private byte[] mColorRaw = new byte[0];
    private byte[] mColorImage = new byte[0];
    private byte[] mWave = new byte[0];
    private float[] mAverage;
    private int mMrdWidth;
    private SocketData mLastFrame;
    private ByteBuffer mLastImage;
    private SocketData mLastColorFrame;
    private ByteBuffer mLastColorImage;

    public Render2D(int layoutIndex) {
        mLayoutIndex = layoutIndex;
    }

    public static int getMFps() {
        return mFps;
    }

    public static int getGlFinishCost() {
        return mGlFinishCost;
    }

    static void setFrameStatistics(int fps, int glFinishCost) {
        mFps = fps;
        mGlFinishCost = glFinishCost;
    }

    private int region() {
        return mLayoutIndex == 1 ? 1 : 0;
    }

    /**
     * ScanWidth of the view, the bytes of one B line.
     */
    public int imageWidth() {
        int width = ControlStub.ControlStubInterface().getImageParameters().getM_ImageWidth(region());
        return width > 0 ? width : SocketData.DATAIMAGELEN / 2;
    }

    /**
     * The B frame as imageWidth() x B_ROWS bytes, denoised when the preset enables nzMRD and
     * averaged over FrameAvg frames (persistence; 1 or less shows each frame as it is). Without a
     * frame (the queue was just emptied) the image shown last is kept until clearShownImage.
     */
    public ByteBuffer makeBImage(SocketData frame) {
        if (frame == null || frame == mLastFrame) {
            // A frozen image stays one frame: the B-line detection turned on over it runs on it.
            if (mLastImage != null) {
                startIdleDetections(mImage.length, false);
            }
            return mLastImage;
        }
        int bytes = imageWidth() * B_ROWS;
        if (mRaw.length != bytes) {
            mRaw = new byte[bytes];
            mImage = new byte[bytes];
            mAverage = null;
        }
        if (!copyFrame(frame, mRaw)) {
            return mLastImage;
        }
        if (needSaveRawImagesBeforeMRD) {
            needSaveRawImagesBeforeMRD = false;
            saveRawImage(mRaw);
        }
        if (MnnResourceManager.isInit() && (NzMRDV2.getInstance(0).isEnableByTiaoTu() || presetMRD())) {
            NzMRDV2.getInstance(region()).nzMRD(mRaw, mImage);
        } else {
            System.arraycopy(mRaw, 0, mImage, 0, bytes);
        }
        int frameAvg = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("FrameAvg").getIntValue();
        if (frameAvg > 1 && mAverage != null) {
            for (int i = 0; i < bytes; i++) {
                mAverage[i] += ((mImage[i] & 0xFF) - mAverage[i]) / frameAvg;
                mImage[i] = (byte) Math.round(mAverage[i]);
            }
        } else {
            mAverage = new float[bytes];
            for (int i = 0; i < bytes; i++) {
                mAverage[i] = mImage[i] & 0xFF;
            }
        }
        mLastFrame = frame;
        mLastImage = ByteBuffer.wrap(mImage);
        startIdleDetections(bytes, true);
        return mLastImage;
    }

    /**
     * Whether the region's preset turns nzMRD on (MRDV2). If so, the region's filter takes the
     * preset's level, parameters and image width, each passed on when it changes.
     */
    private boolean presetMRD() {
        ImageParameters parameters = ControlStub.ControlStubInterface().getImageParameters();
        int region = region();
        if (!parameters.isSupportMRDV2(region)) {
            return false;
        }
        NzMRDV2 filter = NzMRDV2.getInstance(region);
        filter.setLevel(parameters.getMRDV2Level(region));
        NzMRDParam param = parameters.getMRDV2Paras(region);
        if (!param.equals(filter.getSavedNzMRDParam())) {
            filter.setNzMRDParam(param);
        }
        if (mMrdWidth != imageWidth()) {
            mMrdWidth = imageWidth();
            filter.setImageSizeWithRoi(mMrdWidth, B_ROWS, 0, 0, mMrdWidth, B_ROWS);
        }
        return true;
    }

    /**
     * The lung (B-line) and auto-Doppler detections, when switched on and idle, start on a new
     * frame, the B-line one also on the frame shown again (a frozen image): the B-line detection
     * takes this frame's pixels, and the catch request has the GL draw (MyGLRender) keep the
     * picture both work on. Each clears its busy flag when done.
     */
    private void startIdleDetections(int bytes, boolean newFrame) {
        ControlStub stub = ControlStub.ControlStubInterface();
        BLineDetection bLine = stub.getBLineDetection();
        if (bLine.isOpen() && !bLine.isBusy()) {
            BLineDetectionPara para = new BLineDetectionPara();
            para.pixels = Arrays.copyOf(mImage, bytes);
            para.mWidth = imageWidth();
            para.mHeight = stub.getImageParameters().getImageHeight();
            bLine.setBusy(true);
            stub.setCatchImage();
            bLine.startBLineDetection(para);
        }
        AutoDopplerDetection doppler = stub.getAutoDopplerDetection();
        if (newFrame && doppler.isOpen() && !doppler.isBusy()) {
            AutoDopplerDetectPara para = new AutoDopplerDetectPara();
            // Scan modes 2 and 3 (with PW) look for the PRF, the others for the vessel angle.
            para.mode = DeviceManager.getInstance().getSystemScanMode();
            para.fliplr = DeviceManager.getInstance().getIsBLeftRighFlipMode() ? 1 : 0;
            para.flipul = DeviceManager.getInstance().getIsBUpDownInvertMode() ? 1 : 0;
            doppler.setBusy(true);
            stub.setCatchImage();
            doppler.startAutoDopplerDetection(para);
        }
    }

    /**
     * Forgets the image shown last and the persistence history, so an emptied view shows black.
     */
    public void clearShownImage() {
        mLastFrame = null;
        mLastImage = null;
        mAverage = null;
        mLastColorFrame = null;
        mLastColorImage = null;
    }

    /**
     * The colour frame as colour-map RGBA, imageWidth() columns across the lines by the image
     * height (in rows of the frame) down the depth.
     */
    public ByteBuffer makeCImage(SocketData frame) {
        ImageParameters parameters = ControlStub.ControlStubInterface().getImageParameters();
        if (frame != null && frame != mLastColorFrame) {
            mLastColorImage = colorImage(frame, parameters);
            mLastColorFrame = frame;
        }
        // The colour velocity measurement asks for the colour of the frame on screen
        // (catchPureColorData); the request is read and cleared here.
        if (mLastColorImage != null && indexNeedShowCDataRGBA == mLayoutIndex && parameters.isM_UnfreezeToFreeze()) {
            showCDataRGBA = ByteBuffer.wrap(mColorImage.clone());
        }
        return mLastColorImage;
    }

    private ByteBuffer colorImage(SocketData frame, ImageParameters parameters) {
        int region = region();
        int width = imageWidth();
        int height = colorImageHeight();
        int startLine = parameters.getM_StartLine(region);
        if (mColorRaw.length != SocketData.DATAIMAGELEN * 4096) {
            mColorRaw = new byte[SocketData.DATAIMAGELEN * 4096];
        }
        if (mColorImage.length != width * height * 4) {
            mColorImage = new byte[width * height * 4];
        }
        if (!copyFrame(frame, mColorRaw)) {
            return null;
        }
        int packetSize = Math.max(1, Math.min(COLOR_Q_BLOCK,
                ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("PacketSize").getIntValue()));
        // The parameter is inverted, as ReceiveWork reads it: true there means high density.
        boolean colorHighDensity = !ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ColorLineDensity").getBoobleValue();
        boolean fpgaWifi = DeviceManager.getInstance().isFPGAWIFIType();
        boolean powerMode = parameters.getM_PDMode(region);
        ColorMapWork colorMaps = ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork();
        byte[] map = powerMode ? colorMaps.getColorMapCPA(region)
                : parameters.isColorInvertState(region) ? colorMaps.getCColorMapInvertBytes(region)
                : colorMaps.getCColorMapBytes(region);

        double[] re = new double[packetSize];
        double[] im = new double[packetSize];
        for (int y = 0; y < height; y++) {
            int depth = y * width / height;
            for (int x = 0; x < width; x++) {
                int row = startLine + x * height / width;
                int line = colorHighDensity ? row : row / 2;
                double power = 0;
                for (int k = 0; k < packetSize; k++) {
                    re[k] = colorSample(k, line, depth, width, fpgaWifi);
                    im[k] = colorSample(k + COLOR_Q_BLOCK, line, depth, width, fpgaWifi);
                    power += re[k] * re[k] + im[k] * im[k];
                }
                power /= packetSize;
                int pixel = (y * width + x) * 4;
                if (power < FLOW_POWER_THRESHOLD) {
                    mColorImage[pixel] = 0;
                    mColorImage[pixel + 1] = 0;
                    mColorImage[pixel + 2] = 0;
                    mColorImage[pixel + 3] = 0;
                    continue;
                }
                int index;
                if (powerMode) {
                    double level = 1.0 + 10.0 * Math.log10(power) / POWER_RANGE_DB;
                    index = (int) Math.max(0, Math.min(255, Math.round(level * 255)));
                } else {
                    // Lag-one autocorrelation: its phase over pi is the velocity as a fraction of
                    // the Nyquist velocity, positive towards the probe.
                    double realSum = 0;
                    double imagSum = 0;
                    for (int k = 1; k < packetSize; k++) {
                        realSum += re[k] * re[k - 1] + im[k] * im[k - 1];
                        imagSum += im[k] * re[k - 1] - re[k] * im[k - 1];
                    }
                    double velocity = Math.atan2(imagSum, realSum) / Math.PI;
                    int magnitude = Math.min(127, (int) (Math.abs(velocity) * 128));
                    index = velocity >= 0 ? magnitude : 128 + magnitude;
                }
                mColorImage[pixel] = map[index * 4];
                mColorImage[pixel + 1] = map[index * 4 + 1];
                mColorImage[pixel + 2] = map[index * 4 + 2];
                mColorImage[pixel + 3] = (byte) 0xFF;
            }
        }
        return ByteBuffer.wrap(mColorImage);
    }

    /**
     * Rows of the colour grid: the image height, doubled in low density, as the colour velocity
     * measurement reads it.
     */
    public int colorImageHeight() {
        ImageParameters parameters = ControlStub.ControlStubInterface().getImageParameters();
        int height = parameters.getM_ImageHeight(region()) * (parameters.isM_HighDensity(region()) ? 1 : 2);
        return Math.max(1, Math.min(B_ROWS, height));
    }

    /**
     * One ensemble sample (-1..1) as SocketData stores colour lines: over FPGA-WIFI 8-bit samples,
     * one row per line and block, starting at 2 x TopBorderColor; otherwise 16-bit little-endian
     * samples over two rows per line and block.
     */
    private double colorSample(int block, int line, int depth, int width, boolean fpgaWifi) {
        if (fpgaWifi) {
            int offset = (line + block * 256) * width + depth;
            return (offset >= 0 && offset < mColorRaw.length) ? mColorRaw[offset] / 128.0 : 0;
        }
        int offset = (2 * line + block * 512) * width + 2 * depth;
        if (offset < 0 || offset + 1 >= mColorRaw.length) {
            return 0;
        }
        return (short) ((mColorRaw[offset] & 0xFF) | (mColorRaw[offset + 1] << 8)) / 32768.0;
    }

    /**
     * The spectrum or M frames as one strip, WAVE_LINE_BYTES per line, oldest line first.
     */
    public ByteBuffer makeWaveImage(List<SocketData> frames) {
        int frameBytes = WAVE_FRAME_LINES * WAVE_LINE_BYTES;
        if (mWave.length != frames.size() * frameBytes) {
            mWave = new byte[frames.size() * frameBytes];
        }
        byte[] frameData = new byte[frameBytes];
        for (int i = 0; i < frames.size(); i++) {
            if (copyFrame(frames.get(i), frameData)) {
                System.arraycopy(frameData, 0, mWave, i * frameBytes, frameBytes);
            }
        }
        return ByteBuffer.wrap(mWave);
    }

    /**
     * Copies the start of the frame's slot; the slot may be a mapped file of a loaded image.
     */
    private boolean copyFrame(SocketData frame, byte[] target) {
        ByteBuffer data = frame == null ? null : frame.getImageData();
        if (data == null) {
            return false;
        }
        ByteBuffer slot = data.duplicate();
        int count = Math.min(target.length, slot.remaining());
        slot.get(target, 0, count);
        Arrays.fill(target, count, target.length, (byte) 0);
        return true;
    }

    private void saveRawImage(byte[] raw) {
        String fileName = String.format(Locale.ENGLISH, "%s/raw_%d_%d.data",
                StorageManager.getInstance().tmpFilePathForLogginRawLinesData(), mLayoutIndex, System.currentTimeMillis());
        try (FileOutputStream stream = new FileOutputStream(fileName)) {
            stream.write(raw);
        } catch (IOException e) {
            LogUtils.e(TAG, "save raw image " + fileName + " failed", e);
        }
    }
}
