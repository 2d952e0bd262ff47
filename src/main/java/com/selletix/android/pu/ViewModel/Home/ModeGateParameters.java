/*
 * Turns the beam-former parameter store for one imaging mode into values and model objects that
 * the home screen can use. The constructor keeps the sono buffer's LoadNy dictionary for its mode,
 * and every getter then reads keys from that dictionary through BeamFormerParameters.getParameter.
 * Some getters also use the stored probe code to look up a ProbeStruct, or ask PresetManager for
 * the loaded preset, to build frequency and depth lists. Several getters derive values rather than
 * pass them through, such as acoustic power percentages, the M-mode pixel duration, the focus
 * fraction and the probe depth and geometry.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.util.Log;

import com.selletix.android.pu.Model.Home.PUBSteeringScan;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Home.PUDeep;
import com.selletix.android.pu.Model.Home.PUFrequence;
import com.selletix.android.pu.Model.Home.PUMVelocity;
import com.selletix.android.pu.Model.Home.PUPRFValue;
import com.selletix.android.pu.Model.Home.PUROIDegree;
import com.selletix.android.pu.Model.Home.PUSampleVolume;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfo;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own beyond the parameter store and the per-mode dictionaries, so each
 * getter reads fresh values from the dictionaries on every call.
 */
public class ModeGateParameters {
    private static final String TAG = "ModeGateParameters";
    /**
     * Shared parameter store from ControlStub; each read passes it a dictionary together with a
     * key.
     */
    private BeamFormerParameters m_BeamFormParameters;
    /**
     * Indexed by mode, so mode must be 0 or 1. Only the constructor writes here, and it fills just
     * its own mode's slot, so each instance is called with the same mode it was built with.
     */
    private NSDictionary[] m_LoadNy_Array = new NSDictionary[2];

    /**
     * Takes the dictionary of the sono buffer at position mode; mode has to be a valid index both
     * into that buffer list and into the two-slot array.
     */
    public ModeGateParameters(int mode) {
        this.m_BeamFormParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        this.m_LoadNy_Array[mode] = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers().get(mode).getM_LoadNy();
    }

