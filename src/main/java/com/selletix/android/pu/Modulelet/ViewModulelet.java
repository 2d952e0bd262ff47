/*
 * Serves the image-view controls. sendRequestToStubAPI takes an NSDictionary whose "target" names
 * a public getter or setter, finds that method by reflection and calls it with the same
 * dictionary. Getters read a beamformer parameter into the dictionary, often adding a "List" of
 * choices. Setters store the value through ModuleletCallFuns and, when that works, push the
 * control table and often ask the configure stub to clear the image buffer. SyncMode decides which
 * gain, acoustic-power or sample-rate parameter a request touches, and whether CQYZ is kept at
 * twice its shown value (modes 2, 3 and 4). The preset restores (setFreqIndex, resetUserPreset,
 * setAIOControl) replay stored values through these same setters in a fixed order, because later
 * steps such as setDopplerStartDepthMM read values that earlier steps such as setSampleVolume
 * wrote.
 */
package com.selletix.android.pu.Modulelet;

import com.selletix.android.pu.BeamFormer.NewDopPrfCalculator;
import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Framework.ID.FunctionSupport;
import com.selletix.android.pu.Framework.ID.IFunctionID;
import com.selletix.android.pu.Framework.ID.StubID;
import com.selletix.android.pu.Framework.IModulelet;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Modulelet.Define.CalcROIValues;
import com.selletix.android.pu.Modulelet.Define.ModuleletDefine;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Parameters.Define.ParameterDefine;
import com.selletix.android.pu.Stub.Parameters.Define.UserPresetValueDef;
import com.selletix.android.pu.Stub.Probe.PresetParameters;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Formula;
import com.selletix.android.pu.Utility.UserPresetManagement;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.SonoBuffers;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

/**
 * Each public method that takes an Object can be reached by name through sendRequestToStubAPI and
 * expects that Object to be an NSDictionary; setters usually read its "Value" key. A setter
 * returns false when the change is refused or fails, and the dispatcher reports that back through
 * setResult.
 */
public class ViewModulelet extends IModulelet {
    private static final String TAG = "ViewModulelet";
    /**
     * Filled on the first request that gets past the checks, with every public method of the
     * runtime class keyed by its simple name, then reused. An overloaded name keeps only the last
     * method seen, and private helpers never appear, so only public methods can be dispatched.
     */
    HashMap<String, Method> methodMap = null;
    /**
     * Weight given to the preset gain in setNewGain; the current gain gets 1 - Alfa, so 0.95 pulls
     * the result almost fully to the preset.
     */
    static float Alfa = 0.95f; // 全局变量，用于控制新旧增益值的权重
    /**
     * Puts one parameter back to its default. The control-table default wins unless it is the
     * sentinel -65535; in that case the current preset's value is used if the preset has that key.
     * If neither source has a value, the parameter is left as it is.
     */
    private void resetPresetValue(String strParameterName) {
        int defaultPresetValue = ModuleletCallFuns.getControlTableDefaultValue(strParameterName);
        //系统没有默认值，则使用预设值的默认值
        if (defaultPresetValue != -65535) {
            ModuleletCallFuns.setParameterValue(strParameterName, defaultPresetValue);
        } else {
            PresetParameters presetParameters = ModuleletCallFuns.getCurrentPresetParameters();
            if (presetParameters.contains(strParameterName)) {
                // The preset entry is cast to NSNumber, so a preset that stores this key as
                // another plist type throws ClassCastException here.
                NSNumber nsNumber = (NSNumber) presetParameters.value(strParameterName);
                ModuleletCallFuns.setParameterValue(strParameterName, nsNumber.intValue());
            }
        }
    }

    /**
     * Auto-optimise gain reset. For each SyncMode the matching gain (B Gain, GainColor, GainDop,
     * MGain or GainSNeedle) is pulled toward its preset value through setNewGain, so repeated
     * calls differ by a small random step. Modes the switch does not list skip the gain update but
     * still reach the BTgcGain reset at the end.
     */
    private void resetGainByAIO() {
        int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        switch (iSyncMode) {
            case 0:
                resetBGainByAIO();
                break;
            case 1:
                resetBGainByAIO();
                setGainValue("GainColor", true);
                break;
            case 2:
            // Doppler modes 2 and 3 leave the B gain alone and only adjust GainDop.
            case 3:
                setGainValue("GainDop", true);
                break;
            case 4:
            case 5:
                resetBGainByAIO();
                setGainValue("MGain", true);
                break;
            case 17:
                resetBGainByAIO();
                setGainValue("GainSNeedle", true);
                break;
        }

        // In B mode the control-table Gain carries a contrast offset on top of the stored gain, as
        // in setGain and setContrastOfB; contrast 1 adds nothing. Example: gain 200 with contrast
        // 0 and GainDelta 70 gives 270, which is capped at 255.
        if (iSyncMode == 0) {
            //根据对比度变化
            int gain = ModuleletCallFuns.getParameterIntValue("Gain");
            int contrast = ModuleletCallFuns.getParameterIntValue("ContrastOfB");
            int iValue;
            if (contrast == 0) {
                iValue = ModuleletCallFuns.getParameterIntValue("GainDelta");
                gain += iValue;
            } else if (2 == contrast) {
                iValue = ModuleletCallFuns.getParameterIntValue("GainDelta1");
                gain += iValue;
            }

            if (gain > 255) {
                gain = 255 ;
            }
            // Only the control-table copy gets the offset; the Gain parameter keeps the blended
            // value that resetBGainByAIO stored.
            ModuleletCallFuns.setControlTableValue("Gain", gain);
        }

        // BTgcGain is restored to its default last, after every gain in the switch has been
        // written.
        resetPresetValue("BTgcGain");
    }

