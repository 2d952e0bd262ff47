package com.selletix.android.pu.Utils.Service.Rendering;

import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataDefine;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Service.DataBuffer.WaveProgram;

import java.io.IOException;
import java.io.InputStream;

/**
 * Colour-map store of the two views: the colour-flow map (entries 0..127 forward, 128..255
 * reverse, slow to fast, 4 bytes each) with its direction-inverted copy, and the power (CPA) map.
 * Maps come from the preset files (colormapC of the probe's preset, paras/colormappd.dat), or in
 * debug mode from the probe's 1026-byte packets. It also holds the PW wall filter and the audio
 * Hilbert filter WaveProgram applies, rebuilt when WallFilterDop changes.
 */
public class ColorMapWork {
    private static final String TAG = "ColorMapWork";

    private static final int MAP_BYTES = 256 * 4;
    /** Packet: [0] map (0 colour, 1 power), [1] view, then 256 RGBA entries. */
    private static final int PACKET_HEAD = 2;
    private static final int PACKET_MAP_C = 0;
    private static final int PACKET_MAP_CPA = 1;

    private static final int FILTER_TAPS = WaveProgram.PW_BUFFER_PRE;
    /** WaveProgram shifts the wall-filter sum right by 35 and the audio filter sum by 17. */
    private static final double WALL_FILTER_SCALE = Math.pow(2, 35);
    private static final double SOUND_COEF_SCALE = Math.pow(2, 17);
    /** Wall-filter cutoff per WallFilterDop step, as a fraction of the PRF. */
    private static final double WALL_FILTER_STEP = 0.01;

    private ColorMapContainer[] mColorMaps = {new ColorMapContainer(), new ColorMapContainer()};
    private long[] mPWWallfilter = new long[FILTER_TAPS];
    private int[] mPWSoundCoef = new int[FILTER_TAPS];

    public ColorMapWork() {
        for (ColorMapContainer container : mColorMaps) {
            defaultColorMaps(container);
        }
        makeWallFilter(0);
        makeSoundCoef();
    }

    /**
     * Colour map sent by the probe (debug mode).
     */
    public void fillColorMap(byte[] data) {
        if (data == null || data.length < PACKET_HEAD + MAP_BYTES) {
            return;
        }
        ColorMapContainer container = mColorMaps[layout(data[1])];
        if (data[0] == PACKET_MAP_C) {
            System.arraycopy(data, PACKET_HEAD, container.getCColorMapBytes(), 0, MAP_BYTES);
            container.invertCColorMap();
        } else if (data[0] == PACKET_MAP_CPA) {
            System.arraycopy(data, PACKET_HEAD, container.getColorMapCPA(), 0, MAP_BYTES);
        }
    }

    /**
     * Loads the maps of the current probe and preset into the active view.
     */
    public void loadFromRaw() {
        int layout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        loadMaps(layout, ControlStub.ControlStubInterface().getProbeParas().getProbePara(),
                ControlStub.ControlStubInterface().getBeamFormerParameters().getCurProbeShowExamModeName());
    }