    /**
     * These four helpers are the single path from a key to a typed value, and differ only in the
     * accessor called on the returned BFParameter.
     */
    private float modeGateRegionValueFloat(String key, int mode) {
        return this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], key).getFloatValue();
    }

    private int modeGateRegionValueInt(String key, int mode) {
        return this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], key).getIntValue();
    }

    private boolean modeGateRegionValueBoolean(String key, int mode) {
        return this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], key).getBoobleValue();
    }

    private double modeGateRegionValueDouble(String key, int mode) {
        return this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], key).getDoubleValue();
    }

    /**
     * The stored "Up" value is an int here, and any nonzero value counts as inverted.
     */
    public boolean isBUpDownInvert(int mode) {
        return modeGateRegionValueInt("Up", mode) != 0;
    }

    /**
     * Negated, so a flip is reported when the "Left" flag is false.
     */
    public boolean isBLeftRightFlip(int mode) {
        return !modeGateRegionValueBoolean("Left", mode);
    }

    public boolean isPWUpDownFlip(int mode) {
        return modeGateRegionValueInt("SpectralInvert", mode) != 0;
    }

    public boolean isColorInvertState(int mode) {
        return modeGateRegionValueInt("ColorInvertState", mode) != 0;
    }

    /**
     * The supported list is a copy of the fixed table in ParameterDefine, and the current entry is
     * the stored index into that table, not a volume value.
     */
    public PUSampleVolume getM_PuSampleVolume(int mode) {
        PUSampleVolume volume = new PUSampleVolume();
        List<Float> sampleVolumes = new ArrayList<>();
        for (int i = 0; i < ParameterDefine.SampleVolumeVol.length; i++) {
            sampleVolumes.add(i, ParameterDefine.SampleVolumeVol[i]);
        }
        volume.supported_sample_volumes = sampleVolumes;
        int restoredVolumeIndex = modeGateRegionValueInt("SampleVolume", mode);
        volume.current_sample_volume_index = restoredVolumeIndex;
        Log.d(TAG, "getM_PuSampleVolume: " + restoredVolumeIndex);
        return volume;
    }

    public PUMVelocity getM_PuMVelocity(int mode) {
        PUMVelocity pumVelocity = new PUMVelocity();
        // The parameter itself is read here and not through the helper, because its upper bound is
        // needed as well as its value.
        BFParameter bfParameter = this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], "MVelocity");
        int mVelocity = bfParameter.getIntValue();
        int max = bfParameter.getMaxValue();
        // Builds the choices 0..max inclusive; for example, max 3 gives [0, 1, 2, 3].
        Integer[] mVelocityList = new Integer[(max + 1)];
        for (int i = 0; i <= max; i++) {
            mVelocityList[i] = Integer.valueOf(i);
        }

        int prt = modeGateRegionValueInt("PrtOfB", mode) + 1;
        double fs = modeGateRegionValueDouble("ADFreqMHz", mode);
        // Example: PrtOfB 9 gives prt 10, and ADFreqMHz 50 gives 1000/50 = 20, so widthIndex is
        // 200.
        double widthIndex = ((double) prt) * (1000.0d / fs);
        // Clamps the stored velocity into the table bounds, so an index that is too large uses the
        // last entry and a negative index uses entry 0. The unclamped value is still reported as
        // the current index.
        int idx = Math.min(mVelocity, ParameterDefine.MPixelSizeSeces.length - 1);
        // Continuing the example, a table entry of 4 gives (4+1)*200 = 1000, and dividing by 10^9
        // gives 1.0e-6.
        float mPixelSizeSec = (float) ((((double) (ParameterDefine.MPixelSizeSeces[Math.max(0, idx)] + 1)) * widthIndex) / Math.pow(10.0d, 9.0d));
        pumVelocity.current_m_velocity_index = mVelocity;
        pumVelocity.supported_m_velocity_list = Arrays.asList(mVelocityList);
        pumVelocity.m_pixel_size_sec = mPixelSizeSec;
        return pumVelocity;
    }

    public PUDVelocity getM_PuDVelocity(int mode) {
        PUDVelocity pudVelocity = new PUDVelocity();
        int dVelocity = modeGateRegionValueInt("DVelocity", mode);

        pudVelocity.current_d_velocity_index = dVelocity;
        List<Float> dVelocityList = new ArrayList<>();
        // Copies the fixed AccCountCoef table as the velocity choices; the stored DVelocity value
        // indexes into it.
        for (int i = 0; i < ParameterDefine.AccCountCoef.length; i++) {
            dVelocityList.add(i, ParameterDefine.AccCountCoef[i]);
        }
        pudVelocity.supported_d_velocities = dVelocityList;
        return pudVelocity;
    }

    public PUBSteeringScan getM_PUBSteeringScan(int mode) {
        PUBSteeringScan pubSteeringScan = new PUBSteeringScan();
        int current = modeGateRegionValueInt("BSteeringScan", mode);
        pubSteeringScan.current = current;
        return pubSteeringScan;
    }

    public PUROIDegree getM_PUROIDegree(int mode) {
        int index;
        PUROIDegree pUROIDegree = new PUROIDegree();
        // Reverses stored schemes 0..3 to indices 3..0 (for example, 1 becomes 2); any other value
        // is used unchanged as the index.
        int scheme = modeGateRegionValueInt("SteeringAngle", mode);
        switch (scheme) {
            case 0:
                index = 3;
                break;
            case 1:
                index = 2;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 0;
                break;
            default:
                index = scheme;
                break;
        }
        pUROIDegree.current_ROI_degree_index = index;
        NSDictionary jsonList = new NSDictionary();
        jsonList.put("target", "ROISteerAngles");
        // getJsonValue fills jsonList for the given target; only when it reports success and a
        // "Value" entry is present is the supported list replaced. Otherwise the list keeps
        // whatever PUROIDegree starts with.
        if (this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], "ROISteerAngles").getJsonValue(jsonList)) {
            if (jsonList.containsKey("Value")) {
                NSObject[] angles = ((NSArray) jsonList.get("Value")).getArray();
                int length = angles.length;
                List<Integer> list = new ArrayList<>();
                if (angles.length > 0) {
                    for (int i = 0; i < length; i++) {
                        // Each angle is parsed from its text form, so an entry that is not an
                        // integer throws NumberFormatException.
                        list.add(i, Integer.valueOf(Integer.parseInt(angles[i].toString())));
                    }
                }
                pUROIDegree.sorted_degrees_supported.clear();
                pUROIDegree.sorted_degrees_supported.addAll(list);
            }
        }
        if (LogUtils.isDebuggable()) {
            Log.d(TAG, "getM_PUROIDegree: current_ROI_degree_index " + pUROIDegree.current_ROI_degree_index);
            for (int index2 = 0; index2 < pUROIDegree.sorted_degrees_supported.size(); index2++) {
                Log.d(TAG, "getM_PUROIDegree: sorted_degrees_supported index " + index2 + " value " + pUROIDegree.sorted_degrees_supported.get(index2));
            }
        }
        return pUROIDegree;
    }

    /**
     * The next three getters return raw stored values without any conversion.
     */
    public int getM_WallFilter(int mode) {
        return modeGateRegionValueInt("WallFilter", mode);
    }

    public int getM_WallFilterSNeedle(int mode) {
        return modeGateRegionValueInt("WallFilterSNeedle", mode);
    }

    public int getM_PixelRatio(int mode) {
        return modeGateRegionValueInt("PixelRatio", mode);
    }

    /**
     * Chooses the power key from SyncMode and THI: mode 0 and any unknown mode use B or B-THI, 1
     * uses Color, 2 and 3 use Dop whatever THI says, and 4 uses M or M-THI.
     */
    public Integer getM_AcousticPower(int mode) {
        boolean isThi;
        int syncMode = modeGateRegionValueInt("SyncMode", mode);
        isThi = modeGateRegionValueBoolean("THI", mode);
        switch (syncMode) {
            case 0:
                if (isThi) {
                    return getPercentByMode("AcousticPowerBThi", mode);
                }
                return getPercentByMode("AcousticPowerB", mode);
            case 1:
                return getPercentByMode("AcousticPowerColor", mode);
            case 2:
            case 3:
                return getPercentByMode("AcousticPowerDop", mode);
            case 4:
                if (isThi) {
                    return getPercentByMode("AcousticPowerMThi", mode);
                }
                return getPercentByMode("AcousticPowerM", mode);
            default:
                if (isThi) {
                    return getPercentByMode("AcousticPowerBThi", mode);
                }
                return getPercentByMode("AcousticPowerB", mode);
        }
    }

    private int getPercentByMode(String key, int mode) {
        BFParameter parameter = this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], key);
        int value = parameter.getIntValue();
        int max = parameter.getMaxValue();
        int min = parameter.getMinValue();
        // Maps the value linearly onto 0..100 and adds 0.5 before truncating, which rounds to
        // nearest for in-range values. Example: min 0, max 15, value 7 gives 700/15 = 46.67, plus
        // 0.5 is 47.17, so 47. When max equals min and value equals min, 0/0 gives NaN and the
        // cast returns 0.
        return (int) ((((((float) (value - min)) * 100.0f) / ((float) (max - min))) + 0.5f));
    }

    /**
     * Reports only the allowed range of the "SampleRateDop" parameter, not its current value.
     */
    public PUPRFValue getM_PRFValueColor(int mode) {

        PUPRFValue puprfValue = new PUPRFValue();
        BFParameter sampleRate = this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], "SampleRateDop");
        puprfValue.max = sampleRate.getMaxValue();
        puprfValue.min = sampleRate.getMinValue();
        LogUtils.d(TAG, "update: SampleRateDopStr max " + puprfValue.max + " min " + puprfValue.min);
        return puprfValue;
    }

    /**
     * Same as the color version, but uses the "DSampleRateDop" parameter.
     */
    public PUPRFValue getM_PUPRFValuePW(int mode) {
        PUPRFValue puprfValue = new PUPRFValue();
        BFParameter sampleRate = this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], "DSampleRateDop");
        puprfValue.max = sampleRate.getMaxValue();
        puprfValue.min = sampleRate.getMinValue();
        LogUtils.d(TAG, "update: DSampleRateDopStr max " + puprfValue.max + " min " + puprfValue.min);
        return puprfValue;
    }

    /**
     * Same shape again, using the "CWDSampleRate" parameter.
     */
    public PUPRFValue getM_PUPRFValueCWD(int mode) {
        PUPRFValue puprfValue = new PUPRFValue();
        BFParameter sampleRate = this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], "CWDSampleRate");
        puprfValue.max = sampleRate.getMaxValue();
        puprfValue.min = sampleRate.getMinValue();
        LogUtils.d(TAG, "update: getM_PUPRFValueCWD max " + puprfValue.max + " min " + puprfValue.min);
        return puprfValue;
    }

    public PUFrequence getM_PuFrequenceB(int mode) {
        int index;
        PUFrequence puFrequence = new PUFrequence();

        int probeCode = modeGateRegionValueInt("ProbeCode", mode);
        // The probe is looked up before the preset check, so this call runs even when the fallback
        // list is returned.
        String probeName = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode).name();
        UserDefinePresetInfo userDefinePresetInfo = PresetManager.getInstance().getLoadPresetArray(mode);
        // With no loaded preset, returns three identical "5.0M" entries with the first one
        // selected.
        if (userDefinePresetInfo == null) {
            List<String> tempStringList = new ArrayList<>();
            tempStringList.add("5.0M");
            tempStringList.add("5.0M");
            tempStringList.add("5.0M");
            puFrequence.supported_frequences = tempStringList;
            puFrequence.current_frequence_index = 0;
            return puFrequence;
        }

        String presetName = userDefinePresetInfo.getPresetName();
        ProbePresetInfo presetInfo = PresetManager.getInstance().getProbePresetInfo(probeName, presetName);
        LogUtils.i(TAG, String.format(Locale.ENGLISH, "getProbePresetInfo() probeName = %s, presetName = %s", probeName, presetName));

        List<String> supported_frequences;
        // 可能没有
        if (presetInfo == null) {
            LogUtils.e(TAG, String.format(Locale.ENGLISH, "getProbePresetInfo() probePresetInfo is null!!!"));
            supported_frequences = new ArrayList<>();
            supported_frequences.add("5.0M");
            supported_frequences.add("5.0M");
            supported_frequences.add("5.0M");
            index = 0;
        } else {
            supported_frequences = presetInfo.getFreqShowNames();
            // The stored FreqIndexB is converted by the preset info into a position in its list of
            // shown names.
            index = presetInfo.getShowFreqIndex(modeGateRegionValueInt("FreqIndexB", mode));
        }

        puFrequence.supported_frequences = supported_frequences;
        puFrequence.current_frequence_index = index;
        return puFrequence;
    }

    public PUFrequence getM_PuFrequenceD(int mode) {
        int freq_index = 0;
        PUFrequence puFrequence = new PUFrequence();
        List<String> supported_frequences = new ArrayList<>();
        // If the dictionary has no "FreqIndexDop" key, the list stays empty and the index stays 0.
        if (this.m_LoadNy_Array[mode].containsKey("FreqIndexDop")) {
            freq_index = this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], "FreqIndexDop").getIntValue();
            int probeCode = modeGateRegionValueInt("ProbeCode", mode);
            ProbeStruct structProbe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);
            if (structProbe != null) {
                int index = 0;
                // Frequency names come from the probe's THI frequency array; entries whose text is
                // null are skipped, so list positions close up.
                NSObject[] freqArray = ((NSArray) structProbe.getFreqsOnThi()).getArray();
                if (freqArray != null) {
                    for (NSObject nsObject : freqArray) {
                        if (nsObject.toString() != null) {
                            supported_frequences.add(index, nsObject.toString());
                            index++;
                        }
                    }
                }
            }
        }
        // Folds the stored index into three choices: 0 and 1 give 0, 2 and 3 give 1, and anything
        // else, including negative values, gives 2. For example, 3 gives 1 and 5 gives 2.
        switch (freq_index) {
            case 0:
                freq_index = 0;
                break;
            case 1:
                freq_index = 0;
                break;
            case 2:
                freq_index = 1;
                break;
            case 3:
                freq_index = 1;
                break;
            default:
                freq_index = 2;
                break;
        }
        puFrequence.supported_frequences = supported_frequences;
        puFrequence.current_frequence_index = freq_index;
        return puFrequence;
    }

    /**
     * Same steps as the Doppler version, but keyed on "FreqIndexColor"; the names also come from
     * the probe's THI frequency array.
     */
    public PUFrequence getM_PuFrequenceC(int mode) {
        int freq_index = 0;
        PUFrequence puFrequence = new PUFrequence();
        List<String> supported_frequences = new ArrayList<>();
        if (this.m_LoadNy_Array[mode].containsKey("FreqIndexColor")) {
            freq_index = this.m_BeamFormParameters.getParameter(this.m_LoadNy_Array[mode], "FreqIndexColor").getIntValue();
            int probeCode = modeGateRegionValueInt("ProbeCode", mode);
            ProbeStruct structProbe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);
            if (structProbe != null) {
                int index = 0;
                NSObject[] freqArray = ((NSArray) structProbe.getFreqsOnThi()).getArray();
                if (freqArray != null) {
                    for (NSObject nsObject : freqArray) {
                        if (nsObject.toString() != null) {
                            supported_frequences.add(index, nsObject.toString());
                            index++;
                        }
                    }
                }
            }
        }
        switch (freq_index) {
            case 0:
                freq_index = 0;
                break;
            case 1:
                freq_index = 0;
                break;
            case 2:
                freq_index = 1;
                break;
            case 3:
                freq_index = 1;
                break;
            default:
                freq_index = 2;
                break;
        }
        puFrequence.supported_frequences = supported_frequences;
        puFrequence.current_frequence_index = freq_index;
        return puFrequence;
    }


    public float getM_FocusPercent(int mode) {
        float fFactor;
        float fPos;
        int systemScanMode = modeGateRegionValueInt("SystemScanMode", mode);
        // Set when the stored "Deep" flag is false, and in that case the full position is used;
        // when "Deep" is true, the position is halved.
        boolean isDeep = !modeGateRegionValueBoolean("Deep", mode);
        // Scan modes 1 to 3 read the color focus position; every other mode reads the B focus
        // position.
        if (systemScanMode == 1 || systemScanMode == 2 || systemScanMode == 3) {
            if (isDeep) {
                fFactor = 1.0f;
                fPos = (float) (modeGateRegionValueInt("FocusPosC", mode) + 1);
            } else {
                fFactor = 0.5f;
                fPos = (float) (modeGateRegionValueInt("FocusPosC", mode) + 1);
            }
        } else if (isDeep) {
            fFactor = 1.0f;
            fPos = (float) (modeGateRegionValueInt("FocusPosB", mode) + 1);
        } else {
            fFactor = 0.5f;
            fPos = (float) (modeGateRegionValueInt("FocusPosB", mode) + 1);
        }
        // Example: FocusPosB 5 with "Deep" true gives (5+1)*0.5 = 3, and a drawing depth of 12
        // gives 0.25. A drawing depth of 0 gives an infinite or NaN float.
        return (fPos * fFactor) / modeGateRegionValueFloat("DrawingDepthCM", mode);
    }


    /**
     * Reads the eight TGC values one key at a time, and takes the range from fixed constants, not
     * from the parameters.
     */
    public PUTgc getM_PuTgc(int mode) {
        PUTgc puTgc = new PUTgc();
        puTgc.max = Constants.kPUTGC_Max;
        puTgc.min = Constants.kPUTGC_Min;
        int t1 = modeGateRegionValueInt("TGC1", mode);
        int t2 = modeGateRegionValueInt("TGC2", mode);
        int t3 = modeGateRegionValueInt("TGC3", mode);
        int t4 = modeGateRegionValueInt("TGC4", mode);
        int t5 = modeGateRegionValueInt("TGC5", mode);
        int t6 = modeGateRegionValueInt("TGC6", mode);
        int t7 = modeGateRegionValueInt("TGC7", mode);
        int t8 = modeGateRegionValueInt("TGC8", mode);
        puTgc.tgc1 = t1;
        puTgc.tgc2 = t2;
        puTgc.tgc3 = t3;
        puTgc.tgc4 = t4;
        puTgc.tgc5 = t5;
        puTgc.tgc6 = t6;
        puTgc.tgc7 = t7;
        puTgc.tgc8 = t8;
        return puTgc;
    }

    /**
     * The four gain getters return each mode's raw gain value, each under its own key.
     */
    public int getM_GainPW(int mode) {
        return modeGateRegionValueInt("GainDop", mode);
    }

    public int getM_GainM(int mode) {
        return modeGateRegionValueInt("MGain", mode);
    }

    public int getM_GainC(int mode) {
        return modeGateRegionValueInt("GainColor", mode);
    }

    public int getM_GainB(int mode) {
        return modeGateRegionValueInt("Gain", mode);
    }

    public PUDeep getM_PUDeep(int mode) {
        int i = 0;
        PUDeep puDeep = new PUDeep();
        int probeCode = modeGateRegionValueInt("ProbeCode", mode);
        ProbeStruct structProbe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);
        // The depth array is read before the preset check, so a missing probe fails here whether
        // or not a preset is loaded.
        NSArray deeps = (NSArray) structProbe.getDeepsArray();
        ArrayList<Float> sorted_deeps_supported = new ArrayList<>();
        UserDefinePresetInfo userDefinePresetInfo = PresetManager.getInstance().getLoadPresetArray(mode);
        String presetNameStr;
        if (userDefinePresetInfo == null) {
            // With no loaded preset, returns the PUDeep with its default fields.
            return puDeep;
        }
        presetNameStr = userDefinePresetInfo.getPresetName();
        for (i = 0; i < deeps.count(); i++) {
            float value = ((NSNumber) deeps.objectAtIndex(i)).floatValue();
            // Outside the Phantom preset, D3C60L-T2 depths stop at the probe's max CQYZ
            if (structProbe.name().contentEquals("D3C60L-T2") && !presetNameStr.contentEquals("Phantom") && value > structProbe.maxCQYZ()) {
                break;
            }
            sorted_deeps_supported.add(Float.valueOf(value));
        }
        puDeep.sorted_deeps_supported = sorted_deeps_supported;
        // The index is looked up in the probe's full depth array, matched against the stored
        // integer CQYZ. When the loop above stopped early, this index can point past the end of
        // the shorter list.
        puDeep.current_deep_index = deeps.indexOfObject(modeGateRegionValueInt("CQYZ", mode));
        return puDeep;
    }

    public boolean getM_IsDopplerScanLineVisible(int mode) {
        return modeGateRegionValueBoolean("IsDopplerScanLineVisible", mode);
    }

    public boolean getM_IsCWDScanLineVisible(int mode) {
        return modeGateRegionValueBoolean("IsCWDScanLineVisible", mode);
    }

    public boolean getM_IsMLineVisible(int mode) {
        return modeGateRegionValueBoolean("IsMLineVisible", mode);
    }

    public boolean getM_PDMode(int mode) {
        return modeGateRegionValueBoolean("PDMode", mode);
    }

    /**
     * The line-based ROI fields are read as ints and the millimetre fields as doubles.
     */
    public ROIData getM_ColorROI(int mode) {
        ROIData roiData = new ROIData();
        roiData.setRoiMidLine(modeGateRegionValueInt("RoiMidLine", mode));
        roiData.setRoiHalfLines(modeGateRegionValueInt("RoiHalfLines", mode));
        roiData.setRoiMidDepthMM(modeGateRegionValueDouble("RoiMidDepthMM", mode));
        roiData.setRoiHalfDepthMM(modeGateRegionValueDouble("RoiHalfDepthMM", mode));
        if (LogUtils.isDebuggable()) {
            Log.d(TAG, "updateHomeUltraParaUnit: roi_center_line " + roiData.getRoiMidLine());
            Log.d(TAG, "updateHomeUltraParaUnit: roi_lines_2 " + roiData.getRoiHalfLines());
            Log.d(TAG, "updateHomeUltraParaUnit: roi_focus_depth_mm " + roiData.getRoiMidDepthMM());
            Log.d(TAG, "updateHomeUltraParaUnit: roi_depth_mm_2 " + roiData.getRoiHalfDepthMM());
        }
        return roiData;
    }

    public int getM_BaseLine(int mode) {
        return modeGateRegionValueInt("BaseLine", mode);
    }

    public float getM_DMaxVelCMS(int mode) {
        return modeGateRegionValueFloat("DMaxVelCMS", mode);
    }

    public int getM_DopplerTheta(int mode) {
        return modeGateRegionValueInt("DopplerTheta", mode);
    }

    public float getM_DopplerStartDepthMM(int mode) {
        return modeGateRegionValueFloat("DopplerStartDepthMM", mode);
    }

    public int getM_MScanLine(int mode) {
        return modeGateRegionValueInt("MScanLine", mode);
    }

    public int getM_WallFilterDop(int mode) {
        return modeGateRegionValueInt("WallFilterDop", mode);
    }

    /**
     * Returns the stored rate index; the next getter returns the measured rate instead.
     */
    public int getM_DSampleRateDop(int mode) {
        return modeGateRegionValueInt("DSampleRateDop", mode);
    }

    public int getM_DSampleRateDopRealValue(int mode) {
        // Rounds the stored double to the nearest int, with halves rounding up; for example,
        // 1562.5 becomes 1563.
        return (int) Math.round(modeGateRegionValueDouble("PRFDop", mode));
    }

    public int getM_DScanLine(int mode) {
        return modeGateRegionValueInt("DScanLine", mode);
    }

    public int getM_StopLine(int mode) {
        return modeGateRegionValueInt("StopLine", mode);
    }

    public float getM_ProbeDepthCM(int mode) {
        int sdc = modeGateRegionValueInt("CQYZ", mode);
        int mSyncState = modeGateRegionValueInt("SyncMode", mode);
        // In sync modes 2, 3 and 4 the depth count is halved with integer division, so 1001
        // becomes 500.
        if (2 == mSyncState || 3 == mSyncState || 4 == mSyncState) {
            sdc /= 2;
        }
        // Example: CQYZ 1000, sync mode 0 and ScanWidth 2 give 1000*0.0048125*2/10 = 0.9625, and
        // the curved-probe start depth is then subtracted.
        return (float) (((((double) sdc) * 0.0048125d) * ((double) modeGateRegionValueInt("ScanWidth", mode))) / 10.0d) - getM_ProbeDepthStartCM(mode);
    }

    public float getM_ProbeWidthCM(int mode) {
        int probeCode = modeGateRegionValueInt("ProbeCode", mode);
        ProbeStruct structProbe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);
        // The width is the wafer count times the wafer length, for example 128 * 0.3 = 38.4. It is
        // 0 when no probe matches the stored code.
        if (structProbe != null) {
            NSNumber wafernum = (NSNumber) structProbe.getWaferNum();
            NSNumber wafelLength = (NSNumber) structProbe.getWaferLength();
            return ((float) wafernum.intValue()) * wafelLength.floatValue();
        }
        return 0.0f;
    }

    public float getM_ProbeDepthStartCM(int mode) {
        int probeCode = modeGateRegionValueInt("ProbeCode", mode);
        ProbeStruct structProbe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);
        // Linear probes start at depth 0. Curved probes get the arc's sagitta, which is
        // radius*(1-cos(theta)).
        if (structProbe.isLinear()) {
            return 0.0f;
        }
        double radius = (double) structProbe.waferRadius();
        double lineWidth = (double) structProbe.waferLength();
        // The negated test also returns 0 when the radius is NaN, not only when it is 0.001 or
        // less.
        if (!(radius > 0.001d)) {
            return 0.0f;
        }
        // theta = 128*lineWidth/2/radius, in radians. Example: radius 40 and lineWidth 0.3 give
        // theta 0.48, cos 0.887, and 0.113*40 = 4.52, in the radius's unit.
        return (float) ((1.0d - Math.cos((128.0d * lineWidth) / 2.0d / radius)) * radius);
    }

    public double getM_CurrentProbeRadius(int mode) {
        return (getM_RadiusMaxRadius(mode) * ((double) (getM_StopLine(mode) - getM_StartLine(mode)))) / 256.0d;
    }

    public double getM_RadiusMaxRadius(int mode) {
        int probeCode = modeGateRegionValueInt("ProbeCode", mode);
        ProbeStruct structProbe = ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode);
        if (structProbe.isLinear()) {
            return 0.0d;
        }
        // This value comes from the probe table, not from getM_WaferMaxAngle below, which works
        // from the dictionary's wafer values.
        return structProbe.getWaferMaxAngle();
    }

    public int getM_Linear(int mode) {
        return modeGateRegionValueInt("IsLinear", mode);
    }

    public int getM_StartLine(int mode) {
        return modeGateRegionValueInt("StartLine", mode);
    }

    public double getM_WaferMaxAngle(int mode) {
        double radius = (double) modeGateRegionValueFloat("WaferRadius", mode);
        float lineWidth = modeGateRegionValueFloat("WaferLength", mode);
        // A radius under 1e-4 falls back to half of 91.8 degrees, about 0.801 rad.
        if (radius < 1.0E-4d) {
            return Math.toRadians(91.8d) / 2.0d;
        }
        // Uses the same half-aperture angle as the start-depth formula. For example, length 0.3
        // and radius 40 give 19.2/40 = 0.48 rad.
        return ((((double) lineWidth) * 128.0d) / 2.0d) / radius;
    }

    /**
     * The name comes straight from the probe struct for the stored code; unlike getM_ProbeWidthCM,
     * there is no null check here.
     */
    public String getM_CFrepName(int mode) {
        int probeCode = modeGateRegionValueInt("ProbeCode", mode);
        return ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode).CFM_Freq();
    }

    public String getM_PWFreqName(int mode) {
        int probeCode = modeGateRegionValueInt("ProbeCode", mode);
        return ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode).PW_Freq();
    }

    /**
     * The two PRF getters below round their stored doubles to the nearest int, in the same way as
     * getM_DSampleRateDopRealValue.
     */
    public int getM_PRFColor(int mode) {
        return (int) Math.round(modeGateRegionValueDouble("PRFColor", mode));
    }

    public int getM_PRFSNeedle(int mode) {
        return (int) Math.round(modeGateRegionValueDouble("PRFSNeedle", mode));
    }

    public int getM_MVelocity(int mode) {
        return modeGateRegionValueInt("MVelocity", mode);
    }

    /**
     * Reads the radius from the probe table, while getM_WaferMaxAngle reads the "WaferRadius" key
     * from the dictionary.
     */
    public float getM_WaferRadius(int mode) {
        int probeCode = modeGateRegionValueInt("ProbeCode", mode);
        return ControlStub.ControlStubInterface().getProbeParas().getProbe(probeCode).waferRadius();
    }

    /**
     * Returns the same SyncMode value that getM_AcousticPower and getM_ProbeDepthCM branch on.
     */
    public int getM_SyncMode(int mode) {
        return modeGateRegionValueInt("SyncMode", mode);
    }

    public int getM_FrameAverage(int mode) {
        return modeGateRegionValueInt("FrameAvg", mode);
    }
}