    /**
     * Sets all eight TGC sliders to 0x80 (128), then asks the configure stub to reload the B-line
     * image parameters. The stub call comes after the eight writes so that it sees the new values.
     */
    private void resetTGCByAIO() {
        ModuleletCallFuns.setParameterValue("TGC1", 0x80);
        ModuleletCallFuns.setParameterValue("TGC2", 0x80);
        ModuleletCallFuns.setParameterValue("TGC3", 0x80);
        ModuleletCallFuns.setParameterValue("TGC4", 0x80);
        ModuleletCallFuns.setParameterValue("TGC5", 0x80);
        ModuleletCallFuns.setParameterValue("TGC6", 0x80);
        ModuleletCallFuns.setParameterValue("TGC7", 0x80);
        ModuleletCallFuns.setParameterValue("TGC8", 0x80);

        MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_BLINE_IMAGE_PARAMETERS, null);
    }

    /**
     * Only B mode (SyncMode 0) resets DynamicRange. The value comes from the current beamformer
     * parameter set, not from the control-table default that resetPresetValue uses.
     */
    private void resetDynamicRangeByAIO() {
        int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        if (iSyncMode == 0) {
            BFParameter bfParameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getCurrentParameter("DynamicRange");
            ModuleletCallFuns.setParameterValue("DynamicRange", bfParameter.getIntValue());

            // setDynDBRate runs after the new DynamicRange is stored so the derived dB rate is
            // recomputed from it. setDynamicRange, setFreqValue and both preset restores pair the
            // two calls the same way.
            ControlStub.ControlStubInterface().getDynamicRangeParas().setDynDBRate();
        }
    }

    /**
     * FrameAvg uses the same fallback as every resetPresetValue caller: the control-table default
     * first, then the preset.
     */
    private void resetFrameAverageByAIO() {
        resetPresetValue("FrameAvg");
    }

    /**
     * Puts SteeringAngle back to its default in three ordered steps. It picks the default, runs
     * setSteeringAngle so the dependent dynamic data is sent, and then writes the control key only
     * if it differs from the table.
     */
    private void resetSteeringAngle() {
        //1、计算角度值
        int defaultValue = ModuleletCallFuns.getControlTableDefaultValue("SteeringAngle");
        //系统没有默认值，则使用预设值的默认值
        if (defaultValue == -65535) {
            PresetParameters presetParameters = ModuleletCallFuns.getCurrentPresetParameters();
            if (presetParameters.contains("SteeringAngle")) {
                NSNumber nsNumber = (NSNumber) presetParameters.value("SteeringAngle");
                defaultValue = nsNumber.intValue();
            }
        }
        // A new NSDictionary is built because setSteeringAngle expects the same shape as an
        // outside request: "target" holds the parameter name and "Value" holds the index.
        NSDictionary parameter = new NSDictionary();
        parameter.put("target", "SteeringAngle");
        parameter.put("Value", defaultValue);

        //2、处理角度变化触发的连带操作
        setSteeringAngle(parameter);

        //3、发送角度值
        setControlForFreq("SteeringAngle",  defaultValue);
    }

    /**
     * Resets beamforming parameters that depend on the mode. Color mode (1) restores SampleRateDop
     * and the steering angle. Doppler modes (2, 3) restore BaseLine, DSampleRateDop and
     * WallFilterDop. Any other mode changes nothing.
     */
    private void resetBeamFormByAIO() {
        int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        switch (iSyncMode) {
            case 1: {
                resetPresetValue("SampleRateDop");
                resetSteeringAngle();
            }
            break;
            case 2:
            case 3: {
                ModuleletCallFuns.getParameterBoolValue("CWEn");
                resetPresetValue("BaseLine");
                resetPresetValue("DSampleRateDop");
                resetPresetValue("WallFilterDop");
            }
            break;
        }
    }

    /**
     * Reads "Value" as an int by parsing its text form, so a string "3" gives 3. A missing key
     * yields -1. Text that is not an integer, such as "2.5", throws NumberFormatException to the
     * caller.
     */
    private int changeIntValue(NSDictionary parameter) {
        if (!parameter.containsKey("Value"))
            return -1;
        return Integer.parseInt(parameter.get("Value").toString());
    }

    /**
     * Float counterpart of changeIntValue: a missing "Value" yields -1, otherwise its text is
     * parsed, so "20.5" gives 20.5f.
     */
    private float changeFloatValue(NSDictionary parameter) {
        if (!parameter.containsKey("Value"))
            return -1;
        return Float.parseFloat(parameter.get("Value").toString());
    }

    /**
     * Reads "Value" as a boolean in three ways. Text matching baseDefine.PatternNumber is parsed
     * as an int and only 1 counts as true, so "2" is false. The words "true" and "false" are
     * parsed directly. Anything else is cast to NSNumber and its boolValue decides. A missing key
     * is false, and an object of another type under "Value" fails the cast.
     */
    private boolean changeBoovleValue(NSDictionary parameter) {
        if (!parameter.containsKey("Value"))
            return false;

        String changeFlag = parameter.get("Value").toString();
        boolean isChanged;
        if (baseDefine.PatternNumber.matcher(changeFlag).matches()){
            isChanged = Integer.parseInt(changeFlag) == 1;
        } else {
            isChanged = changeFlag.contentEquals("false") || changeFlag.contentEquals("true") ? Boolean.parseBoolean(changeFlag) : ((NSNumber) parameter.get("Value")).boolValue();
        }
        return isChanged;
    }

    /**
     * Fits a requested colour ROI into the current image and stores it. The depth span is clipped
     * to the probe depth and the line span to StartLine..StopLine. The line range is then aligned,
     * to a multiple of 4 with ColorLineDensity or to even lines without it, and the depth is
     * converted to B rows for the borders. Only Color mode (1) and mode 3 do this; any other mode
     * returns false without writing.
     */
    private boolean resetROIValue(int RoiMidLine, int RoiHalfLines, double RoiMidDepthMM, double RoiHalfDepthMM, double RealPixelSizeMMWithoutZoom) {
        int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        if (1 != iSyncMode && 3 != iSyncMode) {
            return false;
        }
        int minLineIndex = ModuleletCallFuns.getParameterIntValue("StartLine");
        int maxLineIndex = ModuleletCallFuns.getParameterIntValue("StopLine");
        int spread = (maxLineIndex - minLineIndex) / 2;

        // 使用探头深度CM乘以10得到ROI的最大深度范围
        double depthRangeMM = probeDepthCM() * 10;
        // 如果指定的RoiHalfDepthMM超出最大深度范围的一半，则将RoiHalfDepthMM设置为一半的最大深度范围
        if (depthRangeMM / 2 < RoiHalfDepthMM) {
            // depthRangeMM is the probe depth in mm from probeDepthCM, which also rewrites
            // DepthMM. A half depth larger than half that range is cut to half of it: a 40 mm
            // range limits RoiHalfDepthMM to 20.
            RoiHalfDepthMM = depthRangeMM / 2;
        }

        // 如果指定的RoiMidDepthMM经过RoiHalfDepthMM的扩展后超出最大深度范围，则向后调整RoiMidDepthMM
        if (RoiMidDepthMM + RoiHalfDepthMM >= depthRangeMM) {
            // A box that would reach the bottom is moved up so its lower edge sits 1 mm inside the
            // range: range 40, half 20 and mid 30 give a new mid of 40 - 20 - 1 = 19.
            RoiMidDepthMM = depthRangeMM - RoiHalfDepthMM - 1.0d;
        }
        //指定的rio线数扩展后超出开始线，则向前调整
        if (RoiMidLine - RoiHalfLines < minLineIndex) {
            // Moves the centre right so the left edge lands on StartLine: StartLine 0, half 10 and
            // mid 5 give mid 10. This check runs before the right-edge check, so when the span is
            // wider than the image the right-edge shift decides the result.
            RoiMidLine = RoiHalfLines + minLineIndex;
        }
        //指定的rio线数扩展后超出结束线，则向后调整
        if (RoiMidLine + RoiHalfLines > maxLineIndex) {
            // Moves the centre left so the right edge lands on StopLine: StopLine 127, half 10 and
            // mid 120 give mid 117.
            RoiMidLine = maxLineIndex - RoiHalfLines;
        }

        // CalcROIValues gets the ROI's first and last line and the CQYZ value. Its start and stop
        // colour lines then take the place of the line limits below.
        CalcROIValues calcROIValues = new CalcROIValues(RoiMidLine - RoiHalfLines, RoiMidLine + RoiHalfLines);
        int iParameterIntValue = ModuleletCallFuns.getParameterIntValue("CQYZ");
        calcROIValues.setBitSize(iParameterIntValue);
        //Z方向对应行数
        int iROIStartLineColor = calcROIValues.getStartColorLine();
        int iROIStopLineColor = calcROIValues.getStopLColorine();
        boolean ColorLineDensity = ModuleletCallFuns.getParameterBoolValue("ColorLineDensity");
        // With ColorLineDensity the colour line limits snap to a multiple of 4. A remainder of 3
        // rounds up and a remainder of 0 to 2 rounds down, so 13 becomes 12, 14 becomes 12 and 15
        // becomes 16.
        if (ColorLineDensity) {
            int iSET = iROIStartLineColor % 4;
            if (iSET > 2) {
                iROIStartLineColor += 4 - iSET;
            } else {
                iROIStartLineColor -= iSET;
            }
            iSET = iROIStopLineColor % 4;
            if (iSET > 2) {
                iROIStopLineColor += (4 - iSET);
            } else {
                iROIStopLineColor -= iSET;
            }
            // A start of 0 or a stop above 252 is not used; the StartLine or StopLine limit read
            // earlier stays in place.
            if (iROIStartLineColor != 0)
                minLineIndex = iROIStartLineColor;
            if (iROIStopLineColor <= 252)
                maxLineIndex = iROIStopLineColor;
        } else {
            //返回的起始值可能为负
            if (iROIStartLineColor >= minLineIndex)
                minLineIndex = iROIStartLineColor;
            // Without ColorLineDensity the colour limits can only narrow the range, never widen
            // it. The start is then rounded up to an even line and the stop rounded down, so
            // 7..121 becomes 8..120.
            if (iROIStopLineColor <= maxLineIndex)
                maxLineIndex = iROIStopLineColor;

            int iSET = minLineIndex % 2;
            minLineIndex += iSET;
            iSET = maxLineIndex % 2;
            maxLineIndex -= iSET;
        }
        //深度对应的行数
        int iROIStartLineB = (int) ((RoiMidDepthMM - RoiHalfDepthMM) / RealPixelSizeMMWithoutZoom / 2);
        // Depth in mm becomes B rows by dividing by the unzoomed pixel size and then by 2: mid 20,
        // half 10 and pixel size 0.1 give rows 50 and 150. The int casts truncate toward zero.
        int iROIStopLineB = (int) ((RoiMidDepthMM + RoiHalfDepthMM) / RealPixelSizeMMWithoutZoom / 2);

        // The stored centre and half-width are rebuilt from the aligned limits, so they can differ
        // from the request: limits 8..120 give half 56 and centre 64.
        RoiHalfLines = (maxLineIndex - minLineIndex) / 2;
        ModuleletCallFuns.setParameterValue("RoiMidLine", minLineIndex + RoiHalfLines);
        ModuleletCallFuns.setParameterValue("RoiHalfLines", RoiHalfLines);
        ModuleletCallFuns.setParameterValue("RoiMidDepthMM", RoiMidDepthMM);
        ModuleletCallFuns.setParameterValue("RoiHalfDepthMM", RoiHalfDepthMM);
        // Mode 3 halves the border rows once more, so rows 50 and 150 are stored as 25 and 75;
        // Color mode stores them as computed.
        if (iSyncMode == 3) {
            ModuleletCallFuns.setParameterValue("TopBorderColor", iROIStartLineB / 2);
            ModuleletCallFuns.setParameterValue("BottomBorderColor", iROIStopLineB / 2);
        } else {
            ModuleletCallFuns.setParameterValue("TopBorderColor", iROIStartLineB);
            ModuleletCallFuns.setParameterValue("BottomBorderColor", iROIStopLineB);
        }
        ModuleletCallFuns.setParameterValue("StartLineColor", minLineIndex);
        ModuleletCallFuns.setParameterValue("StopLineColor", maxLineIndex);

        return true;
    }

    /**
     * Re-fits the stored ROI to the current depth. It reads the ROI, shrinks it if it runs past
     * the probe depth, and passes it to the fitting overload above.
     */
    private void resetROIValue()
    {
        int RoiMidLine = ModuleletCallFuns.getParameterIntValue("RoiMidLine");
        int RoiHalfLines = ModuleletCallFuns.getParameterIntValue("RoiHalfLines");
        double RoiMidDepthMM = ModuleletCallFuns.getParameterDoubleValue("RoiMidDepthMM");
        double RoiHalfDepthMM = ModuleletCallFuns.getParameterDoubleValue("RoiHalfDepthMM");
        double RealPixelSizeMMWithoutZoom = ModuleletCallFuns.getImageParameterDoubleValue("getRealPixelSizeMMWithoutZoom");

        // getmProbeDepthCM is in cm, so multiplying by 10 gives mm even though the local variable
        // keeps the CM name.
        double mProbeDepthCM = ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM() * 10;
        if (RoiMidDepthMM + RoiHalfDepthMM > mProbeDepthCM) {
            // A centre past the depth moves to the middle with a quarter-depth half: with depth
            // 40, mid 50 becomes 20 with half 10. A centre inside the depth keeps its place and
            // only the half depth shrinks to (depth - mid) / 2: depth 40, mid 30 and half 20 give
            // half 5.
            if (RoiMidDepthMM > mProbeDepthCM)
                RoiHalfDepthMM = (RoiMidDepthMM = mProbeDepthCM / 2) / 2;
            else {
                RoiHalfDepthMM = (mProbeDepthCM - RoiMidDepthMM) / 2;
            }
        }
        resetROIValue(RoiMidLine, RoiHalfLines, RoiMidDepthMM, RoiHalfDepthMM, RealPixelSizeMMWithoutZoom);
    }

    /**
     * Highest focus index allowed for a depth in cm. The depth is doubled when the Deep parameter
     * is on, then floored, then reduced by one, so 4 cm gives 3, or 7 with Deep on. setFocusPosB
     * and setFocusPosC clamp to this after their own 0..15 clamp.
     */
    private int maxFocusPos(double mProbeDepthCM) {
        int iMax = 0;
        BFParameter deep = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Deep");
        //深度BMode下的
        if (deep.getBoobleValue()) {
            iMax = (int) Math.floor(mProbeDepthCM * 2);
        } else {
            iMax = (int) Math.floor(mProbeDepthCM);
        }
        iMax--;
        return iMax;
    }

    /**
     * Reloads the control table for the current mode and then resends that mode's dynamic data.
     * The table update comes first so the resend uses the new mode's values.
     */
    private void resetBeamformValueToControlTable(int iChangeMode) {
        ModuleletCallFuns.updateControlTableForMode();
        ModuleletCallFuns.reSendDynDataForChangedMode(iChangeMode);
    }

    /**
     * Computes the image depth from CQYZ and ScanWidth, stores it as DepthMM as a side effect, and
     * returns it in cm. In modes 2, 3 and 4 CQYZ is stored doubled, so it is halved first. Stored
     * 128 becomes 64, and with ScanWidth 512 that gives 64 * 0.0048125 * 512 = 157.696 mm,
     * returned as about 15.77 cm.
     */
    private double probeDepthCM() {
        int CQYZ = ModuleletCallFuns.getParameterIntValue("CQYZ");
        int SyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        if ((2 == SyncMode) || (3 == SyncMode) || (4 == SyncMode)) {
            CQYZ = CQYZ / 2;
        }
        double DepthMM = CQYZ * 0.0048125 * ModuleletCallFuns.getParameterIntValue("ScanWidth");
        ModuleletCallFuns.setParameterValue("DepthMM", DepthMM);
        return DepthMM / 10;
    }
    /**
     * Dispatcher for get and set requests. "target" must be non-empty, at least four characters
     * long (such as "setGain") and the name of a public method. If any check fails, false is
     * reported through setResult and nothing is called.
     */
    @Override
    protected boolean sendRequestToStubAPI(Object parameter) {
        boolean bResult = false;
        NSDictionary dicParametet = (NSDictionary) parameter;
        if (!dicParametet.containsKey("target") || dicParametet.get("target").toString().isEmpty()) {
            setResult(dicParametet, bResult);
            return bResult;
        }

        if (dicParametet.get("target").toString().length() < 4) {
            setResult(dicParametet, bResult);
            return bResult;
        }
        String methodName = dicParametet.get("target").toString();

        if (methodMap == null) {
            methodMap = new HashMap<>();
            for (Method m : this.getClass().getMethods()) {
                methodMap.put(m.getName(), m);
            }
        }

        // The lookup needs the exact method name, case included.
        Method method = methodMap.get(methodName);
        if (method == null) {
            setResult(dicParametet, bResult);
            return bResult;
        }
        try {
            // The handler receives "target" with its first three characters removed, so "setTGC1"
            // arrives as "TGC1", the parameter name ModuleletCallFuns works with. Names without a
            // get or set prefix lose three characters too, so resetUserPreset sees "etUserPreset".
            // Several handlers overwrite "target" again with a more specific name.
            String parameterName = methodName.substring(3);
            ((NSDictionary) parameter).put("target", parameterName);
            // If the handler throws, or access is refused, the stack trace is printed and bResult
            // stays false. The returned object is cast to Boolean, which is the return type of the
            // public handlers in this class.
            Object o = method.invoke(this, parameter);
            bResult = (Boolean) o;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // "target" is set back to the full method name before setResult, so the caller sees the
        // name it sent even when the handler rewrote it.
        dicParametet.put("target", methodName);
        setResult(dicParametet, bResult);
        return bResult;
    }

    /**
     * Events only check that "target" is present and non-empty. A valid event returns true without
     * calling any handler.
     */
    @Override
    protected boolean eventToStubAPI(Object parameter) {
        boolean bResult = true;
        NSDictionary dicParametet = (NSDictionary) parameter;
        if (!dicParametet.containsKey("target") || dicParametet.get("target").toString().isEmpty()) {
            setResult(dicParametet, false);
            return false;
        }

        return bResult;
    }

    /**
     * Plain getters like this one pass the request, with "target" already stripped by the
     * dispatcher, to ModuleletCallFuns.getParameterValue and return that call's result.
     */
    public boolean getIsBiopsyVisible(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Stores the value only; unlike most setters it does not push the control table.
     */
    public boolean setIsBiopsyVisible(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getNeedleMode(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Sends the needle-mode steering blocks. The needle angle, looked up in
     * ParameterDefine.NeedleAnglesValues, and the B steering index choose entries in three
     * dynamic-data tables. When BSteeringScan is not 20, the index is its distance from the middle
     * of its range. At 20, the value setNeedleMode forces, CPDSteer is used instead.
     */
    private void sendNeedleBlockData() {
        int iNedleAngleIndex = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("NeedleAngleIndex").getIntValue();
        int iAngle = ParameterDefine.NeedleAnglesValues[iNedleAngleIndex];
        BFParameter bbfParameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("BSteeringScan");
        int iBSteeringScanIndex = 0;
        if (bbfParameter.getIntValue() != 20) {
            // Example: BSteeringScan 15 with a maximum of 40 gives |15 - 20| = 5.
            iBSteeringScanIndex = (bbfParameter.getIntValue() - bbfParameter.getMaxValue() / 2);
            if (iBSteeringScanIndex < 0)
                iBSteeringScanIndex = -iBSteeringScanIndex;
        } else
            iBSteeringScanIndex = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CPDSteer").getIntValue();
        int angle = iBSteeringScanIndex;

        int t = iAngle;
        if (iAngle < 0)
            t = -iAngle;

        // The CPDSteer data goes out first with the steering index; the fixed point list is passed
        // as it is.
        ModuleletCallFuns.callNeedleDynData("CPDSteer", new int[]{44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 0x3a}, new int[]{angle});
        // Each steering index owns a block of 8 entries in NeedleSteer56. Slots 2 and 6 come from
        // the needle angle instead, at offsets 3 and 7 for negative angles and 1 and 5 for
        // positive ones. Steering index 1 with needle angle -2 sends {8, 9, 19, 11, 12, 13, 23,
        // 15}; with +2 it sends {8, 9, 17, 11, 12, 13, 21, 15}.
        int startIndex = 8 * angle;
        int index;
        int index2;
        if (iAngle < 0) {
            index = (8 * t + 3);
            index2 = (8 * t + 7);
        } else {
            index = (8 * t + 1);
            index2 = (8 * t + 5);
        }
        ModuleletCallFuns.callNeedleDynData("NeedleSteer56", null, new int[]{startIndex, startIndex + 1, index, startIndex + 3, startIndex + 4, startIndex + 5, index2, startIndex + 7});
        // NeedleSteer60 uses two entries per step, and negative angles start at 62: angle -2 gives
        // 66 and angle +2 gives 4. The pair sent is that index plus 1 and 62 + 2 * steering + 1,
        // for example {67, 65} for angle -2 with steering 1.
        if (iAngle < 0) {
            index = 2 * t + 62;
        } else {
            index = 2 * iAngle;
        }

        ModuleletCallFuns.callNeedleDynData("NeedleSteer60", null, new int[]{index + 1, 62 + 2 * angle + 1});
    }

    /**
     * Turning needle mode on forces BSteeringScan to 20, so sendNeedleBlockData reads CPDSteer,
     * and then sends the needle blocks. Turning it off resends the normal dynamic data for the
     * current SyncMode. The buffer is cleared in both cases.
     */
    public boolean setNeedleMode(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ModuleletCallFuns.callControlTable(dicParametet);
            // The state is read back from the beamformer parameters after the store, so it
            // reflects the stored value rather than the raw request.
            boolean isNeedleMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("NeedleMode").getBoobleValue();
            if (isNeedleMode) {
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("BSteeringScan", 20);
                sendNeedleBlockData();
                MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
            } else {
                ModuleletCallFuns.reSendDynDataForChangedMode(ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue());
                MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
            }
        }
        return result;
    }

    public boolean getNeedleAngleIndex(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * A new needle angle first recomputes the needle parameters, then pushes the table and the
     * steering blocks that depend on the angle, and finally clears the image buffer.
     */
    public boolean setNeedleAngleIndex(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ControlStub.ControlStubInterface().getNeedleParameters().setNeedleParameters();
            NSDictionary dicParametet = (NSDictionary) parameter;
            ModuleletCallFuns.callControlTable(dicParametet);
            sendNeedleBlockData();
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }

    public boolean getNeedleGain(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * The needle gain is pushed to the control table only after a successful store.
     */
    public boolean setNeedleGain(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getSpectralInvert(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setSpectralInvert(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }

    public boolean getColorInvertState(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setColorInvertState(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }

    public boolean getReceiveBeamDevEleNum(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setReceiveBeamDevEleNum(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getTrapezoidalCPDSteer(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * A true value disables manual BSteeringScan and false enables it again. The steer itself is
     * applied now only when TrapezoidalMode is on; otherwise setTrapezoidalMode applies it when
     * the mode is switched.
     */
    public boolean setTrapezoidalCPDSteer(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;

            boolean needAdjustment = changeBoovleValue(dicParametet);
            if (needAdjustment) {
                ModuleletCallFuns.setBFParameterEnableValue("BSteeringScan", false);
            } else {
                ModuleletCallFuns.setBFParameterEnableValue("BSteeringScan", true);
            }

            BFParameter traModeParmeter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("TrapezoidalMode");
            if (traModeParmeter.getBoobleValue()) {
                // The raw "Value" text is parsed and passed as the steering amount to
                // onTrapezoidalCPDSteer.
                onTrapezoidalCPDSteer(Integer.parseInt(dicParametet.objectForKey("Value").toString()));
            }
        }
        return result;
    }

    /**
     * When the read succeeds and probe info exists, the probe's THI frequency list is added under
     * "List". The B, needle, colour and Doppler getters all do this; only getFreqIndex uses the
     * other list.
     */
    public boolean getFreqIndexB(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();
            if (probeStruct != null) {
                dicParametet.put("List", (NSArray) probeStruct.getFreqsOnThi());
            }
        }
        return result;
    }

    public boolean getFreqIndexSNeedle(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();
            if (probeStruct != null) {
                dicParametet.put("List", (NSArray) probeStruct.getFreqsOnThi());
            }
        }
        return result;
    }

    public boolean getFreqIndexColor(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();
            if (probeStruct != null) {
                dicParametet.put("List", (NSArray) probeStruct.getFreqsOnThi());
            }
        }
        return result;
    }

    public boolean getFreqIndexDop(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();
            if (probeStruct != null) {
                dicParametet.put("List", (NSArray) probeStruct.getFreqsOnThi());
            }
        }
        return result;
    }


    public boolean getFreqIndex(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();
            if (probeStruct != null) {
                // Unlike the per-mode getters, this one lists getFreqs rather than getFreqsOnThi.
                dicParametet.put("List", (NSArray) probeStruct.getFreqs());
            }
        }
        return result;
    }

    /**
     * Takes a snapshot of the live beamformer values that a frequency change can reset, so
     * setFreqIndex can replay them afterwards. getParameter is used, so these are current values,
     * not preset defaults. CQYZ is taken as stored, which means doubled in modes 2, 3 and 4.
     */
    private UserPresetValueDef getUserPresetValue() {

        UserPresetValueDef userPresetValueDef = new UserPresetValueDef();
        BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();

        userPresetValueDef.setCQYZ(beamFormerParameters.getParameter("CQYZ").getIntValue());
        userPresetValueDef.setBaseLine(beamFormerParameters.getParameter("BaseLine").getIntValue());
        userPresetValueDef.setSteeringAngles(beamFormerParameters.getParameter("SteeringAngle").getIntValue());
        userPresetValueDef.setBGain(beamFormerParameters.getParameter("Gain").getIntValue());
        userPresetValueDef.setContrastOfB(beamFormerParameters.getParameter("ContrastOfB").getIntValue());
        userPresetValueDef.setCGain(beamFormerParameters.getParameter("GainColor").getIntValue());
        userPresetValueDef.setSNeedleGain(beamFormerParameters.getParameter("GainSNeedle").getIntValue());
        userPresetValueDef.setSampleVolume(beamFormerParameters.getParameter("SampleVolume").getIntValue());
        userPresetValueDef.setDSampleRateDop(beamFormerParameters.getParameter("DSampleRateDop").getIntValue());
        userPresetValueDef.setSampleRateDop(beamFormerParameters.getParameter("SampleRateDop").getIntValue());
        userPresetValueDef.setSampleRateDopSNeedle(beamFormerParameters.getParameter("SampleRateDopSNeedle").getIntValue());
        userPresetValueDef.setDopplerTheta(beamFormerParameters.getParameter("DopplerTheta").getIntValue());
        userPresetValueDef.setMScanLine(beamFormerParameters.getParameter("MScanLine").getIntValue());
        userPresetValueDef.setMGain(beamFormerParameters.getParameter("MGain").getIntValue());
        userPresetValueDef.setDGain(beamFormerParameters.getParameter("GainDop").getIntValue());
        userPresetValueDef.setDScanLine(beamFormerParameters.getParameter("DScanLine").getIntValue());
        userPresetValueDef.setRoiMidLine(beamFormerParameters.getParameter("RoiMidLine").getIntValue());
        userPresetValueDef.setRoiHalfLines(beamFormerParameters.getParameter("RoiHalfLines").getIntValue());
        userPresetValueDef.setRoiMidDepthMM(beamFormerParameters.getParameter("RoiMidDepthMM").getDoubleValue());
        userPresetValueDef.setRoiHalfDepthMM(beamFormerParameters.getParameter("RoiHalfDepthMM").getDoubleValue());
        userPresetValueDef.setDopplerStartDepthMM(beamFormerParameters.getParameter("DopplerStartDepthMM").getDoubleValue());
        userPresetValueDef.setBFocus(beamFormerParameters.getParameter("FocusPosB").getIntValue());
        userPresetValueDef.setCFocus(beamFormerParameters.getParameter("FocusPosC").getIntValue());
        userPresetValueDef.setMVelocity(beamFormerParameters.getParameter("MVelocity").getIntValue());
        userPresetValueDef.setDVelocity(beamFormerParameters.getParameter("DVelocity").getIntValue());
        userPresetValueDef.setTGC1(beamFormerParameters.getParameter("TGC1").getIntValue());
        userPresetValueDef.setTGC2(beamFormerParameters.getParameter("TGC2").getIntValue());
        userPresetValueDef.setTGC3(beamFormerParameters.getParameter("TGC3").getIntValue());
        userPresetValueDef.setTGC4(beamFormerParameters.getParameter("TGC4").getIntValue());
        userPresetValueDef.setTGC5(beamFormerParameters.getParameter("TGC5").getIntValue());
        userPresetValueDef.setTGC6(beamFormerParameters.getParameter("TGC6").getIntValue());
        userPresetValueDef.setTGC7(beamFormerParameters.getParameter("TGC7").getIntValue());
        userPresetValueDef.setTGC8(beamFormerParameters.getParameter("TGC8").getIntValue());

        // Booleans stay booleans in the snapshot. SpectralInvert is kept under the PWUpDownFlip
        // name and FrequencyCompounding under SRA.
        userPresetValueDef.setNeedleMode(beamFormerParameters.getParameter("NeedleMode").getBoobleValue());
        userPresetValueDef.setNeedleAngleIndex(beamFormerParameters.getParameter("NeedleAngleIndex").getIntValue());
        userPresetValueDef.setNeedleGain(beamFormerParameters.getParameter("NeedleGain").getIntValue());

        userPresetValueDef.setPWUpDownFlip(beamFormerParameters.getParameter("SpectralInvert").getBoobleValue());
        userPresetValueDef.setColorInvertState(beamFormerParameters.getParameter("ColorInvertState").getBoobleValue());

        userPresetValueDef.setLeft(beamFormerParameters.getParameter("Left").getBoobleValue());
        userPresetValueDef.setUp(beamFormerParameters.getParameter("Up").getBoobleValue());
        userPresetValueDef.setDynamicRange(beamFormerParameters.getParameter("DynamicRange").getIntValue());
        userPresetValueDef.setFrameAverage(beamFormerParameters.getParameter("FrameAvg").getIntValue());


        userPresetValueDef.setHighDensity(beamFormerParameters.getParameter("HighDensity").getBoobleValue());
        userPresetValueDef.setColorLineDensity(beamFormerParameters.getParameter("ColorLineDensity").getBoobleValue());
        userPresetValueDef.setSRA(beamFormerParameters.getParameter("FrequencyCompounding").getBoobleValue());
        userPresetValueDef.setCompound(beamFormerParameters.getParameter("Compound").getIntValue());

        return userPresetValueDef;
    }

    /**
     * Writes a control key only when the new value differs from the control table, so replaying an
     * unchanged value sends nothing.
     */
    private void setControlForFreq(String parameterName, int iValue) {
        if (iValue != ModuleletCallFuns.getControlTableValue(parameterName)) {
            ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(parameterName, iValue);
        }
    }

    /**
     * Replays a getUserPresetValue snapshot after the tables were reloaded for a new frequency.
     * Values with side effects go through their setters (steering angle, contrast, sample volume,
     * scan lines, ROI, Doppler gate, velocity). Plain values are written to the parameter and then
     * to the table through setControlForFreq. One dictionary is reused, with "target" and "Value"
     * overwritten at each step.
     */
    private void setFreqValue(UserPresetValueDef userPresetValueDef) {
        int iValue = 0;
        NSDictionary parameter = new NSDictionary();
        // UserControlName true is set once and travels with every request built from this
        // dictionary.
        parameter.put("UserControlName", true);

        parameter.put("target", "CQYZ");
        parameter.put("Value", userPresetValueDef.getCQYZ());
        int changeIndex = ModuleletCallFuns.getParameterIntValue("SyncMode");
        int iCQYZ = userPresetValueDef.getCQYZ();
        // In modes 2, 3 and 4 the stored CQYZ is twice the shown value. The snapshot already holds
        // the stored value, so the parameter receives it as is and the MDF lookup uses iCQYZ / 2.
        if ((2 == changeIndex) || (3 == changeIndex)
                || (4 == changeIndex)) {
            iCQYZ = iCQYZ / 2;
        }
        // The stored CQYZ from the snapshot, doubled in modes 2 to 4, goes back unchanged; only
        // the MDF lookup below uses the halved iCQYZ.
        ModuleletCallFuns.setParameterValue(parameter);

        // Each coefficient is parsed from its text form; an entry that is not an integer throws
        // NumberFormatException.
        Object[] mdfcoef = ModuleletCallFuns.getImageParameterValues("getMdfcoef");
        iValue = 0;
        int[] mdfc = new int[mdfcoef.length];
        for (Object o : mdfcoef)
            mdfc[iValue++] = Integer.parseInt(o.toString());
        // Counts above 64 are compressed to 64 + (n - 64) / 2 before the lookup, and entries are
        // read as gain/shift pairs. CQYZ 64 reads entries 126 and 127 and sends filter index 63.
        // CQYZ 100 becomes 82, reads entries 162 and 163 and sends 81.
        if (iCQYZ > 64)
            iCQYZ = 64 + (iCQYZ - 64) / 2;
        int iCount = iCQYZ * 2;
        ModuleletCallFuns.setParameterValue("MDFGain", mdfc[iCount - 2]);
        ModuleletCallFuns.setParameterValue("MDFShift", mdfc[iCount - 1]);
        ModuleletCallFuns.callDynData("MDFFilter", iCQYZ - 1);
        setControlForFreq("CQYZ", userPresetValueDef.getCQYZ());
        // CQYZ is reported as changed only after the parameter, the MDF values and the control key
        // all hold the new value.
        ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged("CQYZ");

        //恢复TGC
        ModuleletCallFuns.setParameterValue("TGC1", userPresetValueDef.getTGC1());
        ModuleletCallFuns.setParameterValue("TGC2", userPresetValueDef.getTGC2());
        ModuleletCallFuns.setParameterValue("TGC3", userPresetValueDef.getTGC3());
        ModuleletCallFuns.setParameterValue("TGC4", userPresetValueDef.getTGC4());
        ModuleletCallFuns.setParameterValue("TGC5", userPresetValueDef.getTGC5());
        ModuleletCallFuns.setParameterValue("TGC6", userPresetValueDef.getTGC6());
        ModuleletCallFuns.setParameterValue("TGC7", userPresetValueDef.getTGC7());
        ModuleletCallFuns.setParameterValue("TGC8", userPresetValueDef.getTGC8());

        // BaseLine is written directly rather than through setBaseLine, so this step does not
        // clear the buffer.
        ModuleletCallFuns.setParameterValue("BaseLine", userPresetValueDef.getBaseLine());
        setControlForFreq("BaseLine", userPresetValueDef.getBaseLine());

        //恢复角度
        parameter.put("target", "SteeringAngle");
        parameter.put("Value", userPresetValueDef.getSteeringAngles());
        // setSteeringAngle sends the angle's dynamic data; the control key is then written only if
        // it changed.
        setSteeringAngle(parameter);
        setControlForFreq("SteeringAngle",  userPresetValueDef.getSteeringAngles());

        //恢复对比度
        parameter.put("target", "ContrastOfB");
        parameter.put("Value", userPresetValueDef.getContrastOfB());
        // setContrastOfB recomputes the control-table Gain and DynamicRange offsets from the
        // current Gain, which at this point has not yet been restored from the snapshot; that
        // happens further down.
        setContrastOfB(parameter);

        parameter.put("target", "SampleVolume");
        parameter.put("Value", userPresetValueDef.getSampleVolume());
        setSampleVolume(parameter);
        setControlForFreq("SampleVolume", userPresetValueDef.getSampleVolume());

        ModuleletCallFuns.setParameterValue("DSampleRateDop", userPresetValueDef.getDSampleRateDop());
        setControlForFreq("DSampleRateDop",userPresetValueDef.getDSampleRateDop());

        ModuleletCallFuns.setParameterValue("SampleRateDop", userPresetValueDef.getSampleRateDop());
        setControlForFreq("SampleRateDop",userPresetValueDef.getSampleRateDop());

        ModuleletCallFuns.setParameterValue("SampleRateDopSNeedle", userPresetValueDef.getSampleRateDopSNeedle());
        setControlForFreq("SampleRateDopSNeedle",userPresetValueDef.getSampleRateDopSNeedle());

        parameter.put("target", "DopplerTheta");
        parameter.put("Value", userPresetValueDef.getDopplerTheta());
        setDopplerTheta(parameter);
        setControlForFreq("DopplerTheta",userPresetValueDef.getDopplerTheta());

        parameter.put("target", "MScanLine");
        parameter.put("Value", userPresetValueDef.getMScanLine());
        setMScanLine(parameter);
        setControlForFreq("MScanLine",userPresetValueDef.getMScanLine());

        ModuleletCallFuns.setParameterValue("Gain", userPresetValueDef.getBGain());
        setControlForFreq("Gain",userPresetValueDef.getBGain());

        ModuleletCallFuns.setParameterValue("GainColor", userPresetValueDef.getCGain());
        setControlForFreq("GainColor",userPresetValueDef.getCGain());

        ModuleletCallFuns.setParameterValue("GainSNeedle", userPresetValueDef.getSNeedleGain());
        setControlForFreq("GainSNeedle",userPresetValueDef.getSNeedleGain());

        ModuleletCallFuns.setParameterValue("MGain", userPresetValueDef.getMGain());
        setControlForFreq("MGain",userPresetValueDef.getMGain());

        ModuleletCallFuns.setParameterValue("GainDop", userPresetValueDef.getDGain());
        setControlForFreq("GainDop",userPresetValueDef.getDGain());

        parameter.put("target", "DScanLine");
        parameter.put("Value", userPresetValueDef.getDScanLine());
        setDScanLine(parameter);
        setControlForFreq("DScanLine",userPresetValueDef.getDScanLine());

        parameter.put("target", "setColorROI");
        parameter.put("RoiMidLine", userPresetValueDef.getRoiMidLine());
        parameter.put("RoiHalfLines", userPresetValueDef.getRoiHalfLines());
        parameter.put("RoiMidDepthMM", userPresetValueDef.getM_RoiMidDepthMM());
        parameter.put("RoiHalfDepthMM", userPresetValueDef.getM_RoiHalfDepthMM());
        // setColorROI reads all four ROI keys from this shared dictionary.
        setColorROI(parameter);

        parameter.put("target", "DopplerStartDepthMM");
        parameter.put("Value", userPresetValueDef.getM_DopplerStartDepthMM());
        // The Doppler gate is restored after SampleVolume because setDopplerStartDepthMM reads
        // SampleVolume to compute the control-table depth.
        setDopplerStartDepthMM(parameter);

        ModuleletCallFuns.setParameterValue("FocusPosB", userPresetValueDef.getBFocus());
        setControlForFreq("FocusPosB",userPresetValueDef.getBFocus());
        ModuleletCallFuns.setParameterValue("FocusPosC", userPresetValueDef.getCFocus());
        setControlForFreq("FocusPosC",userPresetValueDef.getCFocus());

        parameter.put("target", "DVelocity");
        parameter.put("Value", userPresetValueDef.getDVelocity());
        setDVelocity(parameter);
        setControlForFreq("DVelocity",userPresetValueDef.getDVelocity());

        ModuleletCallFuns.setParameterValue("MVelocity" , userPresetValueDef.getMVelocity());
        setControlForFreq("MVelocity" , userPresetValueDef.getMVelocity());

        ModuleletCallFuns.setParameterValue("DynamicRange", userPresetValueDef.getDynamicRange());

        // DynamicRange is stored directly and its dB rate recomputed, as setDynamicRange does but
        // without its control-table push.
        ControlStub.ControlStubInterface().getDynamicRangeParas().setDynDBRate();


        int iPN = userPresetValueDef.getFrameAverage();
        ModuleletCallFuns.setParameterValue("FrameAvg", iPN);
        setControlForFreq("FrameAvg",iPN);

        // Boolean flags are stored as booleans but sent to the control table as 1 or 0;
        // FrequencyCompounding is stored as the int.
        iPN = userPresetValueDef.getHighDensity() ? 1 : 0;
        ModuleletCallFuns.setParameterValue("HighDensity", iPN == 1);
        setControlForFreq("HighDensity",iPN);

        iPN = userPresetValueDef.getColorLineDensity() ? 1 : 0;
        ModuleletCallFuns.setParameterValue("ColorLineDensity", iPN == 1);
        setControlForFreq("ColorLineDensity",iPN);

        iPN = userPresetValueDef.getSRA() ? 1 : 0;
        ModuleletCallFuns.setParameterValue("FrequencyCompounding", iPN);
        setControlForFreq("FrequencyCompounding",iPN);

        iPN = userPresetValueDef.getCompound();
        ModuleletCallFuns.setParameterValue("Compound", iPN);
        setControlForFreq("Compound",iPN);
        
        // Once every value is restored, the mode's dynamic data is resent and the table pushed
        // once; acoustic power is updated last.
        ControlStub.ControlStubInterface().getControlDataInterface().reSendDynDataForChangedMode();
        ModuleletCallFuns.callControlTable(parameter);

        ModuleletCallFuns.updateAcousticPower();
    }

    /**
     * Changing frequency stores FreqIndex and copies it into the current mode's own index (B,
     * Color, Doppler 2/3 or needle 17). It then takes a snapshot of the user-adjusted values,
     * reloads the tables for the new frequency and replays the snapshot. The snapshot is taken
     * before updateTableForFreqAndChangedMode so that it records the values the reload would
     * otherwise replace.
     */
    public boolean setFreqIndex(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            int changeIndex = ModuleletCallFuns.getParameterIntValue("SyncMode");
            int FreqIndex = changeIntValue((NSDictionary) parameter);
            switch (changeIndex) {
                case 0: {
                    ModuleletCallFuns.setParameterValue("FreqIndexB", FreqIndex);
                    // Only B mode asks the configure stub to update the control table at this
                    // point.
                    MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_UPDATE_CONTROL_TABLE, null);
                    break;
                }
                case 1: {
                    ModuleletCallFuns.setParameterValue("FreqIndexColor", FreqIndex);
                    break;
                }
                case 2:
                case 3: {
                    ModuleletCallFuns.setParameterValue("FreqIndexDop", FreqIndex);
                    break;
                }
                case 17: {
                    ModuleletCallFuns.setParameterValue("FreqIndexSNeedle", FreqIndex);
                    break;
                }
            }

            UserPresetValueDef userPresetValueDef = getUserPresetValue();

            ControlStub.ControlStubInterface().getControlDataInterface().updateTableForFreqAndChangedMode();

            setFreqValue(userPresetValueDef);
            // Dynamic data is resent once more after the replay, in addition to the resend inside
            // setFreqValue.
            ControlStub.ControlStubInterface().getControlDataInterface().reSendDynDataForChangedMode();
        }
        return result;
    }

    public boolean getDynamicRange(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * setDynDBRate runs only when the request carries a Value, and before the control table is
     * pushed.
     */
    public boolean setDynamicRange(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            if (dicParametet.containsKey("Value")) {
                ControlStub.ControlStubInterface().getDynamicRangeParas().setDynDBRate();
            }
            ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }

    public boolean getFocusNumB(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setFocusNumB(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getFocusPosB(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean getFocusPosC(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Turns a focus depth in cm into an index with (cm * 2) rounded minus 1, so 2.0 cm gives 3 and
     * 0.5 cm gives 0. The index is clamped to 0..15, then to maxFocusPos, and replaces "Value"
     * before the store. physicalFocusPos is the inverse and turns 3 back into 2.0.
     */
    public boolean setFocusPosB(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        if (!dicParametet.containsKey("Value"))
            return false;
        // A "Value" that is not an NSNumber fails this cast, so text values are not accepted here.
        NSNumber nsnumberFocus = (NSNumber) dicParametet.objectForKey("Value");
        if (nsnumberFocus == null)
            return false;
        int iFocus = Math.round(nsnumberFocus.floatValue() * 2) - 1;
        if (iFocus < 0) iFocus = 0;
        if (iFocus > 15) iFocus = 15;


        int maxposition = maxFocusPos(ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM());


        if (iFocus > maxposition)
            iFocus = maxposition;

        dicParametet.put("Value", iFocus);

        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        // The control table is pushed whether the store worked or not. A failed store raises
        // updateNotifyChanged for FocusPosB; a successful one reads resetFocusPosR through the
        // image parameters.
        ModuleletCallFuns.callControlTable(dicParametet);
        if (!result) {
            ModuleletCallFuns.updateNotifyChanged("FocusPosB");
        } else {
            ModuleletCallFuns.getImageParameterIntValue("resetFocusPosR");
        }
        return result;
    }

    /**
     * Same conversion and clamping as setFocusPosB, but the control table is pushed only on
     * success, after acoustic power is updated.
     */
    public boolean setFocusPosC(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        if (!dicParametet.containsKey("Value")) return false;
        NSNumber nsnumberFocus = (NSNumber) dicParametet.objectForKey("Value");
        if (nsnumberFocus == null)
            return false;
        int iFocus = Math.round(nsnumberFocus.floatValue() * 2) - 1;
        if (iFocus < 0) iFocus = 0;
        if (iFocus > 15) iFocus = 15;

        int maxposition = maxFocusPos(ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM());
        if (iFocus > maxposition)
            iFocus = maxposition;

        dicParametet.put("Value", iFocus);
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.updateAcousticPower();
            ModuleletCallFuns.callControlTable(dicParametet);
        } else {
            ModuleletCallFuns.updateNotifyChanged("FocusPosC");
        }

        return result;
    }

    public boolean getInspectionMode(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setDTXApetLimit(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getDTXApetLimit(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setInspectionMode(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getInspectionNum(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setInspectionNum(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getCompound(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Compound also drives Scpd with the same number, and ScpdOn, which is on for any value above
     * 0.
     */
    public boolean setCompound(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            String strCompound = dicParametet.objectForKey("Value").toString();
            int iCompound = Integer.parseInt(strCompound);
            ModuleletCallFuns.setParameterValue("Scpd", iCompound);
            ModuleletCallFuns.setParameterValue("ScpdOn", iCompound > 0);

            ModuleletCallFuns.callControlTable(dicParametet);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }

    public boolean getFrequencyCompounding(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * FcpdOn follows Boolean.parseBoolean of the "Value" text, which is true only for "true" in
     * any letter case, so a numeric 1 turns it off.
     */
    public boolean setFrequencyCompounding(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            String strCompound = dicParametet.objectForKey("Value").toString();
            boolean isCompound = Boolean.parseBoolean(strCompound);
            ModuleletCallFuns.setParameterValue("FcpdOn", isCompound);

            ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }

    public boolean getiImage(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setiImage(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getFrameAvg(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setFrameAvg(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getHighDensity(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Besides the table push and the buffer clear, a stability check is started on UsbService.
     */
    public boolean setHighDensity(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
            UsbService.startCheckingStable();
        }
        return result;
    }

    public boolean getColorLineDensity(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setColorLineDensity(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    public boolean getBRejection(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setBRejection(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getScanWidthOther(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Returns false when "Value" is missing or while ZoomOn is set.
     */
    public boolean setScanWidthOther(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        if (!dicParametet.containsKey("Value"))
            return false;
        if (ModuleletCallFuns.getParameterBoolValue("ZoomOn")) {
            return false;
        }
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getBGamma(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * With THI on, the same request is retargeted to BTHIGamma and stored again; the result then
     * reflects that second store.
     */
    public boolean setBGamma(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            boolean isThi = ModuleletCallFuns.getParameterBoolValue("THI");
            if (isThi) {
                ((NSDictionary) parameter).put("target", "BTHIGamma");
                result = ModuleletCallFuns.setParameterValue(parameter);
            }
        }
        return result;
    }


    public boolean getSmooth(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setSmooth(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            // The result becomes the table push's result, so a failed push reports failure even
            // though the value was stored.
            result = ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getEdge(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    /**
     * A positive Edge sets LeeEn to 1 and zero or below sets it to 0. With THI on, the value is
     * also copied into EdgeShow and EdgeThi before the table push.
     */
    public boolean setEdge(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            if (dicParametet.containsKey("Value")) {
                int iValue = changeIntValue(dicParametet);
                ModuleletCallFuns.setParameterValue("LeeEn", iValue > 0 ? 1 : 0);
                boolean isThi = ModuleletCallFuns.getParameterBoolValue("THI");
                if (isThi) {
                    ModuleletCallFuns.setParameterValue("EdgeShow", iValue);
                    ModuleletCallFuns.setParameterValue("EdgeThi", iValue);
                }
            }
            result = ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }

    public boolean getEdgeThi(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setEdgeThi(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    /**
     * AcousticPower is not itself a parameter: "target" is rewritten to the mode's own power
     * setting (Color 1, Doppler 2/3, M 4, needle 17, B otherwise). THI chooses the THI variant in
     * M and B modes.
     */
    public boolean getAcousticPower(Object parameter) {

        int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        boolean isThi = ModuleletCallFuns.getParameterBoolValue("THI");
        switch (iSyncMode) {
            case 1: {
                ((NSDictionary) parameter).put("target", "AcousticPowerColor");
                break;
            }
            case 2:
            case 3: {
                ((NSDictionary) parameter).put("target", "AcousticPowerDop");
                break;
            }
            case 4: {
                if (isThi) {
                    ((NSDictionary) parameter).put("target", "AcousticPowerMThi");
                } else {
                    ((NSDictionary) parameter).put("target", "AcousticPowerM");
                }
                break;
            }
            case 17: {
                ((NSDictionary) parameter).put("target", "AcousticPowerSNeedle");
                break;
            }
            case 0:
            default: {
                if (isThi) {
                    ((NSDictionary) parameter).put("target", "AcousticPowerBThi");
                } else {
                    ((NSDictionary) parameter).put("target", "AcousticPowerB");
                }
                break;
            }
        }


        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Routes to the same per-mode name as getAcousticPower. isSaveControlTable false is added to
     * the request before the store; on success acoustic power is updated and the table pushed.
     */
    public boolean setAcousticPower(Object parameter) {
        boolean result = false;
        NSDictionary dicParametet = (NSDictionary) parameter;
        dicParametet.put("isSaveControlTable", false);
        int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        boolean isThi = ModuleletCallFuns.getParameterBoolValue("THI");
        switch (iSyncMode) {
            case 1: {
                dicParametet.put("target", "AcousticPowerColor");
                break;
            }
            case 2:
            case 3: {
                dicParametet.put("target", "AcousticPowerDop");
                break;
            }
            case 4: {
                if (isThi) {
                    dicParametet.put("target", "AcousticPowerMThi");
                } else {
                    dicParametet.put("target", "AcousticPowerM");
                }
                break;
            }
            case 17: {
                dicParametet.put("target", "AcousticPowerSNeedle");
                break;
            }
            case 0:
            default: {
                if (isThi) {
                    dicParametet.put("target", "AcousticPowerBThi");
                } else {
                    dicParametet.put("target", "AcousticPowerB");
                }
                break;
            }
        }

        result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.updateAcousticPower();
            ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }


    public boolean getPDMode(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setPDMode(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getDPDMode(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setDPDMode(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getLeft(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Stores Left. Unless frozen, it then stores the same value a second time under LRInvert and
     * pushes the table. While frozen only Left changes, and the result is that first store.
     */
    public boolean setLeft(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result && !ModuleletCallFuns.getParameterBoolValue("Freeze")) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            dicParametet.put("target", "LRInvert");
            ModuleletCallFuns.setParameterValue(parameter);
            result = ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }

    public boolean getUp(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * While frozen the value is stored but the control table is not pushed.
     */
    public boolean setUp(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result && !ModuleletCallFuns.getParameterBoolValue("Freeze")) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            result = ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }

    public boolean getImageZoomCoef(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setImageZoomCoef(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getTrapezoidalMode(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Switching trapezoid mode sets ScpdTrape to 1 or 0 and reapplies the steer that belongs to
     * the new shape: TrapezoidalCPDSteer when on, CPDSteer when off.
     */
    public boolean setTrapezoidalMode(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            boolean isTrapezoidalMode = Boolean.parseBoolean(dicParametet.objectForKey("Value").toString());
            ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("ScpdTrape", isTrapezoidalMode ? 1 : 0);

            int iValue = 0;
            if (isTrapezoidalMode) { //梯形
                BFParameter traModeParmeter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("TrapezoidalCPDSteer");
                iValue = traModeParmeter.getIntValue();
            } else {
                BFParameter traModeParmeter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("CPDSteer");
                iValue = traModeParmeter.getIntValue();
            }

            // onTrapezoidalCPDSteer writes the angle coefficients, the CPDSteer key and its
            // dynamic data; the buffer is cleared afterwards.
            onTrapezoidalCPDSteer(iValue);

            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    public boolean getBSteeringScan(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    /**
     * The slider value is centred on its range: with a maximum of 40, value 25 gives a steer of +5
     * and value 15 gives -5.
     */
    public boolean setBSteeringScan(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            String strCompound = dicParametet.objectForKey("Value").toString();
            int iCompound = Integer.parseInt(strCompound);
            iCompound -= ModuleletCallFuns.getParameterMaxValue("BSteeringScan") / 2;

            // The cos and tan coefficients are written before the control key so the table sent
            // next carries them.
            sendCpdSteerCTValue(iCompound);

            // 负角度用 0x20 标记符号位
            int dyniVal = iCompound;
            // For example, -5 is sent as 0x20 | 5 = 0x25; positive values are sent unchanged.
            if (iCompound < 0)
                dyniVal = 0x20 | Math.abs(iCompound);
            ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("BSteeringScan", dyniVal);

            // The table goes out before the dynamic data. A non-zero steer sends CPDSteer data for
            // its magnitude, and zero sends the normal unsteered set.
            ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
            if (iCompound != 0) {
                ControlStub.ControlStubInterface().getControlDataInterface().sendProbeDynData("CPDSteer", Math.abs(iCompound));
            } else {
                ControlStub.ControlStubInterface().getControlDataInterface().sendNormalCPDSteerDynData();
            }
        }
        return result;
    }

    /**
     * Writes 1/cos and tan of the steer angle, each converted with Util.floatToBinary, plus the
     * unsigned magnitude. At 0 they are 1 and 0; at 5 they are about 1.0038 and 0.0875. The coding
     * is 5 for both +5 and -5.
     */
    private void sendCpdSteerCTValue(int iCompound) {
        double dCosAngle = (1.0 / Math.cos(Formula.degree2Rad((double)iCompound)));
        double tanOffset = Math.tan(Formula.degree2Rad((double )iCompound));

        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("BCosAngle",Util.floatToBinary(dCosAngle));
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("BTgAngle",Util.floatToBinary(tanOffset));
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("BSteeringAngleCoding",Math.abs(iCompound));
    }

    /**
     * Applies a signed steer in order: coefficients, then the CPDSteer control key, then the
     * table, then the probe dynamic data for the same value. Unlike setBSteeringScan, the value is
     * sent as given rather than as its magnitude.
     */
    private void onTrapezoidalCPDSteer(int iCompound) {
        sendCpdSteerCTValue(iCompound);

        ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("CPDSteer", iCompound);
        ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
        ControlStub.ControlStubInterface().getControlDataInterface().sendProbeDynData("CPDSteer", iCompound);
    }

    public boolean getIsCenterLineVisible(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Showing the centre line disables BSteeringScan and hiding it enables BSteeringScan again.
     * isSaveControlTable false is set before the store.
     */
    public boolean setIsCenterLineVisible(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        dicParametet.put("isSaveControlTable", false);
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable(dicParametet);

            boolean needAdjustment = changeBoovleValue(dicParametet);
            if (needAdjustment) {
                ModuleletCallFuns.setBFParameterEnableValue("BSteeringScan", false);
            } else {
                ModuleletCallFuns.setBFParameterEnableValue("BSteeringScan", true);
            }
        }
        return result;
    }

    /**
     * Applies the request's single "Value" to all eight TGC sliders by retargeting the same
     * dictionary, ignoring each store's result. The table is pushed once at the end, and the
     * method always returns true.
     */
    public boolean setDefaultTGC(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        dicParametet.put("target", "TGC1");
        ModuleletCallFuns.setParameterValue(parameter);
        dicParametet.put("target", "TGC2");
        ModuleletCallFuns.setParameterValue(parameter);
        dicParametet.put("target", "TGC3");
        ModuleletCallFuns.setParameterValue(parameter);
        dicParametet.put("target", "TGC4");
        ModuleletCallFuns.setParameterValue(parameter);
        dicParametet.put("target", "TGC5");
        ModuleletCallFuns.setParameterValue(parameter);
        dicParametet.put("target", "TGC6");
        ModuleletCallFuns.setParameterValue(parameter);
        dicParametet.put("target", "TGC7");
        ModuleletCallFuns.setParameterValue(parameter);
        dicParametet.put("target", "TGC8");
        ModuleletCallFuns.setParameterValue(parameter);

        ModuleletCallFuns.callControlTable(dicParametet);
        return true;
    }

    public boolean getTGC1(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Each TGC setter pushes the control table only after a successful store.
     */
    public boolean setTGC1(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getTGC2(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setTGC2(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getTGC3(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setTGC3(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getTGC4(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setTGC4(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getTGC5(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setTGC5(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getTGC6(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setTGC6(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getTGC7(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setTGC7(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getTGC8(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setTGC8(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getXContrastValue(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setXContrastValue(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }


    public boolean getIsFullScreenZoomIn(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setIsFullScreenZoomIn(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }


    /**
     * Reports SyncMode as "Value" and SystemScanMode as "Type", the same keys setSystemScanMode
     * reads.
     */
    public boolean getSystemScanMode(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        int iSystemScanMode = ModuleletCallFuns.getParameterIntValue("SystemScanMode");
        dicParametet.put("Value", iSyncMode);
        dicParametet.put("Type", iSystemScanMode);
        return true;
    }

    /**
     * 设置图像模式，切换B,Color,bm
     * @param parameter
     * @return
     */
    public boolean setSystemScanMode(Object parameter) {
        // The switch is bracketed by closeConfigDone and openConfigDone, each followed by
        // sendControlTable, so every change below goes out between those two pushes. The old mode
        // is read before SyncMode is overwritten because the CQYZ rescaling and the stability
        // checks depend on the transition.
        ControlStub.ControlStubInterface().getControlDataInterface().closeConfigDone();
        ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();

        int iOldSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        NSDictionary dicParametet = (NSDictionary) parameter;
        // Both "Value" and "Type" must be present as integer text; a missing key throws
        // NullPointerException at toString.
        String strMode = dicParametet.get("Value").toString();
        int iMode = Integer.parseInt(strMode);
        strMode = dicParametet.get("Type").toString();
        int iType = Integer.parseInt(strMode);
        // result reflects only the SyncMode store; SystemScanMode is written either way.
        boolean result = ModuleletCallFuns.setParameterValue("SyncMode", iMode);
        ModuleletCallFuns.setParameterValue("SystemScanMode", iType);
        LogUtils.f("@@@trace@@","setSystemScanMode: " +  iMode);
        // The probe element count and pitch from DeviceManager are written to the control table on
        // every call, even when the SyncMode store fails.
        ModuleletCallFuns.setControlTableValue("PROB_ELEM_NUM", DeviceManager.getInstance().getProbElemNum());
        ModuleletCallFuns.setControlTableValue("PB_Pitch", DeviceManager.getInstance().getProbPitch());
        if (result) {
            // 在部分模式切换时启动稳定性检测
            if (iMode == 0) {
                // Returning to B from M (4), or from a mode with bit 2 set such as 2 or 3, starts
                // a stability check, and so does entering M from B. Other transitions do not.
                if (iOldSyncMode == 4 || (iOldSyncMode & 2) == 2) {
                    UsbService.startCheckingStable();
                }
            } else if (iOldSyncMode == 0 && iMode == 4) {
                UsbService.startCheckingStable();
            }

            // Going from Color (1) to mode 3, the first table push carries Freeze 1, and Freeze is
            // set back to 0 right after it.
            if (iOldSyncMode == 1 && iMode == 3) {
                ModuleletCallFuns.setControlTableValue("Freeze", 1);
            }

            //先发送第一个
            ModuleletCallFuns.callControlTable(dicParametet);

            if (iOldSyncMode == 1 && iMode == 3) {
                ModuleletCallFuns.setControlTableValue("Freeze", 0);
            }

            //切换模式时需要调整CQYZ(Z方向采样个数)
            switch (iOldSyncMode) {
                // The stored CQYZ is twice the shown value in modes 2, 3 and 4. Entering one of
                // them from 0, 1 or 17 doubles it (64 becomes 128). Going back from 2, 3 or 4 into
                // 0, 1 or 17 halves it. Moves between 2, 3 and 4 leave it as is.
                case 0:
                case 1:
                case 17: {
                    if (2 == iMode || 3 == iMode || 4 == iMode)
                        ModuleletCallFuns.setParameterValue("CQYZ",
                                ModuleletCallFuns.getParameterIntValue("CQYZ") * 2);
                    break;
                }
                case 2:
                case 3:
                case 4: {
                    if (iMode == 0 || 1 == iMode || 17 == iMode)
                        ModuleletCallFuns.setParameterValue("CQYZ",
                                ModuleletCallFuns.getParameterIntValue("CQYZ") / 2);
                    break;
                }
            }

            // CQYZ is rescaled before the per-mode control table is rebuilt, so the rebuilt table
            // uses the rescaled value.
            resetBeamformValueToControlTable(iMode);

            // Needle mode is switched off on every mode change where it was on.
            if (ModuleletCallFuns.getParameterBoolValue("NeedleMode")) {
                ModuleletCallFuns.setParameterValue("NeedleMode", false);
            }

            // 0x11 is mode 17. Only that mode on a multi-array probe sets ChanIndepdtDutyOn to
            // CommonSettings.getMultiDimType; every other case writes 0 to both the parameter and
            // the table.
            if (iMode == 0x11 && DeviceManager.getInstance().isMultiArrayProbe()) {
                int iMultiDimType = CommonSettings.getMultiDimType();
                ModuleletCallFuns.setParameterValue("ChanIndepdtDutyOn", iMultiDimType);
                ModuleletCallFuns.setControlTableValue("ChanIndepdtDutyOn", iMultiDimType);
            } else {
                ModuleletCallFuns.setParameterValue("ChanIndepdtDutyOn", 0);
                ModuleletCallFuns.setControlTableValue("ChanIndepdtDutyOn", 0);
            }

            // Per-mode control-table values. B copies BFrameScapeTime and PacketSize. Color and
            // needle copy CFrameScapeTime and their gain and start a colour stability check. Other
            // modes add nothing here.
            switch (iMode) {
                case 0: {
                    ModuleletCallFuns.setControlTableValue("BFrameScapeTime",
                            ModuleletCallFuns.getParameterIntValue("BFrameScapeTime"));
                    ModuleletCallFuns.setControlTableValue("PacketSize",
                            ModuleletCallFuns.getParameterIntValue("PacketSize"));
                    break;
                }
                case 1:
                case 17: {
                    // On FPGA WiFi devices, Color and needle modes send two MDF points. The
                    // snapshot CQYZ, compressed to 64 + (n - 64) / 2 above 64, gives the first
                    // point. Its double, compressed the same way, gives the second point and
                    // chooses the coefficient pair. For CQYZ 64 the first point is 63, the double
                    // 128 becomes 96, MDFCGain and MDFCShift read entries 190 and 191, and the
                    // points are {63, 95}.
                    if (DeviceManager.getInstance().isFPGAWIFIType()) {
                        UserPresetValueDef userPresetValueDef = getUserPresetValue();
                        int iCQYZ = userPresetValueDef.getCQYZ();
                        if (iCQYZ > 64)
                            iCQYZ = 64 + (iCQYZ - 64) / 2;

                        Object[] mdfcoef = ModuleletCallFuns.getImageParameterValues("getMdfcoef");
                        int iValue = 0;
                        int[] mdfc = new int[mdfcoef.length];
                        for (Object o : mdfcoef)
                            mdfc[iValue++] = Integer.parseInt(o.toString());

                        int iCount = userPresetValueDef.getCQYZ() * 2;
                        if (iCount > 64)
                            iCount = 64 + (iCount - 64) / 2;

                        ModuleletCallFuns.setControlTableValue("MDFCGain", mdfc[iCount * 2 - 2]);
                        ModuleletCallFuns.setControlTableValue("MDFCShift", mdfc[iCount * 2 - 1]);

                        int[] points = new int[2];
                        points[0] = iCQYZ - 1;
                        points[1] = iCount - 1;
                        ModuleletCallFuns.callDynData("MDFFilter", points);
                    }

                    // Needle mode copies PacketSizeSNeedle and GainSNeedle; Color mode copies only
                    // GainColor.
                    if (iMode == 17) {
                        ModuleletCallFuns.setControlTableValue("PacketSizeSNeedle",
                                ModuleletCallFuns.getParameterIntValue("PacketSizeSNeedle"));

                        ModuleletCallFuns.setControlTableValue("GainSNeedle",
                                ModuleletCallFuns.getParameterIntValue("GainSNeedle"));
                    } else {
                        ModuleletCallFuns.setControlTableValue("GainColor",
                                ModuleletCallFuns.getParameterIntValue("GainColor"));
                    }

                    ModuleletCallFuns.setControlTableValue("CFrameScapeTime",
                            ModuleletCallFuns.getParameterIntValue("CFrameScapeTime"));

                    UsbService.startCheckingColorStable();
                    break;
                }
            }

            // Before the second table push, the image regions are refreshed from the request,
            // acoustic power is updated and the ROI region is reset. The buffer mode then follows
            // Type, and the buffer is cleared.
            ModuleletCallFuns.setImageParameterIntValue("setSysModeRegion", parameter);
            ModuleletCallFuns.updateAcousticPower();
            ModuleletCallFuns.setImageParameterIntValue("resetROIROIRegion", parameter);

            ModuleletCallFuns.callControlTable(dicParametet);
            ModuleletCallFuns.setImageBufferMode(iType);

            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }

        // Runs whether or not SyncMode was stored, and the method returns true either way.
        ControlStub.ControlStubInterface().getControlDataInterface().openConfigDone();
        //写入ct
        ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
        return true;
    }


    /**
     * Reports Freeze only when the Freeze function is supported in B mode; otherwise it returns
     * false and leaves the dictionary untouched.
     */
    public boolean getFreeze(Object parameter) {
        boolean enabled = FunctionSupport.isFunctionSupport(FunctionSupport.FunctionID.FunctionID_Freeze, FunctionSupport.MODEID.MODEID_B);
        if (enabled) {
            return ModuleletCallFuns.getParameterValue(parameter);
        }
        return false;

    }

    /**
     * Freezing (Value true): when not already frozen, a stub call with Value 1 is made; then HV_On
     * is cleared and Freeze stored, and on success the table is pushed and buffer index 1
     * selected. Unfreezing runs between closeConfigDone and openConfigDone and takes one of two
     * routes. A request with a "RealData" key restores the buffers and returns to B mode;
     * otherwise a real frozen state is released, and the saved layout may force B mode.
     */
    public boolean setFreeze(Object parameter) {
        boolean shouldNorifyState = true;
        NSDictionary dicParametet = (NSDictionary) parameter;

        if (changeBoovleValue(dicParametet)) {

            if (!ModuleletCallFuns.getParameterBoolValue("Freeze")) {
                //发送freeze 脉冲
                NSDictionary freezeParameter = new NSDictionary();
                freezeParameter.put("Value", 1);
                MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, 18, freezeParameter);
            }

            // HV_On 0 is stored before Freeze so it is already in place when the control table is
            // pushed below.
            ModuleletCallFuns.setParameterValue("HV_On", 0);
            shouldNorifyState = ModuleletCallFuns.setParameterValue(parameter);

            //同步CT
            if (shouldNorifyState) {
                ModuleletCallFuns.callControlTable(dicParametet);
                ModuleletCallFuns.setImageBufferIndex(1);
            }
        } else {
            ControlStub.ControlStubInterface().getControlDataInterface().closeConfigDone();
            // The line point count goes back to the WiFi or default size before either unfreeze
            // route.
            if (DeviceManager.getInstance().isFPGAWIFIType()) {
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().setM_linePointCount(SonoBuffers.m_wifiLinePointCount);
            } else {
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().setM_linePointCount(SonoBuffers.m_defaultLinePointCount);
            }
            // A RealData request resets Freeze, restores the buffers, forces SyncMode 0 and buffer
            // mode 1, turns HV_On back on in both parameter and table, and pushes the table. It
            // returns false, so no state change is reported.
            if (dicParametet.containsKey("RealData")) {
                ModuleletCallFuns.setParameterValue("Freeze", 0);
                ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restore();
                ModuleletCallFuns.setParameterValue("SyncMode", 0);//还原成B模式
                ModuleletCallFuns.setImageBufferMode(1);
                ModuleletCallFuns.setParameterValue("HV_On", 1);

                ModuleletCallFuns.setControlTableValue("Freeze", 0);
                ModuleletCallFuns.setControlTableValue("HV_On", 1);
                ModuleletCallFuns.callControlTable(dicParametet);

                shouldNorifyState = false;
            } else {
                // Without RealData, unfreezing does work only when Freeze is still set; otherwise
                // it returns false.
                boolean bR = ModuleletCallFuns.getParameterBoolValue("Freeze");
                if (bR) {
                    MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);

                    NSDictionary freezeParameter = new NSDictionary();
                    freezeParameter.put("Value", 1);
                    MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CHANGE_PARAMETERS, freezeParameter);
                    //刷新色阶
                    DeviceManager.getInstance().getColorMapAssembly().updateActiveColorMapIndex();

                    // The control-table Freeze and HV_On are set to 0 and 1 directly, after the
                    // buffer clear and the colour-map refresh and before the push.
                    ModuleletCallFuns.setControlTableValue("Freeze", 0);
                    ModuleletCallFuns.setControlTableValue("HV_On", 1);
                    ModuleletCallFuns.callControlTable(dicParametet);

                    // Config set 1 is read back. When it records ImageMode 2 and either a Doppler,
                    // CWD or M line was visible or SyncMode was 2, 4 or 17, the view returns to B
                    // mode through setSystemScanMode (Value 0, Type 1), and those lines and both
                    // PD modes are hidden. If SyncMode or ImageMode is missing, the check is
                    // skipped.
                    NSDictionary invp = ControlStub.ControlStubInterface().getConfigServ().getConfigInv(1);
                    if (invp.containsKey("SyncMode")
                            && invp.containsKey("ImageMode")) {
                        BFParameter imageMode = new BFParameter((NSDictionary) invp.objectForKey("ImageMode"));
                        BFParameter syncMode = new BFParameter((NSDictionary) invp.objectForKey("SyncMode"));
                        BFParameter bFParameter0 = new BFParameter((NSDictionary) invp.objectForKey("IsDopplerScanLineVisible"));
                        BFParameter bFParameter1 = new BFParameter((NSDictionary) invp.objectForKey("IsCWDScanLineVisible"));
                        BFParameter bFParameter2 = new BFParameter((NSDictionary) invp.objectForKey("IsMLineVisible"));

                        if ((imageMode.getIntValue() == 2) &&
                                (bFParameter1.getBoobleValue() || bFParameter0.getBoobleValue() || bFParameter2.getBoobleValue() ||
                                        syncMode.getIntValue() == 2
                                        || syncMode.getIntValue() == 4 ||
                                        syncMode.getIntValue() == 17)) {
                            LogUtils.d(TAG, "setFreeze: back to B mode ");
                            NSDictionary param;

                            // setSystemScanMode is called directly, so its own
                            // closeConfigDone/openConfigDone pair runs inside this one.
                            param = new NSDictionary();
                            param.put("target", "setSystemScanMode");
                            param.put("Value", 0);
                            param.put("Type", 1);
                            setSystemScanMode(param);

                            param = new NSDictionary();
                            param.put("target", "IsDopplerScanLineVisible");
                            param.put("Value", false);
                            setIsDopplerScanLineVisible(param);

                            param = new NSDictionary();
                            param.put("target", "IsCWDScanLineVisible");
                            param.put("Value", false);
                            setIsCWDScanLineVisible(param);

                            param = new NSDictionary();
                            param.put("target", "IsMLineVisible");
                            param.put("Value", false);
                            setIsMLineVisible(param);

                            param = new NSDictionary();
                            param.put("target", "PDMode");
                            param.put("Value", false);
                            setPDMode(param);

                            param = new NSDictionary();
                            param.put("target", "DPDMode");
                            param.put("Value", false);
                            setDPDMode(param);
                        }
                    }
                } else {
                    shouldNorifyState = false;
                }
            }
            // Both unfreeze routes pass through here, including the case where nothing was frozen.
            ControlStub.ControlStubInterface().getControlDataInterface().openConfigDone();
            ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
        }
        return shouldNorifyState;
    }

    /**
     * Always reads the B gain whatever the mode, unlike setGain, which picks the gain by mode.
     */
    public boolean getGain(Object parameter) {
        ((NSDictionary) parameter).put("target", "Gain");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * The mode decides which gain "Value" is written to. For a mode outside the switch, "target"
     * stays as the dispatcher left it, "Gain".
     */
    public boolean setGain(Object parameter) {
        int iImageMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        switch (iImageMode) {
            case 0:
                ((NSDictionary) parameter).put("target", "Gain");
                break;
            case 1:
                ((NSDictionary) parameter).put("target", "GainColor");
                break;
            case 2:
            case 3:
                ((NSDictionary) parameter).put("target", "GainDop");
                break;
            case 4:
            case 5:
                ((NSDictionary) parameter).put("target", "MGain");
                break;
            case 17:
                ((NSDictionary) parameter).put("target", "GainSNeedle");
                break;
        }

        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            // B mode adds the contrast offset to the control-table Gain the same way
            // resetGainByAIO does: value 200 with contrast 2 and GainDelta1 30 sends 230, and
            // anything above 255 is capped.
            if (iImageMode == 0) {
                //根据对比度变化
                int gain;
                gain = changeIntValue((NSDictionary) parameter);
                int contrast = ModuleletCallFuns.getParameterIntValue("ContrastOfB");
                int iValue;
                if (contrast == 0) {
                    iValue = ModuleletCallFuns.getParameterIntValue("GainDelta");
                    gain += iValue;
                } else if (2 == contrast) {
                    iValue = ModuleletCallFuns.getParameterIntValue("GainDelta1");
                    gain += iValue;
                }

                if (gain > 255) {
                    gain = 255 ;
                }
                ModuleletCallFuns.setControlTableValue("Gain", gain);
            }

            //计算补偿增益
            if ((4 == iImageMode) || (iImageMode == 0)) {
                // B and M modes also send a compensation coefficient, MaxGain * 2048 / gain. A
                // gain of 0 is treated as 5 to avoid dividing by zero, and gains above 128 are
                // stretched four-fold: 200 becomes 128 + 72 * 4 = 416, so MaxGain 255 gives 255 *
                // 2048 / 416 = 1255.
                int iValue = changeIntValue((NSDictionary) parameter); //Gain Value
                if (iValue == 0) {
                    iValue = 5;
                }
                if (iValue > 128) {
                    iValue = 128 + (iValue - 128) * 4;     //逆运算从上至下映射到此区间。
                }
                int iM = ModuleletCallFuns.getParameterIntValue("MaxGain");
                //逆运算发送补偿系数
                iM = (int) (iM * Math.pow(2, 11)) / iValue;
                ModuleletCallFuns.setImageParameterIntValue("BTgcGain", iM);
            }

            // The control table is pushed last, after the B-mode Gain and BTgcGain have been
            // written.
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        }
        return result;
    }

    public boolean getGainColor(Object parameter) {
        ((NSDictionary) parameter).put("target", "GainColor");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean getGainSNeedle(Object parameter) {
        ((NSDictionary) parameter).put("target", "GainSNeedle");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean getGainDop(Object parameter) {
        ((NSDictionary) parameter).put("target", "GainDop");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean getMGain(Object parameter) {
        ((NSDictionary) parameter).put("target", "MGain");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean getGainThi(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * These colour-map and gray-curve getters set "target" to the stored name because it differs
     * from the request name; GrayCurveIndexB is stored as BGrayCurveIndex.
     */
    public boolean getGrayCurveIndexB(Object parameter) {
        ((NSDictionary) parameter).put("target", "BGrayCurveIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean getGrayCurveIndexBTHI(Object parameter) {
        ((NSDictionary) parameter).put("target", "BTHIGrayCurveIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * The setters in this group store changeIntValue of the request under a fixed name and do not
     * push the control table; a missing Value stores -1.
     */
    public boolean setGrayCurveIndexB(Object parameter) {
        return ModuleletCallFuns.setParameterValue("BGrayCurveIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean setGrayCurveIndexBTHI(Object parameter) {
        return ModuleletCallFuns.setParameterValue("BTHIGrayCurveIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean getGrayCurveIndexD(Object parameter) {
        ((NSDictionary) parameter).put("target", "PwGrayCurveIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setGrayCurveIndexD(Object parameter) {
        return ModuleletCallFuns.setParameterValue("PwGrayCurveIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean getGrayCurveIndexM(Object parameter) {
        ((NSDictionary) parameter).put("target", "MGrayCurveIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setGrayCurveIndexM(Object parameter) {
        return ModuleletCallFuns.setParameterValue("MGrayCurveIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean getColorMapIndexB(Object parameter) {
        ((NSDictionary) parameter).put("target", "BColorMapIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setColorMapIndexB(Object parameter) {
        return ModuleletCallFuns.setParameterValue("BColorMapIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean getColorMapIndexD(Object parameter) {
        ((NSDictionary) parameter).put("target", "PwColorMapIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setColorMapIndexD(Object parameter) {
        return ModuleletCallFuns.setParameterValue("PwColorMapIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean getColorMapIndexM(Object parameter) {
        ((NSDictionary) parameter).put("target", "MColorMapIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setColorMapIndexM(Object parameter) {
        return ModuleletCallFuns.setParameterValue("MColorMapIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean getCwdColorMapIndex(Object parameter) {
        ((NSDictionary) parameter).put("target", "CwdColorMapIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setCwdColorMapIndex(Object parameter) {
        return ModuleletCallFuns.setParameterValue("CwdColorMapIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean getCwdGrayCurveIndex(Object parameter) {
        ((NSDictionary) parameter).put("target", "CwdGrayCurveIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setCwdGrayCurveIndex(Object parameter) {
        return ModuleletCallFuns.setParameterValue("CwdGrayCurveIndex", changeIntValue((NSDictionary) parameter));
    }

    public boolean getSNeedleColorMapIndex(Object parameter) {
        ((NSDictionary) parameter).put("target", "SNeedleColorMapIndex");
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setSNeedleColorMapIndex(Object parameter) {
        return ModuleletCallFuns.setParameterValue("SNeedleColorMapIndex", changeIntValue((NSDictionary) parameter));
    }

    /**
     * In modes 2, 3 and 4 the stored CQYZ is halved before it is returned, so 128 comes back as
     * 64. The depth list is fetched from the probe-parameters stub and added under "List" when the
     * stub answers with a Value.
     */
    public boolean getCQYZ(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
            //这些模式下保存的Z方向采样点数为显示值的2倍，故将该值除2后返回。
            if ((iSyncMode == 2) || (iSyncMode == 3) || (iSyncMode == 4)) {
                int iValue = changeIntValue(dicParametet);
                dicParametet.put("Value", iValue / 2);
            }

            NSDictionary arrayOfDeeps = new NSDictionary();
            MainProcInstance.CallStubProc(StubID.StubID_ProbeParametersStub, 1536, arrayOfDeeps);

            if (arrayOfDeeps.containsKey("Value")) {
                ProbeStruct probeStruct = new ProbeStruct((NSDictionary) arrayOfDeeps.objectForKey("Value"));
                dicParametet.put("List", (NSArray) probeStruct.getDeepsArray());
            }
        }
        return result;
    }

    /**
     * Takes the shown CQYZ, stores it doubled in modes 2, 3 and 4 (64 is stored as 128), and
     * programs the MDF filter from the shown value. The work runs between closeConfigDone and
     * openConfigDone, and the image buffer is emptied at the end.
     */
    public boolean setCQYZ(Object parameter) {
        int changeMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        NSDictionary dicParametet = (NSDictionary) parameter;
        int changeIndex = changeIntValue(dicParametet);

        //这些模式下保存的CQYZ为显示值的2倍
        if ((2 == changeMode) || (3 == changeMode)
                || (4 == changeMode)) {
            dicParametet.put("Value", changeIndex * 2);
        }

        ControlStub.ControlStubInterface().getControlDataInterface().closeConfigDone();
        ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();

        // The store result is ignored; the method always returns true.
        ModuleletCallFuns.setParameterValue(parameter);

        Object[] mdfcoef = ModuleletCallFuns.getImageParameterValues("getMdfcoef");
        int iValue = 0;
        int[] mdfc = new int[mdfcoef.length];
        for (Object o : mdfcoef)
            mdfc[iValue++] = Integer.parseInt(o.toString());

        // The MDF lookup uses the shown value, compressed above 64. 64 reads entries 126 and 127
        // and sends filter index 63. 100 becomes 82, reads 162 and 163 and sends 81.
        if (changeIndex > 64)
            changeIndex = 64 + (changeIndex - 64) / 2;
        int iCount = changeIndex * 2;
        ModuleletCallFuns.setParameterValue("MDFGain", mdfc[iCount - 2]);
        ModuleletCallFuns.setParameterValue("MDFShift", mdfc[iCount - 1]);

        // Acoustic power, the table push and the buffer clear come before the MDF dynamic data,
        // which is sent last, just before openConfigDone.
        ModuleletCallFuns.updateAcousticPower();
        ModuleletCallFuns.callControlTable(dicParametet);
        MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        ModuleletCallFuns.callDynData("MDFFilter", changeIndex - 1);

        ControlStub.ControlStubInterface().getControlDataInterface().openConfigDone();
        ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
        //清空数据
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();

        return true;
    }

    /**
     * Returns the fixed per-sample size 0.0048125, the same factor probeDepthCM and
     * getmSampleDistance multiply by.
     */
    public boolean getPixelSizeMM(Object parameter) {
        double dPixelSizeMM = 0.0048125;
        ((NSDictionary) parameter).put("Value", dPixelSizeMM);
        return true;
    }

    public boolean getImageStopLine(Object parameter) {
        ((NSDictionary) parameter).put("Value", ModuleletCallFuns.getParameterIntValue("StopLine"));
        return true;
    }

    public boolean getImageStartLine(Object parameter) {
        ((NSDictionary) parameter).put("Value", ModuleletCallFuns.getParameterIntValue("StartLine"));
        return true;
    }

    /**
     * Line spacing is the probe's wafer length, halved when HighDensity is on. Without probe info
     * the dictionary is left alone and true is still returned.
     */
    public boolean getmLineDistance(Object parameter) {
        ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();
        if (probeStruct != null) {
            NSNumber waferLength = (NSNumber) probeStruct.getWaferLength();
            boolean isHigh = ModuleletCallFuns.getParameterBoolValue("HighDensity");
            float fPixel = waferLength.floatValue() / (isHigh ? 2 : 1);
            ((NSDictionary) parameter).put("Value", fPixel);
        }
        return true;
    }

    /**
     * Sample distance is CQYZ * 0.0048125, with the stored CQYZ halved first in modes 2, 3 and 4:
     * a stored 128 in mode 2 gives 64 * 0.0048125 = 0.308.
     */
    public boolean getmSampleDistance(Object parameter) {
        int changeMode = ModuleletCallFuns.getParameterIntValue("CQYZ");
        int iSyncMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        if ((2 == iSyncMode) || (3 == iSyncMode) || (4 == iSyncMode))
            changeMode = changeMode / 2;
        ((NSDictionary) parameter).put("Value", changeMode * 0.0048125);
        return true;
    }

    /**
     * Probe width is wafer length times wafer count; without probe info the method returns false.
     */
    public boolean getmProbeWidthCM(Object parameter) {
        ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();
        if (probeStruct != null) {
            NSNumber waferNum = (NSNumber) probeStruct.getWaferNum();
            NSNumber waferLength = (NSNumber) probeStruct.getWaferLength();
            float example = waferLength.floatValue() * waferNum.intValue();
            ((NSDictionary) parameter).put("Value", example); //探头宽度cm

        } else {
            return false;
        }
        return true;
    }

    /**
     * Uses probeDepthCM, so reading this value also rewrites DepthMM.
     */
    public boolean getmProbeDepthCM(Object parameter) {
        ((NSDictionary) parameter).put("Value", probeDepthCM());
        return true;
    }

    public boolean getScanWidth(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setScanWidth(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }


    public boolean getLineDensity(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setFilterCpd(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }


    public boolean getFilterCpd(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Loads the user preset files, then reapplies mode-specific values from the loaded snapshot. B
     * mode pulls the B gain toward the preset and restores dynamic range, density, compounding and
     * the B gray and colour maps. Color, Doppler, M and needle modes restore their gains and a few
     * values of their own. TGC is then flattened and the buffer cleared. The method returns false
     * only when no snapshot is available, which makes setAIOControl fall back to the default
     * reset.
     */
    private boolean resetUserAIOPreset() {
        boolean isLoadSuccess = true;
        //1、加载用户预设
        String beamformerFilePath = UserPresetManagement.getInstance().getBeamformerFileName();
        String controlTableFilePath = UserPresetManagement.getInstance().getControlTableFileName();
        String parameterPath = UserPresetManagement.getInstance().getAbsolutePath();
        ControlStub.ControlStubInterface().getConfigServ().loadUserPresetandControl(parameterPath, beamformerFilePath, controlTableFilePath);

        UserPresetValueDef userPresetValueDef = ControlStub.ControlStubInterface().getImageParameters().getUserPresetValue();
        // Returns before any parameter is touched, so the loaded files are the only change.
        if (userPresetValueDef == null) return false;

        //2、根据图像模式 进行需要的设置处理
        int changeIndex = ModuleletCallFuns.getParameterIntValue("SyncMode");

        switch (changeIndex) {
            case 0: {
                resetBGainByAIO();

                ModuleletCallFuns.setParameterValue("DynamicRange", userPresetValueDef.getDynamicRange());

                ControlStub.ControlStubInterface().getDynamicRangeParas().setDynDBRate();

                int iValue = userPresetValueDef.getFrameAverage();
                ModuleletCallFuns.setParameterValue("FrameAvg", iValue);
                setControlForFreq("FrameAvg",iValue);

                iValue = userPresetValueDef.getHighDensity() ? 1 : 0;
                ModuleletCallFuns.setParameterValue("HighDensity", iValue == 1);
                setControlForFreq("HighDensity",iValue);

                iValue = userPresetValueDef.getColorLineDensity() ? 1 : 0;
                ModuleletCallFuns.setParameterValue("ColorLineDensity", iValue == 1);
                setControlForFreq("ColorLineDensity",iValue);

                iValue = userPresetValueDef.getSRA() ? 1 : 0;
                ModuleletCallFuns.setParameterValue("FrequencyCompounding", iValue);
                setControlForFreq("FrequencyCompounding",iValue);

                iValue = userPresetValueDef.getCompound();
                ModuleletCallFuns.setParameterValue("Compound", iValue);
                setControlForFreq("Compound",iValue);

                iValue = userPresetValueDef.getGrayCurveIndexB();
                ModuleletCallFuns.setParameterValue("BGrayCurveIndex", iValue);
                setControlForFreq("BGrayCurveIndex",iValue);

                iValue = userPresetValueDef.getGrayCurveIndexBTHI();
                ModuleletCallFuns.setParameterValue("BTHIGrayCurveIndex", iValue);
                setControlForFreq("BTHIGrayCurveIndex",iValue);

                iValue = userPresetValueDef.getColorMapIndexB();
                ModuleletCallFuns.setParameterValue("BColorMapIndex", iValue);
                setControlForFreq("BColorMapIndex", iValue);
                break;
            }
            // Color mode restores the steering angle through setSteeringAngle but stores
            // SampleRateDop directly, without the range limits setSampleRateDop applies.
            case 1: {
                resetBGainByAIO();
                setGainValue("GainColor", true);

                //恢复角度
                NSDictionary parameter = new NSDictionary();
                parameter.put("target", "SteeringAngle");
                parameter.put("Value", userPresetValueDef.getSteeringAngles());
                setSteeringAngle(parameter);

                ModuleletCallFuns.setParameterValue("SampleRateDop", userPresetValueDef.getSampleRateDop());
                break;
            }
            // The Doppler gain goes through setGainValue, while BaseLine comes from the
            // control-table or preset default rather than from the snapshot.
            case 2:
            case 3: {
                setGainValue("GainDop", true);
                resetPresetValue("BaseLine");
                ModuleletCallFuns.setParameterValue("DSampleRateDop", userPresetValueDef.getDSampleRateDop());

                ModuleletCallFuns.setParameterValue("WallFilterDop", userPresetValueDef.getWallFilterDop());
                setControlForFreq("WallFilterDop",userPresetValueDef.getWallFilterDop());


                int iValue = userPresetValueDef.getGrayCurveIndexD();
                ModuleletCallFuns.setParameterValue("PwGrayCurveIndex", iValue);
                setControlForFreq("PwGrayCurveIndex", iValue);

                iValue = userPresetValueDef.getColorMapIndexD();
                ModuleletCallFuns.setParameterValue("PwColorMapIndex", iValue);
                setControlForFreq("PwColorMapIndex", iValue);
                break;
            }
            // M modes 4 and 5 also restore the M gray curve and colour map from the snapshot.
            case 4:
            case 5: {
                resetBGainByAIO();
                setGainValue("MGain", true);

                int iValue = userPresetValueDef.getGrayCurveIndexM();
                ModuleletCallFuns.setParameterValue("MGrayCurveIndex", iValue);
                setControlForFreq("MGrayCurveIndex",iValue);

                iValue = userPresetValueDef.getColorMapIndexM();
                ModuleletCallFuns.setParameterValue("MColorMapIndex", iValue);
                setControlForFreq("MColorMapIndex",iValue);
                break;
            }

            case 17: {
                resetBGainByAIO();
                setGainValue("GainSNeedle", true);
                break;
            }
        }

        //3、更新TGC
        resetTGCByAIO();

        //4、发送数据。
        MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, null);

        return isLoadSuccess;
    }

    /**
     * Auto-optimise. The user preset is tried first. If no snapshot is loaded, the default control
     * table is restored and gain, TGC, dynamic range, frame average and beamform values are reset
     * one by one. The table is pushed and true returned in both cases.
     */
    public boolean setAIOControl(Object parameter) {
        boolean isLoadSuccess = resetUserAIOPreset();
        if (!isLoadSuccess) {
            // 恢复增益
            ModuleletCallFuns.updateDefaultControlTable();
            resetGainByAIO();

            resetTGCByAIO();
            resetDynamicRangeByAIO();
            resetFrameAverageByAIO();
            resetBeamFormByAIO();
        }

        ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        return true;
    }
    /**
     * Blends the preset gain with the current one and adds a small random step toward the preset.
     * With Alfa 0.95, preset 100 and current 60, the blend is round(95 + 3) = 98, and the step of
     * 0 to 2 gives 98 to 100; when the preset is lower, the step is subtracted instead. The result
     * is clamped to the min and max of the Gain parameter, including when the caller is adjusting
     * another gain.
     */
    private int setNewGain(int newGain, int currentGain) {
        // 在预设增益和当前增益之间按权重插值
        int weightedNewGain = Math.round(ViewModulelet.Alfa * newGain + (1 - ViewModulelet.Alfa) * currentGain);
        // 0 到 2 之间的随机偏移
        int randomInt = new Random().nextInt(3);
        LogUtils.d("AIO"," randomInt:"+randomInt);
        // 根据预设增益和当前增益的比较结果来决定随机加减。
        int result = weightedNewGain + (newGain >= currentGain? 1: -1) * randomInt;
        // 限制在增益的取值范围内
        return Math.max(ModuleletCallFuns.getParameterMinValue("Gain"),
                Math.min(result, ModuleletCallFuns.getParameterMaxValue("Gain")));
    }

    /**
     * The preset value comes from GainThi when THI is on and from Gain otherwise; the blended
     * result is always stored under Gain.
     */
    private void resetBGainByAIO() {
        int currentGain = ModuleletCallFuns.getParameterIntValue("Gain");
        LogUtils.d("AIO"," currentGain:"+currentGain);
        int defaultGain = ModuleletCallFuns.getParameterBoolValue("THI") ?
                ControlStub.ControlStubInterface().getBeamFormerParameters().getCurrentParameter("GainThi").getIntValue()
                : ControlStub.ControlStubInterface().getBeamFormerParameters().getCurrentParameter("Gain").getIntValue();
        LogUtils.d("AIO","defaultGain:"+defaultGain);
        int newGain = setNewGain(defaultGain, currentGain);
        LogUtils.d("AIO","newGain:"+newGain);
        ModuleletCallFuns.setParameterValue("Gain", newGain);
    }

    /**
     * Empty names are ignored. When getCurrentParameter returns a parameter with the requested
     * name, its value is the default; otherwise the current value is kept. With isSetPresetValue
     * the default is blended through setNewGain before it is stored.
     */
    private void setGainValue(String gainName, boolean isSetPresetValue) {
        if (!gainName.isEmpty()) {
            int currentGain = ModuleletCallFuns.getParameterIntValue(gainName);
            LogUtils.d("AIO", gainName+" currentGain:"+currentGain);

            BFParameter bfParameterDefault = ControlStub.ControlStubInterface().getBeamFormerParameters().getCurrentParameter(gainName);
            int defaultGain = currentGain;
            if (bfParameterDefault.getName().contentEquals(gainName)) {
                defaultGain = bfParameterDefault.getIntValue();
                LogUtils.d("AIO","defaultGain:"+defaultGain);
            }
            if (isSetPresetValue) {
                defaultGain = setNewGain(defaultGain, currentGain);
                LogUtils.d("AIO","newGain:"+defaultGain);
            }

            ModuleletCallFuns.setParameterValue(gainName, defaultGain);
        }
    }


    /**
     * Resets the ROI region through the image parameters and pushes the table, with no value
     * check; always returns true.
     */
    public boolean setDefaultColorROI(Object parameter) {
        ModuleletCallFuns.setImageParameterIntValue("resetROIROIRegion", parameter);
        ModuleletCallFuns.callControlTable((NSDictionary) parameter);
        return true;
    }

    /**
     * Needs RoiMidLine, RoiHalfLines and RoiMidDepthMM in the request, otherwise it logs and
     * returns false. The region is set through the image parameters, then the table is pushed and
     * the buffer cleared.
     */
    public boolean setColorROI(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        if (!dicParametet.containsKey("RoiMidLine") || !dicParametet.containsKey("RoiHalfLines")
                || !dicParametet.containsKey("RoiMidDepthMM") || !dicParametet.containsKey("RoiMidDepthMM")) {
            LogUtils.e("setColorROI", "RoiMidLineStr || RoiHalfLinesStr || RoiMidDepthMMStr || RoiMidDepthMMStr is null");
            return false;
        }
        ModuleletCallFuns.setImageParameterIntValue("setColorROIRegion", parameter);
        ModuleletCallFuns.callControlTable(dicParametet);
        MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        return true;
    }


    /**
     * Fills the four ROI keys from the stored parameters, the same keys setColorROI reads.
     */
    public boolean getColorROI(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        int iValue = ModuleletCallFuns.getParameterIntValue("RoiMidLine");
        dicParametet.put("RoiMidLine", iValue);

        iValue = ModuleletCallFuns.getParameterIntValue("RoiHalfLines");
        dicParametet.put("RoiHalfLines", iValue);

        double iDValue = ModuleletCallFuns.getParameterDoubleValue("RoiMidDepthMM");
        dicParametet.put("RoiMidDepthMM", iDValue);

        iDValue = ModuleletCallFuns.getParameterDoubleValue("RoiHalfDepthMM");
        dicParametet.put("RoiHalfDepthMM", iDValue);

        return true;
    }

    public boolean getRoiMidLine(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean getRoiHalfLines(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean getRoiMidDepthMM(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean getRoiHalfDepthMM(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    /**
     * The steer-angle list is returned only when the parameter has one; a null list gives false.
     */
    public boolean getROISteerAngles(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        boolean result;
        NSObject[] ROISteerAnglesNSArray = ModuleletCallFuns.getParameterNSObjectListValue("ROISteerAngles");
        if (ROISteerAnglesNSArray != null) {
            dicParametet.put("List", ROISteerAnglesNSArray);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Maps the steering index through ModuleletDefine.SteeringAngles and sends two dynamic-data
     * points. Negative angles use a second range starting at 62: -5 gives 5 * 2 + 62 = 72 and
     * sends 73, while +5 gives 10 and sends 11. AbsSteeringAngle uses 8 entries per step with
     * offset 3 for negative and 1 for positive angles, so -5 sends 43 and +5 sends 41.
     */
    public boolean setSteeringAngle(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            int changeIndex = changeIntValue((NSDictionary) parameter);
            int icurrentValue = ModuleletDefine.SteeringAngles[changeIndex];
            int iBAngle = (icurrentValue < 0) ? (Math.abs(icurrentValue) * 2 + 62) : icurrentValue * 2;
            int absAngle = Math.abs(icurrentValue) * 8;
            absAngle += (icurrentValue < 0) ? 3 : 1;

            ModuleletCallFuns.callDynData("SteeringAngle", iBAngle + 1);
            int[] absAngles = new int[]{absAngle, absAngle + 4};
            ModuleletCallFuns.callDynData("AbsSteeringAngle", absAngles[0]);
        }
        return result;
    }

    /**
     * Returns the index together with the whole SteeringAngles table as "List".
     */
    public boolean getSteeringAngle(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            dicParametet.put("List", ModuleletDefine.SteeringAngles);
        }
        return result;
    }


    /**
     * Choosing image mode 2 first switches HighDensity on through setHighDensity, with its table
     * push, buffer clear and stability check, before ImageMode itself is stored.
     */
    public boolean setImageMode(Object parameter) {
        int changeIndex = changeIntValue((NSDictionary) parameter);
        if (changeIndex == 2) { //高密度
            NSDictionary dicParametet = new NSDictionary();
            dicParametet.put("target", "HighDensity");
            dicParametet.put("Value", true);
            setHighDensity(dicParametet);
        }
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getImageMode(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setImageViewIndex(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getImageViewIndex(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean getDScanLine(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Clamps the Doppler scan line to StartLine..StopLine, then rounds odd lines up to even: 37
     * becomes 38 and 40 stays 40. The adjusted value replaces "Value" before the store.
     */
    public boolean setDScanLine(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        int changeIndex = changeIntValue(dicParametet);

        int minLineIndex = ModuleletCallFuns.getParameterIntValue("StartLine");
        int maxLineIndex = ModuleletCallFuns.getParameterIntValue("StopLine");

        changeIndex = (changeIndex < minLineIndex) ? minLineIndex : changeIndex;
        changeIndex = (changeIndex > maxLineIndex) ? maxLineIndex : changeIndex;
        int iM = changeIndex + (changeIndex % 2);
        changeIndex = iM - (iM % 2);
        dicParametet.put("Value", changeIndex);

        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable(dicParametet);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    public boolean getDopplerStartDepthMM(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean setDopplerStartDepthMM(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        // isSaveControlTable false goes with the store, and the control-table value is written
        // explicitly below.
        dicParametet.put("isSaveControlTable", false);
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            int iValue = ModuleletCallFuns.getParameterIntValue("SampleVolume"); // 样本容积
            // The table gets the gate start shifted by half the sample volume plus 1.35,
            // truncated. The half volume uses integer division, so start 20.0 with volume 3 gives
            // 20.0 + 1 + 1.35 = 22.35, sent as 22.
            ModuleletCallFuns.setControlTableValue("DopplerStartDepthMM", (int) (changeFloatValue(dicParametet) + (iValue / 2 + 1.35)));
            ModuleletCallFuns.setImageParameterIntValue("ControlInvokeFromGate", parameter);

            ModuleletCallFuns.callControlTable(dicParametet);

            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }

    public boolean getBaseLine(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setBaseLine(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }

    /**
     * Inverse of the focus conversion in setFocusPosB: index 3 gives (3 + 1) * 0.5 = 2.0.
     */
    private double physicalFocusPos(int index) {
        return (double) (index + 1) * 0.5;
    }


    /**
     * Adds ParameterDefine.SampleVolumeVol as "List" after a successful read.
     */
    public boolean getSampleVolume(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            dicParametet.put("List", ParameterDefine.SampleVolumeVol);
        }
        return result;
    }


    /**
     * As in setDopplerStartDepthMM, the control-table SampleVolume is written straight from the
     * request, and the gate is updated through ControlInvokeFromGate before the push and the
     * buffer clear.
     */
    public boolean setSampleVolume(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        dicParametet.put("isSaveControlTable", false);
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            //设置CT的值
            ModuleletCallFuns.setControlTableValue("SampleVolume", changeIntValue(dicParametet));
            ModuleletCallFuns.setImageParameterIntValue("ControlInvokeFromGate", parameter);

            ModuleletCallFuns.callControlTable(dicParametet);

            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    /**
     * Colour sample rate. The list comes from the probe's PRF table for mode 0, and
     * CalculatorValue is PRFColor rounded to an int.
     */
    public boolean getSampleRateDop(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        dicParametet.put("target", "SampleRateDop");

        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            dicParametet.put("List", ParameterDefine.getPrfHz(ModuleletCallFuns.getParametersInfo().name(), 0));
            dicParametet.put("CalculatorValue", (int) Math.round(ModuleletCallFuns.getParameterDoubleValue("PRFColor")));
        }
        return result;
    }

    public boolean getSampleRateDopSNeedle(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        dicParametet.put("target", "SampleRateDopSNeedle");

        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            dicParametet.put("List", ParameterDefine.getPrfHz(ModuleletCallFuns.getParametersInfo().name(), 0));
            dicParametet.put("CalculatorValue", (int) Math.round(ModuleletCallFuns.getParameterDoubleValue("PRFSNeedle")));
        }
        return result;
    }

    /**
     * Acts only in needle mode 17; in any other mode it returns true without storing. The allowed
     * index range is recomputed from the PRF table and written to the parameter's min and max
     * before the request is fitted into it.
     */
    public boolean setSampleRateDopSNeedle(Object parameter) {
        int changeMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        if (changeMode != 17)
            return true;

        NSDictionary dicParametet = (NSDictionary) parameter;
        int changeIndex = changeIntValue(dicParametet);
        // The needle rate shares the colour PRF table and limits (prfMode 0).
        int maxInited = getSampleRateDopMaxValue();

        setParameterMaxValue("SampleRateDopSNeedle", maxInited);
        int iMin = getSampleRateDopMinValue();
        setParameterMinValue("SampleRateDopSNeedle", iMin);

        // An index outside the range is replaced in the request before the store: with a minimum
        // of 4, index 2 becomes 4.
        if (changeIndex < iMin) {
            dicParametet.put("Value", iMin);
            changeIndex = iMin;
        }
        if (changeIndex > maxInited) {
            dicParametet.put("Value", maxInited);
        }

        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.updateAcousticPower();

            ModuleletCallFuns.callControlTable(dicParametet);

            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    /**
     * Colour counterpart of setSampleRateDopSNeedle: only Color mode 1 stores, using the prfMode 0
     * limits.
     */
    public boolean setSampleRateDop(Object parameter) {
        int changeMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        if (changeMode != 1)
            return true;

        NSDictionary dicParametet = (NSDictionary) parameter;
        int changeIndex = changeIntValue(dicParametet);
        int maxInited = getSampleRateDopMaxValue();

        setParameterMaxValue("SampleRateDop", maxInited);
        int iMin = getSampleRateDopMinValue();
        setParameterMinValue("SampleRateDop", iMin);

        if (changeIndex < iMin) {
            dicParametet.put("Value", iMin);
            changeIndex = iMin;
        }
        if (changeIndex > maxInited) {
            dicParametet.put("Value", maxInited);
        }

        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.updateAcousticPower();

            ModuleletCallFuns.callControlTable(dicParametet);

            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    /**
     * The Doppler list uses PRF table mode 2, and CalculatorValue is PRFDop rounded.
     */
    public boolean getDSampleRateDop(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        dicParametet.put("target", "DSampleRateDop");

        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();
            int[] doppleRate = ParameterDefine.getPrfHz(probeStruct.name(), 2);
            dicParametet.put("List", doppleRate);
            dicParametet.put("CalculatorValue", (int) Math.round(ModuleletCallFuns.getParameterDoubleValue("PRFDop")));
        }
        return result;
    }


    /**
     * Acts only in Doppler modes 2 and 3, using the prfMode 2 limits.
     */
    public boolean setDSampleRateDop(Object parameter) {
        int changeMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        if (changeMode != 2 && changeMode != 3)
            return true;

        NSDictionary dicParametet = (NSDictionary) parameter;
        int changeIndex = changeIntValue(dicParametet);
        int maxInited = getDSampleRateDopMaxValue();

        setParameterMaxValue("DSampleRateDop", maxInited);
        int iMin = getDSampleRateDopMinValue();
        setParameterMinValue("DSampleRateDop", iMin);

        if (changeIndex < iMin) {
            dicParametet.put("Value", iMin);
            changeIndex = iMin;
        }
        if (changeIndex > maxInited) {
            dicParametet.put("Value", maxInited);
        }

        boolean result = ModuleletCallFuns.setParameterValue(parameter);

        if (result) {
            ModuleletCallFuns.updateAcousticPower();

            ModuleletCallFuns.callControlTable(dicParametet);

            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }

    /**
     * The CW list uses PRF table mode 4, but CalculatorValue still comes from PRFDop.
     */
    public boolean getCWDSampleRate(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        dicParametet.put("target", "CWDSampleRate");

        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            ProbeStruct probeStruct = ModuleletCallFuns.getParametersInfo();

            int[] doppleRate = ParameterDefine.getPrfHz(probeStruct.name(), 4);
            dicParametet.put("List", doppleRate);
            dicParametet.put("CalculatorValue", (int) Math.round(ModuleletCallFuns.getParameterDoubleValue("PRFDop")));
        }
        return result;
    }

    /**
     * CW sample rate. ChangedByAdjustment is true while the change is applied and set back to
     * false at the end, even when the store fails. The maximum is the CW PRF calculator's last
     * index; the minimum is the first prfMode 4 entry of at least 700 Hz.
     */
    public boolean setCWDSampleRate (Object parameter) {
        int changeMode = ModuleletCallFuns.getParameterIntValue("SyncMode");
        if (changeMode != 2 && changeMode != 3)
            return true;
        ModuleletCallFuns.setParameterValue("ChangedByAdjustment", true);
        NewDopPrfCalculator dopPrfCalculator = ControlStub.ControlStubInterface().getImageParameters().getCWDPRFCalculator();
        NSDictionary dicParametet = (NSDictionary) parameter;
        int changeIndex = changeIntValue(dicParametet);
        int maxInited = dopPrfCalculator.hPfrListMaxIndex();

        setParameterMaxValue("CWDSampleRate", maxInited);
        int iMin = getSampleRateDopMinIndex(4);
        setParameterMinValue("CWDSampleRate", iMin);

        if (changeIndex < iMin) {
            dicParametet.put("Value", iMin);
            changeIndex = iMin;
        }
        if (changeIndex > maxInited) {
            dicParametet.put("Value", maxInited);
        }

        boolean result = ModuleletCallFuns.setParameterValue(parameter);

        if (result) {
            ModuleletCallFuns.updateAcousticPower();

            ModuleletCallFuns.callControlTable(dicParametet);

            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        ModuleletCallFuns.setParameterValue("ChangedByAdjustment", false);
        return result;
    }

    /**
     * Changes a beamformer parameter's upper limit. A parameter with an empty name, which is how a
     * missing one shows up here, is left alone and false is returned.
     */
    private boolean setParameterMaxValue(String parameterName, int maxValue) {
        BFParameter bfParameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(parameterName);
        if (bfParameter.getName().isEmpty()) return false;
        bfParameter.setMaxValue(maxValue);
        return true;
    }

    private boolean setParameterMinValue(String parameterName, int minValue) {
        BFParameter bfParameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(parameterName);
        if (bfParameter.getName().isEmpty()) return false;
        bfParameter.setMinValue(minValue);
        return true;
    }

    /**
     * The colour and needle limits use PRF table mode 0; the D variants below use mode 2.
     */
    private int getSampleRateDopMaxValue() {
        return getSampleRateDopMaxIndex(0);
    }

    private int getDSampleRateDopMaxValue() {
        return getSampleRateDopMaxIndex(2);
    }

    private int getSampleRateDopMinValue() {
        return getSampleRateDopMinIndex(0);
    }

    private int getDSampleRateDopMinValue() {
        return getSampleRateDopMinIndex(2);
    }

    // 返回PRF列表中第一个达到上限频率的索引
    private int getSampleRateDopMaxIndex(int prfMode) {
        // Returns the index of the first PRF at or above a cap. The cap is 6000 Hz, raised to
        // 30000 for mode 2 and 20000 for mode 0 only when the device allows 30K PRF, one of the
        // two named probes is fitted and the named exam mode is active. If no entry reaches the
        // cap, the result is the last index, at most 15: a 10-entry table with nothing at 6000
        // gives 9.
        String probeName = ModuleletCallFuns.getParametersInfo().name();
        int[] prfHz = ParameterDefine.getPrfHz(probeName, prfMode);
        int maxIndex = 15;
        if (prfHz.length - 1 < 15) {
            maxIndex = prfHz.length - 1;
        }
        int maxPrf;
        if (DeviceManager.getInstance().isAllowPRF30K() && (probeName.contentEquals("D7L40LV3") || probeName.contentEquals("D7L40L"))
                && ControlStub.ControlStubInterface().getBeamFormerParameters().getCurProbeExamModeName()
                .contentEquals("AV-Fistula")) {
            if (prfMode == 2) {
                maxPrf = 30000;
            } else if (prfMode == 0) {
                maxPrf = 20000;
            } else {
                maxPrf = 6000;
            }
        } else {
            maxPrf = 6000;
        }
        for (int i = 0; i < prfHz.length; i++) {
            if (prfHz[i] >= maxPrf) {
                maxIndex = i;
                break;
            }
        }
        return maxIndex;
    }

    // 返回PRF列表中第一个不小于700Hz的索引
    private int getSampleRateDopMinIndex(int prfMode) {
        // Returns the first index whose PRF is at least 700 Hz, or 0 if there is none: {500, 600,
        // 750, 1000} gives 2.
        int[] prfHz = ParameterDefine.getPrfHz(ModuleletCallFuns.getParametersInfo().name(), prfMode);
        int minIndex = 0;
        for (int i = 0; i < prfHz.length; i++) {
            if (prfHz[i] >= 700) {
                minIndex = i;
                break;
            }
        }
        return minIndex;
    }


    public boolean getDopplerTheta(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    public boolean setDopplerTheta(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    public boolean getTHI(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean getDMaxVelCMS(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Refuses an index below 0 or above DVelocity's maximum. When the index equals the stored one
     * it returns true at once, so nothing is resent.
     */
    public boolean setDVelocity(Object parameter) {
        int maxValue = ModuleletCallFuns.getParameterMaxValue("DVelocity");
        NSDictionary dicParametet = (NSDictionary) parameter;
        int changeIndex = changeIntValue(dicParametet);
        if (changeIndex < 0 || changeIndex > maxValue) {
            return false;
        }

        int iDValue = ModuleletCallFuns.getParameterIntValue("DVelocity");
        if (iDValue == changeIndex) {
            return true;
        }

        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            //以下内容为求取AccCount的算法
            int iPRFDop = (int) ModuleletCallFuns.getParameterDoubleValue("PRFDop");
            // DopAccumulateNum is the velocity's coefficient from ParameterDefine.AccCountCoef
            // times PRFDop, truncated: coefficient 0.01 at PRF 4000 gives 40.
            ModuleletCallFuns.setParameterValue("DopAccumulateNum", (int) (ParameterDefine.AccCountCoef[changeIndex] * iPRFDop));
            ModuleletCallFuns.callControlTable(dicParametet);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }

    /**
     * Adds "RealData", the time span of the accumulated count, computed as count / PRFDop with the
     * count raised to at least 1. Coefficient 0.01 at PRF 4000 gives 40 / 4000 = 0.01.
     */
    public boolean getDVelocity(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            //以下内容为求取AccCount的算法
            int iPRFDop = (int) ModuleletCallFuns.getParameterDoubleValue("PRFDop");
            NSDictionary dicParametet = (NSDictionary) parameter;
            int iValue = changeIntValue(dicParametet);

            int iAccCount = (int) (ParameterDefine.AccCountCoef[iValue] * iPRFDop); // Acc次数
            //防止出现iAccCount = 0 的情况
            int iIntCount = iAccCount < 1 ? 1 : iAccCount;
            double dCoef = 1.0 / iPRFDop;
            dCoef = iIntCount * dCoef;
            dicParametet.put("RealData", dCoef);
        }
        return result;
    }


    public boolean setIsDopplerScanLineVisible(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }


    public boolean getIsDopplerScanLineVisible(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean setIsCWDScanLineVisible(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }


    public boolean getIsCWDScanLineVisible(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    /**
     * Copies a parameter's current int value into the control key of the same name.
     */
    private void updateControlKeyInt(String strKey) {
        int iValue = ModuleletCallFuns.getParameterIntValue(strKey);
        ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(strKey, iValue);
    }


    /**
     * Acts only when the requested CWEn differs from the value read before the store. Enabling
     * sends the control table and then the CW focus blocks; disabling turns HprfEn off. The result
     * is the store's result.
     */
    public boolean setCWEn(Object parameter) {
        //当前值
        boolean changeMode = ModuleletCallFuns.getParameterBoolValue("CWEn");
        boolean newChangedValue = changeBoovleValue((NSDictionary) parameter);
        boolean shouldNorifyState = ModuleletCallFuns.setParameterValue(parameter);
        //当前值与设置值不同
        if (changeMode != newChangedValue) {
            if (newChangedValue) {
                //先发CT
                ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
                //再发送CW模式设置
                ControlStub.ControlStubInterface().getControlDataInterface().sendCWFocusBlockDataGroup();
            } else {
                ModuleletCallFuns.setParameterValue("HprfEn", false);
            }
        }
        return shouldNorifyState;
    }


    public boolean getCWEn(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean setIsMLineVisible(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }


    public boolean getIsMLineVisible(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    /**
     * Passes the requested int to the image parameters as the auto-focus status; always returns
     * true.
     */
    public boolean setAutoFocusPos(Object parameter) {
        ModuleletCallFuns.setImageParameterIntValue("setAutoFocusPosStatus", changeIntValue((NSDictionary) parameter));
        return true;
    }

    public boolean getAutoFocusPosStatus(Object parameter) {
        int iStatus = ModuleletCallFuns.getImageParameterIntValue("getAutoFocusPosStatus");
        ((NSDictionary) parameter).put("Value", iStatus);
        return true;
    }


    public boolean getMScanLine(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

    /**
     * Clamps the M line to StartLine..StopLine without the even rounding setDScanLine applies. It
     * then stores the line, pushes the table, clears the buffer and starts a stability check.
     */
    public boolean setMScanLine(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;

        int changeIndex = changeIntValue(dicParametet);

        int minLineIndex = ModuleletCallFuns.getParameterIntValue("StartLine");
        int maxLineIndex = ModuleletCallFuns.getParameterIntValue("StopLine");

        if (changeIndex < minLineIndex) {
            changeIndex = minLineIndex;
        } else if (changeIndex > maxLineIndex) {
            changeIndex = maxLineIndex;
        }

        dicParametet.put("Value", changeIndex);
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable(dicParametet);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
            UsbService.startCheckingStable();
        }
        return result;
    }

    /**
     * Builds the list 0..max of MVelocity: a maximum of 3 gives {0, 1, 2, 3}.
     */
    public boolean getMVelocityList(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        int maxValue = ModuleletCallFuns.getParameterMaxValue("MVelocity");
        NSArray nsArray = new NSArray(maxValue + 1);
        for (int i = 0; i <= maxValue; i++) {
            nsArray.setValue(i, i);
        }
        dicParametet.put("List", nsArray);
        return true;
    }


    public boolean getMVelocity(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean setMVelocity(Object parameter) {
        boolean shouldNorifyState = ModuleletCallFuns.setParameterValue(parameter);
        if (shouldNorifyState) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return shouldNorifyState;
    }


    public boolean getMPixelSizeSec(Object parameter) {
        double value = ModuleletCallFuns.getImageParameterDoubleValue("getMPixelSizeSeces");
        ((NSDictionary) parameter).put("Value", value);
        return true;
    }


    /**
     * True turns on HalfHeight and HalfHeight2 and sets both the scan mode and the buffer mode to
     * 5; false turns them off and sets both modes to 4.
     */
    public boolean setIsUDBM(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            boolean UDBM = changeBoovleValue(dicParametet);
            ModuleletCallFuns.setParameterValue("HalfHeight", UDBM);
            ModuleletCallFuns.setParameterValue("HalfHeight2", UDBM);
            ModuleletCallFuns.setParameterValue("SystemScanMode", UDBM ? 5 : 4);
            ModuleletCallFuns.setImageBufferMode(UDBM ? 5 : 4);
            ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }


    public boolean getIsUDBM(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean setWallFilterDop(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    public boolean getWallFilterDop(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean setPixelRatio(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            ModuleletCallFuns.callControlTable((NSDictionary) parameter);
            MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        }
        return result;
    }


    public boolean getPixelRatio(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    /**
     * For contrast 0 and 2, the control-table Gain and DynamicRange get their Delta or Delta1
     * offsets on top of the stored values. Contrast 1 sends them unchanged, and values of 3 and up
     * skip this step. Gain is capped at 255 but dynamic range is not: gain 240 with GainDelta 30
     * sends 255.
     */
    public boolean setContrastOfB(Object parameter) {
        boolean result = ModuleletCallFuns.setParameterValue(parameter);
        if (result) {
            //根据对比度预设值
            NSDictionary dicParametet = (NSDictionary) parameter;
            int iContrast = changeIntValue(dicParametet);
            if (iContrast < 3) {
                int gain = ModuleletCallFuns.getParameterIntValue("Gain");
                int dynamicRange = ModuleletCallFuns.getParameterIntValue("DynamicRange");
                int iValue;
                if (iContrast == 0) {
                    iValue = ModuleletCallFuns.getParameterIntValue("GainDelta");
                    gain += iValue;
                    iValue = ModuleletCallFuns.getParameterIntValue("DynamicRangeDelta");
                    dynamicRange += iValue;
                } else if (2 == iContrast) {
                    iValue = ModuleletCallFuns.getParameterIntValue("GainDelta1");
                    gain += iValue;
                    iValue = ModuleletCallFuns.getParameterIntValue("DynamicRangeDelta1");
                    dynamicRange += iValue;
                }

                if (gain > 255) {
                    gain = 255 ;
                }
                ModuleletCallFuns.setControlTableValue("Gain", gain);
                ModuleletCallFuns.setControlTableValue("DynamicRange", dynamicRange);
            }

            ModuleletCallFuns.callControlTable(dicParametet);
        }
        return result;
    }


    public boolean getContrastOfB(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            dicParametet.put("List", ParameterDefine.ContrastValuesOfB);
        }
        return result;
    }


    /**
     * Stored only; the control table is not pushed.
     */
    public boolean setFreqOfB(Object parameter) {

        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getFreqOfB(Object parameter) {
        boolean result = ModuleletCallFuns.getParameterValue(parameter);
        if (result) {
            NSDictionary dicParametet = (NSDictionary) parameter;
            dicParametet.put("List", ParameterDefine.FreqValuesOfB);
        }
        return result;
    }

    /**
     * Reloads a preset and replays it: Value true loads the PresetManager files, anything else the
     * user preset files. After loading, Freeze is cleared and HV_On set in both parameter and
     * table, the buffer is cleared and the table pushed. Without a snapshot it stops there and
     * returns true. Otherwise each saved value is reapplied, CQYZ first, through setters wherever
     * a side effect is needed.
     */
    public boolean resetUserPreset(Object parameter) {
        NSDictionary dicParametet = (NSDictionary) parameter;
        // A missing Value counts as false, so the user preset files are loaded.
        boolean isLoadAdjust = dicParametet.containsKey("Value") ? Boolean.parseBoolean(dicParametet.objectForKey("Value").toString()) : false;
        String beamformerFilePath = "";
        String controlTableFilePath = "";
        String parameterPath = "";

        if (isLoadAdjust) {
            beamformerFilePath = PresetManager.getInstance().getBeamformerFileName();
            controlTableFilePath = PresetManager.getInstance().getControlTableFileName();
            parameterPath = PresetManager.getInstance().getAbsolutePath();
        } else {
            beamformerFilePath = UserPresetManagement.getInstance().getBeamformerFileName();
            controlTableFilePath = UserPresetManagement.getInstance().getControlTableFileName();
            parameterPath = UserPresetManagement.getInstance().getAbsolutePath();
        }

        ControlStub.ControlStubInterface().getConfigServ().loadUserPresetandControl(parameterPath, beamformerFilePath, controlTableFilePath);

        UserPresetValueDef userPresetValueDef = ControlStub.ControlStubInterface().getImageParameters().getUserPresetValue();

        ModuleletCallFuns.setParameterValue("Freeze", 0);
        ModuleletCallFuns.setControlTableValue("Freeze", 0);

        ModuleletCallFuns.setParameterValue("HV_On", 1);
        ModuleletCallFuns.setControlTableValue("HV_On", 1);

        MainProcInstance.CallStubProc(StubID.StubID_ConfigureStub, IFunctionID.CHSION_FUNCTION_ID_CLEAR_BUFFER, parameter);
        ModuleletCallFuns.callControlTable(dicParametet);
        if (userPresetValueDef == null) return true;

        NSDictionary parameterOfChanged = new NSDictionary();
        parameterOfChanged.put("UserControlName", true);

        parameterOfChanged.put("target", "CQYZ");
        parameterOfChanged.put("Value", userPresetValueDef.getCQYZ());
        // CQYZ is restored first through setCQYZ, which also reprograms the MDF filter and empties
        // the image buffer.
        setCQYZ(parameterOfChanged);    //配置表 发送 还获取MDF

        //恢复基线
        parameterOfChanged.put("target", "BaseLine");
        parameterOfChanged.put("Value", userPresetValueDef.getBaseLine());
        setBaseLine(parameterOfChanged);

        //恢复角度
        parameterOfChanged.put("target", "SteeringAngle");
        parameterOfChanged.put("Value", userPresetValueDef.getSteeringAngles());
        setSteeringAngle(parameterOfChanged);

        //恢复Freq B模式
        ModuleletCallFuns.setParameterValue("FreqIndexB", userPresetValueDef.getFreqIndexB());

        parameterOfChanged.put("target", "ContrastOfB");
        parameterOfChanged.put("Value", userPresetValueDef.getContrastOfB());
        setContrastOfB(parameterOfChanged);


        //恢复Freq C模式
        ModuleletCallFuns.setParameterValue("FreqIndexColor", userPresetValueDef.getFreqIndexC());

        //恢复取样容量
        parameterOfChanged.put("target", "SampleVolume");
        parameterOfChanged.put("Value", userPresetValueDef.getSampleVolume());
        setSampleVolume(parameterOfChanged);

        parameterOfChanged.put("target", "DopplerStartDepthMM");
        parameterOfChanged.put("Value", userPresetValueDef.getM_DopplerStartDepthMM());
        setDopplerStartDepthMM(parameterOfChanged);
        ControlStub.ControlStubInterface().getImageParameters().updateBeamFormParametersValue("DopplerStartDepthMM");

        // The Doppler rate's maximum becomes the smaller of the prfMode 2 cap and the image
        // parameters' PRF list maximum, so caps 12 and 9 give 9; the minimum comes from the 700 Hz
        // rule.
        int minPw = getDSampleRateDopMaxValue();
        int maxPrf = ControlStub.ControlStubInterface().getImageParameters().getPrfListMaxIndex();
        setParameterMaxValue("DSampleRateDop", maxPrf <= minPw ? maxPrf : minPw);
        setParameterMinValue("DSampleRateDop", getDSampleRateDopMinValue());

        // The three sample rates are then stored directly, bypassing the mode checks of their
        // setters.
        ModuleletCallFuns.setParameterValue("DSampleRateDop", userPresetValueDef.getDSampleRateDop());
        ModuleletCallFuns.setParameterValue("SampleRateDop", userPresetValueDef.getSampleRateDop());
        ModuleletCallFuns.setParameterValue("SampleRateDopSNeedle", userPresetValueDef.getSampleRateDopSNeedle());

        parameterOfChanged.put("target", "DopplerTheta");
        parameterOfChanged.put("Value", userPresetValueDef.getDopplerTheta());
        setDopplerTheta(parameterOfChanged);

        parameterOfChanged.put("target", "MScanLine");
        parameterOfChanged.put("Value", userPresetValueDef.getMScanLine());
        setMScanLine(parameterOfChanged);

        //恢复增益
        ModuleletCallFuns.setParameterValue("Gain", userPresetValueDef.getBGain());
        setControlForFreq("Gain",userPresetValueDef.getBGain());

        ModuleletCallFuns.setParameterValue("GainColor", userPresetValueDef.getCGain());
        setControlForFreq("GainColor",userPresetValueDef.getCGain());

        ModuleletCallFuns.setParameterValue("GainSNeedle", userPresetValueDef.getSNeedleGain());
        setControlForFreq("GainSNeedle",userPresetValueDef.getSNeedleGain());

        ModuleletCallFuns.setParameterValue("MGain", userPresetValueDef.getMGain());
        setControlForFreq("MGain",userPresetValueDef.getMGain());

        ModuleletCallFuns.setParameterValue("GainDop", userPresetValueDef.getDGain());
        setControlForFreq("GainDop",userPresetValueDef.getDGain());

        parameterOfChanged.put("target", "DScanLine");
        parameterOfChanged.put("Value", userPresetValueDef.getDScanLine());
        setDScanLine(parameterOfChanged);

        parameterOfChanged.put("target", "setColorROI");
        parameterOfChanged.put("RoiMidLine", userPresetValueDef.getRoiMidLine());
        parameterOfChanged.put("RoiHalfLines", userPresetValueDef.getRoiHalfLines());
        parameterOfChanged.put("RoiMidDepthMM", userPresetValueDef.getM_RoiMidDepthMM());
        parameterOfChanged.put("RoiHalfDepthMM", userPresetValueDef.getM_RoiHalfDepthMM());
        setColorROI(parameterOfChanged);

        // FocusPosB and FocusPosC are stored directly as indexes, without the cm conversion their
        // setters apply; resetFocusPosR is read between the two stores.
        ModuleletCallFuns.setParameterValue("FocusPosB", userPresetValueDef.getBFocus());
        int maxFocus = ModuleletCallFuns.getImageParameterIntValue("resetFocusPosR");
        ModuleletCallFuns.setParameterValue("FocusPosC", userPresetValueDef.getCFocus());

        parameterOfChanged.put("target", "DVelocity");
        parameterOfChanged.put("Value", userPresetValueDef.getDVelocity());
        setDVelocity(parameterOfChanged);

        parameterOfChanged.put("target", "MVelocity");
        parameterOfChanged.put("Value", userPresetValueDef.getMVelocity());
        setMVelocity(parameterOfChanged);

        int iValue = userPresetValueDef.getFreqIndex();
        parameterOfChanged.put("target", "FreqIndex");
        parameterOfChanged.put("Value", iValue);
        // setFreqIndex runs late in the restore and itself snapshots and replays the current
        // values, so everything restored above is carried through the frequency reload.
        setFreqIndex(parameterOfChanged);

        ModuleletCallFuns.setParameterValue("WallFilterDop", userPresetValueDef.getWallFilterDop());
        setControlForFreq("WallFilterDop",userPresetValueDef.getWallFilterDop());

        ModuleletCallFuns.setParameterValue("PixelRatio", userPresetValueDef.getPixelRatio());
        setControlForFreq("PixelRatio",userPresetValueDef.getPixelRatio());

        ModuleletCallFuns.setParameterValue("AcousticPowerB", userPresetValueDef.getAcousticPowerB());
        setControlForFreq("AcousticPowerB",userPresetValueDef.getAcousticPowerB());

        ModuleletCallFuns.setParameterValue("AcousticPowerColor", userPresetValueDef.getAcousticPowerColor());
        setControlForFreq("AcousticPowerColor",userPresetValueDef.getAcousticPowerColor());

        //声压
        ModuleletCallFuns.setParameterValue("AcousticPowerSNeedle", userPresetValueDef.getAcousticPowerSNeedle());
        setControlForFreq("AcousticPowerSNeedle",userPresetValueDef.getAcousticPowerSNeedle());

        ModuleletCallFuns.setParameterValue("AcousticPowerM", userPresetValueDef.getAcousticPowerM());
        setControlForFreq("AcousticPowerM",userPresetValueDef.getAcousticPowerM());

        ModuleletCallFuns.setParameterValue("AcousticPowerDop", userPresetValueDef.getAcousticPowerDop());
        setControlForFreq("AcousticPowerDop",userPresetValueDef.getAcousticPowerDop());

        ModuleletCallFuns.setParameterValue("AcousticPowerBThi", userPresetValueDef.getAcousticPowerBThi());
        setControlForFreq("AcousticPowerBThi",userPresetValueDef.getAcousticPowerBThi());

        ModuleletCallFuns.setParameterValue("AcousticPowerMThi", userPresetValueDef.getAcousticPowerMThi());
        setControlForFreq("AcousticPowerMThi",userPresetValueDef.getAcousticPowerMThi());

        //灰阶曲线选项
        iValue = userPresetValueDef.getGrayCurveIndexB();
        ModuleletCallFuns.setParameterValue("BGrayCurveIndex", iValue);
        setControlForFreq("BGrayCurveIndex",iValue);

        iValue = userPresetValueDef.getGrayCurveIndexBTHI();
        ModuleletCallFuns.setParameterValue("BTHIGrayCurveIndex", iValue);
        setControlForFreq("BTHIGrayCurveIndex",iValue);

        iValue = userPresetValueDef.getGrayCurveIndexD();
        ModuleletCallFuns.setParameterValue("PwGrayCurveIndex", iValue);
        setControlForFreq("PwGrayCurveIndex", iValue);

        iValue = userPresetValueDef.getGrayCurveIndexM();
        ModuleletCallFuns.setParameterValue("MGrayCurveIndex", iValue);
        setControlForFreq("MGrayCurveIndex",iValue);

        //色阶颜色选项
        iValue = userPresetValueDef.getColorMapIndexB();
        ModuleletCallFuns.setParameterValue("BColorMapIndex", iValue);
        setControlForFreq("BColorMapIndex",iValue);

        iValue = userPresetValueDef.getColorMapIndexD();
        ModuleletCallFuns.setParameterValue("PwColorMapIndex", iValue);
        setControlForFreq("PwColorMapIndex", iValue);

        iValue = userPresetValueDef.getColorMapIndexM();
        ModuleletCallFuns.setParameterValue("MColorMapIndex", iValue);
        setControlForFreq("MColorMapIndex",iValue);

        iValue = userPresetValueDef.getNeedleAngleIndex();
        ModuleletCallFuns.setParameterValue("NeedleAngleIndex", iValue);
        setControlForFreq("NeedleAngleIndex",iValue);

        iValue = userPresetValueDef.getNeedleGain();
        ModuleletCallFuns.setParameterValue("NeedleGain", iValue);
        setControlForFreq("NeedleGain",iValue);

        // The needle parameters are recomputed and the dynamic data resent after the needle angle
        // and gain are written.
        ControlStub.ControlStubInterface().getNeedleParameters().setNeedleParameters();
        ControlStub.ControlStubInterface().getControlDataInterface().reSendDynDataForChangedMode();

        boolean nValue = userPresetValueDef.getPWUpDownFlip();
        ModuleletCallFuns.setParameterValue("SpectralInvert", nValue);

        nValue = userPresetValueDef.getColorInvertState();
        ModuleletCallFuns.setParameterValue("ColorInvertState", nValue);

        nValue = userPresetValueDef.getLeft();
        ModuleletCallFuns.setParameterValue("Left", nValue);

        nValue = userPresetValueDef.getUp();
        ModuleletCallFuns.setParameterValue("Up", nValue);

        // As elsewhere, the DynamicRange store is followed by setDynDBRate.
        ModuleletCallFuns.setParameterValue("DynamicRange", userPresetValueDef.getDynamicRange());

        ControlStub.ControlStubInterface().getDynamicRangeParas().setDynDBRate();

        int iPN = userPresetValueDef.getFrameAverage();
        ModuleletCallFuns.setParameterValue("FrameAvg", iPN);
        setControlForFreq("FrameAvg",iPN);

        iPN = userPresetValueDef.getHighDensity() ? 1 : 0;
        ModuleletCallFuns.setParameterValue("HighDensity", iPN == 1);
        setControlForFreq("HighDensity",iPN);

        iPN = userPresetValueDef.getColorLineDensity() ? 1 : 0;
        ModuleletCallFuns.setParameterValue("ColorLineDensity", iPN == 1);
        setControlForFreq("ColorLineDensity",iPN);

        iPN = userPresetValueDef.getSRA() ? 1 : 0;
        ModuleletCallFuns.setParameterValue("FrequencyCompounding", iPN);
        setControlForFreq("FrequencyCompounding",iPN);

        iPN = userPresetValueDef.getCompound();
        ModuleletCallFuns.setParameterValue("Compound", iPN);
        setControlForFreq("Compound",iPN);

        // One final table push carries everything written through setControlForFreq and the plain
        // stores above.
        ModuleletCallFuns.callControlTable(parameterOfChanged);
        return true;
    }

    /**
     * The colour alpha and needle CVLT values below are stored without a table push.
     */
    public boolean setColorAlphaB(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }


    public boolean getColorAlphaB(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }


    public boolean setCVLTSNeedle(Object parameter) {
        return ModuleletCallFuns.setParameterValue(parameter);
    }

    public boolean getCVLTSNeedle(Object parameter) {
        return ModuleletCallFuns.getParameterValue(parameter);
    }

}