    /**
     * Loads the maps of a saved image into its view: probe by its probe code, preset from the
     * image's preset information.
     */
    public void loadFromRaw(int layout, int probeCode) {
        ProbeStruct probe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);
        if (probe == null) {
            probe = ControlStub.ControlStubInterface().getProbeParas().getProbePara();
        }
        String examMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getCurProbeShowExamModeName();
        UserDefinePresetInfo presetInfo = PresetManager.getInstance().getLoadPresetArray(layout(layout));
        if (presetInfo != null && presetInfo.getPresetName() != null) {
            examMode = presetInfo.getPresetName();
        }
        loadMaps(layout, probe, examMode);
    }

    private void loadMaps(int layout, ProbeStruct probe, String examMode) {
        ColorMapContainer container = mColorMaps[layout(layout)];
        defaultColorMaps(container);
        if (probe != null) {
            readMap(Resource.colorMapCFileName(probe.name(), examMode), container.getCColorMapBytes());
        }
        container.invertCColorMap();
        readMap(Resource.colorMapCPA(), container.getColorMapCPA());
        resetPWWallfilter();
    }

    /**
     * Reads 256 RGBA entries; a missing or short file leaves the default map.
     */
    private void readMap(String fileName, byte[] map) {
        byte[] data = new byte[MAP_BYTES];
        int read = 0;
        try (InputStream inputStream = Resource.getPresetFromAssetOrSdcard(fileName)) {
            int count;
            while (read < MAP_BYTES && (count = inputStream.read(data, read, MAP_BYTES - read)) > 0) {
                read += count;
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "no colour map " + fileName + ", default kept");
            return;
        }
        if (read == MAP_BYTES) {
            System.arraycopy(data, 0, map, 0, MAP_BYTES);
        }
    }

    /**
     * Colour map from ImageDataDefine.DataColorMapC; power map from its forward half stretched
     * over the 256 power levels.
     */
    private void defaultColorMaps(ColorMapContainer container) {
        byte[] colorMap = container.getCColorMapBytes();
        byte[] powerMap = container.getColorMapCPA();
        for (int i = 0; i < 256; i++) {
            int[] color = ImageDataDefine.DataColorMapC[i];
            int[] power = ImageDataDefine.DataColorMapC[i / 2];
            for (int c = 0; c < 3; c++) {
                colorMap[i * 4 + c] = (byte) color[c];
                powerMap[i * 4 + c] = (byte) power[c];
            }
            colorMap[i * 4 + 3] = (byte) 0xFF;
            powerMap[i * 4 + 3] = (byte) 0xFF;
        }
        container.invertCColorMap();
    }

    /**
     * Exchanges the maps of the two views, with the views themselves.
     */
    public void swapColorMap() {
        ColorMapContainer first = mColorMaps[0];
        mColorMaps[0] = mColorMaps[1];
        mColorMaps[1] = first;
    }

    public byte[] getCColorMapBytes(int layout) {
        return mColorMaps[layout(layout)].getCColorMapBytes();
    }

    /**
     * The colour map with forward and reverse swapped, drawn while the colour bar is inverted.
     */
    public byte[] getCColorMapInvertBytes(int layout) {
        return mColorMaps[layout(layout)].getmCColorMapInvertBytes();
    }

    public byte[] getColorMapCPA(int layout) {
        return mColorMaps[layout(layout)].getColorMapCPA();
    }

    private int layout(int layout) {
        return (layout == 1) ? 1 : 0;
    }

    public long[] getmPWWallfilter() {
        return mPWWallfilter;
    }

    public int[] getmPWSoundCoef() {
        return mPWSoundCoef;
    }

    /**
     * Rebuilds the PW wall filter for the current WallFilterDop.
     */
    public void resetPWWallfilter() {
        makeWallFilter(ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("WallFilterDop").getIntValue());
    }

    /**
     * High-pass FIR (a unit impulse minus a Hamming-windowed sinc low-pass) over 255 taps centred
     * on tap 127; step n cuts off at (n + 1) % of the PRF.
     */
    private void makeWallFilter(int wallFilterIndex) {
        int taps = FILTER_TAPS - 1;
        int centre = taps / 2;
        double cutoff = WALL_FILTER_STEP * (Math.max(0, wallFilterIndex) + 1);
        long[] filter = new long[FILTER_TAPS];
        for (int n = 0; n < taps; n++) {
            int k = n - centre;
            double lowPass = (k == 0) ? 2 * cutoff : Math.sin(2 * Math.PI * cutoff * k) / (Math.PI * k);
            double window = 0.54 - 0.46 * Math.cos(2 * Math.PI * n / (taps - 1));
            double highPass = ((k == 0) ? 1.0 : 0.0) - lowPass * window;
            filter[n] = Math.round(highPass * WALL_FILTER_SCALE);
        }
        mPWWallfilter = filter;
    }

    /**
     * Hilbert transformer over 256 taps centred on tap 128, where WaveProgram takes the matching
     * delayed I sample, so I and the filtered Q split forward and reverse flow into the two audio
     * channels.
     */
    private void makeSoundCoef() {
        int centre = FILTER_TAPS / 2;
        for (int n = 0; n < FILTER_TAPS; n++) {
            int k = n - centre;
            double window = 0.54 - 0.46 * Math.cos(2 * Math.PI * n / (FILTER_TAPS - 1));
            double hilbert = (k % 2 != 0) ? 2.0 / (Math.PI * k) : 0.0;
            mPWSoundCoef[n] = (int) Math.round(hilbert * window * SOUND_COEF_SCALE);
        }
    }
}
