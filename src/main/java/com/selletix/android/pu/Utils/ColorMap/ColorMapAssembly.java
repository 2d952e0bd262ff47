/*
 * Keeps the finished colour lookup tables for two layout slots, slot 0 for the single-image view
 * and slot 1 for the dual-image view, each a map from colour-map type to a ByteBuffer. Every
 * update takes the same path: a gray-curve or colour-map index is read from the device defaults,
 * the beam-former parameters, a loaded file's dictionary or a stored config, and ColorMapManager
 * turns it into a source table. That table goes to the calculator that ColorMapCalculatorSet
 * returns for the type, and doCalculate stores the calculator's result in the slot named by
 * m_ActiveLayoutIndex. Because that field is shared state that decides where results land, most
 * update methods set it, run their changes and then restore or reset it. Nothing is stored until
 * onSetSonoParameters has run, and swapLayout and checkSwapBack exchange the two slots and record
 * the exchange in swapArray.
 */
package com.selletix.android.pu.Utils.ColorMap;

import android.text.TextUtils;

import com.selletix.android.pu.Stub.Config.ConfigServ;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.dd.plist.NSDictionary;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 对ColorMapCalculatorSet集合进行使用
 * 配色表组装头文件 统一管理调用
 */
public class ColorMapAssembly {
    private final static String TAG = "ColorMapAssembly";
    /**
     * Positions in m_DestColorMapArr and swapArray; checkSwapBack also writes these same values
     * back into swapArray to mark the unswapped state.
     */
    private static final int SINGLE_LAYOUT_INDEX = 0;
    private static final int DUAL_LAYOUT_INDEX = 1;
    /**
     * Slot that doCalculate writes into. The change*Map and gamma methods never pass a slot to
     * doCalculate, so callers must set this first. Only 0 and 1 are valid, because the list holds
     * exactly two maps.
     */
    private int m_ActiveLayoutIndex;
    /**
     * Both maps start empty, so a type has no entry until it is first calculated for that slot;
     * swapLayout exchanges the two maps by position, not their contents.
     */
    private ArrayList<Map<ColorMapTypeDef.ColorMapType, ByteBuffer>> m_DestColorMapArr; //Idx0代表单图模式的最终拼制表,Idx1代表双图模式的最终拼制表
    private ColorMapCalculatorSet m_CalculatorSet;
    /**
     * Gate for doCalculate: while false, setters still change calculator inputs but no result is
     * stored. Only onSetSonoParameters sets it.
     */
    private boolean m_Ready = false;

    /**
     * Records which original map now sits at each position: {0,1} means unswapped and {1,0} means
     * swapped, which is the state checkSwapBack tests.
     */
    private int[] swapArray = {0,1};//0代表单图模式 对应canvasIndex应为0 ， 1代表双图模式 对应canvasIndex应为1

    /**
     * Both slot maps must exist before any doCalculate or destColorMap call, since those index the
     * list directly by slot number.
     */
    public ColorMapAssembly() {
        m_DestColorMapArr = new ArrayList<>();
        m_DestColorMapArr.add(new HashMap<ColorMapTypeDef.ColorMapType, ByteBuffer>());
        m_DestColorMapArr.add(new HashMap<ColorMapTypeDef.ColorMapType, ByteBuffer>());
        m_CalculatorSet = new ColorMapCalculatorSet();
    }

    //获取拼制后的颜色数据
    public ByteBuffer destColorMap(ColorMapTypeDef.ColorMapType cmType, int layoutIndex) {
        // Any slot outside 0..1 falls back to the single-image slot, so both 5 and -1 read slot 0.
        // The result is null when this type has not been calculated for that slot yet.
        int index = layoutIndex;
        if (layoutIndex > 1 || layoutIndex < 0)
            index = 0;
        return m_DestColorMapArr.get(index).get(cmType);
    }

    /**
     * Exposes the calculators used by every update here; inputs changed through it take effect on
     * the next doCalculate for that type.
     */
    public ColorMapCalculatorSet getColorMapCalculatorSet() {
        return m_CalculatorSet;
    }

    //参数设置初始化以后调用
    public void onSetSonoParameters() {
        // DPD receives index 0 for both its gray curve and its colour map in this setup.
        int colorIndex = 0;
        int trueColorIndex = 0;

        // m_Ready must be true before the calls below, otherwise doCalculate would discard every
        // result and both slots would stay empty.
        m_Ready = false;
        m_Ready = true;

        //转为不同图像index时，切换灰度映射和色彩映射
        m_ActiveLayoutIndex = 1;
        //--9、配色表
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, DeviceManager.getInstance().getGrayCurveIndexB(), m_ActiveLayoutIndex);
        // Each type gets a gray curve and then a colour map, and each call recalculates that type,
        // so after the pair the slot holds a table built from both inputs.
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, DeviceManager.getInstance().getColorMapIndexB(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, DeviceManager.getInstance().getGrayCurveIndexBTHI(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, DeviceManager.getInstance().getColorMapIndexB(), m_ActiveLayoutIndex);   //同B颜色映射
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, DeviceManager.getInstance().getGrayCurveIndexD(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, DeviceManager.getInstance().getColorMapIndexD(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, DeviceManager.getInstance().getGrayCurveIndexM(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, DeviceManager.getInstance().getColorMapIndexM(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.DPD, colorIndex, m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.DPD, trueColorIndex, m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, DeviceManager.getInstance().getGrayCurveIndexCWD(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, DeviceManager.getInstance().getColorMapIndexCWD(), m_ActiveLayoutIndex);
        // SonoNeedle gets gray curve 0 here; only its colour map follows the device setting.
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, 0, m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, DeviceManager.getInstance().getColorMapIndexSNeedle(), m_ActiveLayoutIndex);

        // The second pass repeats the same device indices for slot 0; running it last leaves slot
        // 0 active when the method returns.
        m_ActiveLayoutIndex = 0;
        //--9、配色表
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, DeviceManager.getInstance().getGrayCurveIndexB(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, DeviceManager.getInstance().getColorMapIndexB(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, DeviceManager.getInstance().getGrayCurveIndexBTHI(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, DeviceManager.getInstance().getColorMapIndexB(), m_ActiveLayoutIndex);   //同B颜色映射
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, DeviceManager.getInstance().getGrayCurveIndexD(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, DeviceManager.getInstance().getColorMapIndexD(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, DeviceManager.getInstance().getGrayCurveIndexM(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, DeviceManager.getInstance().getColorMapIndexM(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.DPD, colorIndex, m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.DPD, trueColorIndex, m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, DeviceManager.getInstance().getGrayCurveIndexCWD(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, DeviceManager.getInstance().getColorMapIndexCWD(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, 0, m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, DeviceManager.getInstance().getColorMapIndexSNeedle(), m_ActiveLayoutIndex);
    }

    //转为不同图像index时，切换灰度映射和色彩映射
    public void updateLayoutIndexColorMapIndex(int newLayoutIndex, BeamFormerParameters beamFormerParameters, NSDictionary parameterNS) {
        // Saves the active slot so this method can fill newLayoutIndex from parameterNS and then
        // put it back, leaving the caller's active slot as it was.
        int originLayoutIndex = m_ActiveLayoutIndex;
        m_ActiveLayoutIndex = newLayoutIndex;
        //--9、配色表
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
        // Values come from parameterNS through getParameter(dict, name) rather than from the live
        // parameters by name, and DPD is not updated here.
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BTHIGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);   //同B颜色映射
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, 0, m_ActiveLayoutIndex);
        changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, beamFormerParameters.getParameter(parameterNS, "SNeedleColorMapIndex").getIntValue(), m_ActiveLayoutIndex);

        // Restoring here means later gamma or rejection changes still go to the slot that was
        // active before the call.
        m_ActiveLayoutIndex = originLayoutIndex;
    }

    /**
     * 重置后配置灰度映射和色彩映射
     */
    public void resetColorMapIndex(BeamFormerParameters beamFormerParameters) {
        // Both slots receive the same values, read from the current beam-former parameters by name
        // with no dictionary involved.
        for (int i = 0; i < 2; i++) {
            m_ActiveLayoutIndex = i;
            //--9、配色表
            changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter("BGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
            changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter("BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
            changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter("BTHIGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
            changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter("BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);   //同B颜色映射
            changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter("PwGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
            changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter("PwColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
            changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter("MGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
            changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter("MColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
            changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter("CwdGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
            changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter("CwdColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
            changeGrayMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, 0, m_ActiveLayoutIndex);
            changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, beamFormerParameters.getParameter("SNeedleColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
        }
        // A reset always leaves slot 0 active, whatever slot was active on entry.
        m_ActiveLayoutIndex = 0;
    }

    // 切换预设配置更新色彩映射表
    public void updateColorMapWithConfig(int layoutIndex) {
        LogUtils.d(TAG, "updateColorMapWithConfig: " + layoutIndex);
        BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        ConfigServ configServ = ControlStub.ControlStubInterface().getConfigServ();

        // Each slot chooses its own source: a non-empty load path for the slot means its values
        // come from the loaded sono buffer's dictionary, otherwise from the stored config.
        for (int i = 0; i < 2; i++) {
            m_ActiveLayoutIndex = i;
            // TextUtils.isEmpty treats a null path like an empty one, so both cases take the
            // config branch.
            if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(i))) {
                NSDictionary parameterNS =
                        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers().get(i).getM_LoadNy();
                // A null dictionary leaves that slot's tables unchanged; it does not fall back to
                // the config.
                if (parameterNS != null) {
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BTHIGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);   //同B颜色映射
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                    // This path sets only SonoNeedle's colour map, so its gray curve keeps
                    // whatever it had before.
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, beamFormerParameters.getParameter(parameterNS, "SNeedleColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                }
            } else {
                // Config entries are offset by two from the slot, so slot 0 reads config 2 and
                // slot 1 reads config 3.
                NSDictionary parameterNS = configServ.getConfigInv(i + 2);
                if (parameterNS != null) {
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BTHIGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);   //同B颜色映射

                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwColorMapIndex").getIntValue(), m_ActiveLayoutIndex);

                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MColorMapIndex").getIntValue(), m_ActiveLayoutIndex);

                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdColorMapIndex").getIntValue(), m_ActiveLayoutIndex);

                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, beamFormerParameters.getParameter(parameterNS, "SNeedleColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                }
            }
        }
        // The method ends with the requested layoutIndex active, not the slot that was active on
        // entry.
        m_ActiveLayoutIndex = layoutIndex;
    }

    /**
     * 更新对应 layoutIndex 的灰度和彩色映射表
     *
     * @param layoutIndex 更新的 layout index
     */
    public void updateColorMapIndex(int layoutIndex) {
        LogUtils.d(TAG, "updateColorMapIndex: layoutIndex " + layoutIndex);
        BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        // Saves the active slot so that only layoutIndex is refreshed and the caller's active slot
        // is put back at the end.
        int originIndex = m_ActiveLayoutIndex;
        m_ActiveLayoutIndex = layoutIndex;

        // Uses the same source choice as updateColorMapWithConfig: the loaded file dictionary when
        // this slot has a load path, otherwise config layoutIndex + 2. CWD tables and the
        // SonoNeedle gray curve are not refreshed by this method.
        if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(layoutIndex))) {
            NSDictionary parameterNS = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers().get(layoutIndex).getM_LoadNy();
            if (parameterNS != null) {
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BTHIGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);   //同B颜色映射
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, beamFormerParameters.getParameter(parameterNS, "SNeedleColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
            }
        } else {
            ConfigServ configServ = ControlStub.ControlStubInterface().getConfigServ();
            // Example: layoutIndex 1 reads config 3.
            NSDictionary parameterNS = configServ.getConfigInv(layoutIndex + 2);
            if (parameterNS != null) {
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BTHIGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);   //同B颜色映射
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, beamFormerParameters.getParameter(parameterNS, "SNeedleColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
            }
        }
        m_ActiveLayoutIndex = originIndex;
    }

    /**
     * 更新活动的颜色映射表
     */
    public void updateActiveColorMapIndex() {
        LogUtils.d(TAG, "updateActiveColorMapIndex: m_ActiveLayoutIndex " + m_ActiveLayoutIndex);
        ConfigServ configServ = ControlStub.ControlStubInterface().getConfigServ();
        BeamFormerParameters beamFormerParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        // The loop restores this saved slot at the end of every pass, so the test i ==
        // m_ActiveLayoutIndex compares against the original active slot on both passes.
        int originActiveLayoutIndex = m_ActiveLayoutIndex;

        for (int i = 0; i < 2; i++) {
            // The active slot takes the live device indices from DeviceManager, and the other slot
            // is rebuilt from its own loaded dictionary or config. Example: with slot 1 active,
            // pass 0 loads slot 0 from its file or from config 2, and pass 1 applies the device
            // values to slot 1.
            if (i == m_ActiveLayoutIndex) {
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, DeviceManager.getInstance().getGrayCurveIndexB(), m_ActiveLayoutIndex);        // B 灰度
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, DeviceManager.getInstance().getGrayCurveIndexBTHI(), m_ActiveLayoutIndex);        // BTHI 灰度
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, DeviceManager.getInstance().getColorMapIndexB(), m_ActiveLayoutIndex);     // B 彩色
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, DeviceManager.getInstance().getColorMapIndexB(), m_ActiveLayoutIndex);     // BTHI 彩色
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, DeviceManager.getInstance().getGrayCurveIndexD(), m_ActiveLayoutIndex);        // PW 灰度
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, DeviceManager.getInstance().getColorMapIndexD(), m_ActiveLayoutIndex);     // PW 彩色
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, DeviceManager.getInstance().getGrayCurveIndexM(), m_ActiveLayoutIndex);        // M 灰度
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, DeviceManager.getInstance().getColorMapIndexM(), m_ActiveLayoutIndex);     // M 彩色
                changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, DeviceManager.getInstance().getGrayCurveIndexCWD(), m_ActiveLayoutIndex);        // CWD 灰度
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, DeviceManager.getInstance().getColorMapIndexCWD(), m_ActiveLayoutIndex);     // CWD 彩色
                changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, DeviceManager.getInstance().getColorMapIndexSNeedle(), m_ActiveLayoutIndex);
            } else {

                // Temporarily redirects doCalculate's output to the inactive slot i; the restore
                // at the bottom of the loop undoes this.
                m_ActiveLayoutIndex = i;

                if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(i))) {
                    NSDictionary parameterNS =
                            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().getSonoBuffers().get(i).getM_LoadNy();
                    if (parameterNS != null) {
                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BTHIGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);

                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);   //同B颜色映射


                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MColorMapIndex").getIntValue(), m_ActiveLayoutIndex);

                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, beamFormerParameters.getParameter(parameterNS, "SNeedleColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                    }
                } else {
                    // Used when slot i has no load path; as elsewhere, the config number is the
                    // slot plus two.
                    NSDictionary parameterNS = configServ.getConfigInv(i + 2);
                    if (parameterNS != null) {
                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BTHIGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);

                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, beamFormerParameters.getParameter(parameterNS, "BColorMapIndex").getIntValue(), m_ActiveLayoutIndex);   //同B颜色映射


                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, beamFormerParameters.getParameter(parameterNS, "PwColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, beamFormerParameters.getParameter(parameterNS, "MColorMapIndex").getIntValue(), m_ActiveLayoutIndex);

                        changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdGrayCurveIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, beamFormerParameters.getParameter(parameterNS, "CwdColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                        changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, beamFormerParameters.getParameter(parameterNS, "SNeedleColorMapIndex").getIntValue(), m_ActiveLayoutIndex);
                    }
                }

            }

            m_ActiveLayoutIndex = originActiveLayoutIndex;
        }

    }

    /**
     * Dispatches one changed beam-former parameter by name, and names not listed here change
     * nothing. Gamma and rejection changes go to the current active slot only.
     */
    public void updateBeamFormParametersValue(String parameter) {
        if (parameter.equals("BTHIGamma")) {
            // BTHI gamma and rejection are applied only while THI is on; with THI off, the BTHI
            // calculator keeps its previous values.
            if (bv("THI"))
                changeGamma(ColorMapTypeDef.ColorMapType.BTHI, getParametersValue("BTHIGamma"));
        } else if (parameter.equals("BGamma")) {
            // BGamma has no THI check and always targets the B calculator.
            changeGamma(ColorMapTypeDef.ColorMapType.B, getParametersValue("BGamma"));
        } else if (parameter.equals("BTHIRejection")) {
            if (bv("THI"))
                changeRejection(ColorMapTypeDef.ColorMapType.BTHI, getParametersValue("BTHIRejection"));
        } else if (parameter.equals("BGammaPos")) {
            // Gamma position, start and step go to the BTHI calculator whether or not THI is on.
            changeGammaPos(ColorMapTypeDef.ColorMapType.BTHI, getParametersValue("BGammaPos"));
        } else if (parameter.equals("BGammaStart")) {
            changeGammaStart(ColorMapTypeDef.ColorMapType.BTHI, getParametersValue("BGammaStart"));
        } else if (parameter.equals("BGammaStep")) {
            changeGammaStep(ColorMapTypeDef.ColorMapType.BTHI, getParametersValue("BGammaStep"));
        } else if (parameter.equals("ImageViewIndex")) {
            //修改图像索引 置为Active索引
            m_ActiveLayoutIndex = getParametersValue("ImageViewIndex");
            // The other slot is the copy source: active slot 1 copies from 0, and active slot 0
            // copies from 1.
            int srcLayoutIndex = m_ActiveLayoutIndex != 0 ? 0 : 1;
            // Copying happens only in image mode 2 and while not frozen, so the newly active view
            // starts with the other view's finished tables.
            if (getParametersValue("ImageMode") == 2) {
                if (!getParametersBValue("Freeze"))
                    copyColorMap(m_ActiveLayoutIndex, srcLayoutIndex);
            }

        } else if (parameter.equals("ImageMode")) {
            int singleLayoutIndex = 0;
            // Mode 2 seeds the dual slot from the single slot's tables, and mode 1 rebuilds slot 0
            // from the device defaults; any other mode, or a frozen image, changes no tables.
            if (getParametersValue("ImageMode") == 2) {
                //转为双图像时  复制老单图色彩 到新双图像
                if (!getParametersBValue("Freeze"))
                    copyColorMap(DUAL_LAYOUT_INDEX, SINGLE_LAYOUT_INDEX);
            } else if (getParametersValue("ImageMode") == 1) {
                if (!getParametersBValue("Freeze")) {
                    // The active slot stays at 0 after this branch, so later gamma and rejection
                    // changes go to the single view.
                    m_ActiveLayoutIndex = singleLayoutIndex;

                    //--9、配色表
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.B, DeviceManager.getInstance().getGrayCurveIndexB(), m_ActiveLayoutIndex);
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.BTHI, DeviceManager.getInstance().getGrayCurveIndexBTHI(), m_ActiveLayoutIndex);

                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.B, DeviceManager.getInstance().getColorMapIndexB(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.BTHI, DeviceManager.getInstance().getColorMapIndexB(), m_ActiveLayoutIndex);   //同B颜色映射


                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.PW, DeviceManager.getInstance().getGrayCurveIndexD(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.PW, DeviceManager.getInstance().getColorMapIndexD(), m_ActiveLayoutIndex);
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.M, DeviceManager.getInstance().getGrayCurveIndexM(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.M, DeviceManager.getInstance().getColorMapIndexM(), m_ActiveLayoutIndex);

                    // DPD gets index 0 for both maps, the same as in onSetSonoParameters.
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.DPD, 0, m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.DPD, 0, m_ActiveLayoutIndex);

                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.CWD, DeviceManager.getInstance().getGrayCurveIndexCWD(), m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.CWD, DeviceManager.getInstance().getColorMapIndexCWD(), m_ActiveLayoutIndex);
                    changeGrayMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, 0, m_ActiveLayoutIndex);
                    changeColorMapIndex(ColorMapTypeDef.ColorMapType.SonoNeedle, DeviceManager.getInstance().getColorMapIndexSNeedle(), m_ActiveLayoutIndex);
                }
            }
        }
    }

    //老单图拷贝到新单图 或者新双图拷贝到老双图
    private void copyColorMap(int destIndex, int srcIndex) {
        // Copies the bytes of every table present in the source slot into the destination's
        // existing buffer of the same type, so holders of the destination buffers see the new
        // contents. The destination must already hold a table for each source type, otherwise its
        // get returns null.
        Iterator iterator = m_DestColorMapArr.get(srcIndex).keySet().iterator();
        while (iterator.hasNext()) {
            ColorMapTypeDef.ColorMapType colorMapType = (ColorMapTypeDef.ColorMapType) iterator.next();
            // The length comes from the source array, so each destination array must be at least
            // as long or arraycopy throws; the buffers must also be array-backed for array() to
            // succeed.
            System.arraycopy(m_DestColorMapArr.get(srcIndex).get(colorMapType).array(), 0, m_DestColorMapArr.get(destIndex).get(colorMapType).array(), 0, m_DestColorMapArr.get(srcIndex).get(colorMapType).array().length);
        }
    }

    /**
     * Public entry point that recomputes cmType into the current active slot.
     */
    public void doCalculate(ColorMapTypeDef.ColorMapType cmType) {
        doCalculate(cmType, true);
    }

    private void doCalculate(ColorMapTypeDef.ColorMapType cmType, boolean changed) {
        // Before onSetSonoParameters runs, nothing is stored, but calculator inputs set by the
        // callers have already changed and will count in the next calculation.
        if (!m_Ready)
            return;
        IColorMapCalculator calc = calculator(cmType);
        ByteBuffer colorMapData = calc.calculate();
        // Replaces the slot's entry with the buffer returned by calculate(); the slot is whatever
        // m_ActiveLayoutIndex holds at this moment.
        m_DestColorMapArr.get(m_ActiveLayoutIndex).put(cmType, colorMapData);
    }

    /**
     * The lookup is by type only, with no slot argument.
     */
    IColorMapCalculator calculator(ColorMapTypeDef.ColorMapType cmType) {
        return m_CalculatorSet.calculator(cmType);
    }

    /**
     * layoutIndex only selects the source table in ColorMapManager; the result is still stored in
     * m_ActiveLayoutIndex, so callers set that first. index is unboxed as an Integer, so any other
     * type throws ClassCastException and null throws NullPointerException.
     */
    public void changeColorMapIndex(ColorMapTypeDef.ColorMapType cmType, Object index, int layoutIndex) {
        ByteBuffer srcColorMap = ColorMapManager.getInstance().colorMap(cmType, (int) index, layoutIndex);
        IColorMapCalculator calculator = calculator(cmType);

        calculator.setSrcColorMap(srcColorMap);
        doCalculate(cmType);
    }

    /**
     * Same pattern as changeColorMapIndex, but replaces the calculator's gray curve instead of its
     * colour map.
     */
    public void changeGrayMapIndex(ColorMapTypeDef.ColorMapType cmType, Object index, int layoutIndex) {
        ByteBuffer srcGrayMap = ColorMapManager.getInstance().grayMap(cmType, (int) index, layoutIndex);
        IColorMapCalculator calculator = calculator(cmType);

        calculator.setSrcGrayMap(srcGrayMap);
        doCalculate(cmType);
    }

    public void changeGreyMapValue(ColorMapTypeDef.ColorMapType cmType, ByteBuffer buffer, int layoutIndex) {
        LogUtils.d(TAG, "changeGreyMapValue: from operation cmType " + cmType);
        // 缓存原 Layout Index
        int originActiveLayoutIndex = m_ActiveLayoutIndex;

        // Switching first makes doCalculate store into layoutIndex itself. The given buffer
        // becomes the gray map directly, with no ColorMapManager lookup.
        m_ActiveLayoutIndex = layoutIndex;

        IColorMapCalculator calculator = calculator(cmType);
        calculator.setSrcGrayMap(buffer);
        doCalculate(cmType);

        // 恢复 Active Layout Index
        m_ActiveLayoutIndex = originActiveLayoutIndex;
    }

    public void changeGreyMapIndex(ColorMapTypeDef.ColorMapType cmType, int index, int layoutIndex) {
        LogUtils.d(TAG, "changeGreyMapIndex: from operation cmType " + cmType);
        // 缓存原 Layout Index
        int originActiveLayoutIndex = m_ActiveLayoutIndex;

        // Same switch and restore as changeGreyMapValue, but the gray map is looked up by index
        // for layoutIndex.
        m_ActiveLayoutIndex = layoutIndex;
        IColorMapCalculator calculator = calculator(cmType);
        calculator.setSrcGrayMap(ColorMapManager.getInstance().grayMap(cmType, index, layoutIndex));
        doCalculate(cmType);

        // 恢复 Active Layout Index
        m_ActiveLayoutIndex = originActiveLayoutIndex;
    }

    /**
     * Sets one calculator parameter and recomputes, storing the result in the current active slot;
     * the gamma sub-settings and rejection below follow the same steps.
     */
    void changeGamma(ColorMapTypeDef.ColorMapType cmType, Object value) {
        IColorMapCalculator calculator = calculator(cmType);
        calculator.setParameter(ColorMapTypeDef.Algorithm.Gamma, value);

        doCalculate(cmType);
    }

    void changeGammaPos(ColorMapTypeDef.ColorMapType cmType, Object value) {
        IColorMapCalculator calculator = calculator(cmType);
        // Keyed form of setParameter: Pos, Start and Step are stored under the Gamma algorithm
        // rather than under an algorithm of their own.
        calculator.setParameter(ColorMapTypeDef.Algorithm.Gamma, "Pos", value);

        doCalculate(cmType);
    }

    void changeGammaStart(ColorMapTypeDef.ColorMapType cmType, Object value) {
        IColorMapCalculator calculator = calculator(cmType);
        calculator.setParameter(ColorMapTypeDef.Algorithm.Gamma, "Start", value);

        doCalculate(cmType);
    }

    void changeGammaStep(ColorMapTypeDef.ColorMapType cmType, Object value) {
        IColorMapCalculator calculator = calculator(cmType);
        calculator.setParameter(ColorMapTypeDef.Algorithm.Gamma, "Step", value);

        doCalculate(cmType);
    }

    void changeRejection(ColorMapTypeDef.ColorMapType cmType, Object value) {
        IColorMapCalculator calculator = calculator(cmType);
        // Rejection is a separate algorithm key from Gamma on the same calculator.
        calculator.setParameter(ColorMapTypeDef.Algorithm.Rejection, value);

        doCalculate(cmType);
    }

    /**
     * Fetches a beam-former parameter by name from the control stub's current parameter set.
     */
    private BFParameter parameter(String name) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(name);
    }

    /**
     * Short-hand wrappers over the getters and setter below, used by updateBeamFormParametersValue
     * for checks such as bv("THI").
     */
    private int iv(String name) {
        return getParametersValue(name);
    }

    private double dv(String name) {
        return getDParametersValue(name);
    }

    private boolean bv(String name) {
        return getBParametersValue(name);
    }

    private void setPV(String name, Object value) {
        setParameterValue(name, value);
    }

    /**
     * Returns false and changes nothing when the looked-up parameter's name is empty; otherwise
     * sets the limit and returns true. setParameterMinValue below follows the same rule.
     */
    private boolean setParameterMaxValue(String name, int value) {
        BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(name);
        if (parameter.getName().isEmpty()) {
            return false;
        }
        parameter.setMaxValue(value);
        return true;
    }

    private boolean setParameterMinValue(String name, int value) {
        BFParameter parameter = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(name);
        if (parameter.getName().isEmpty()) {
            return false;
        }
        parameter.setMinValue(value);
        return true;
    }

    /**
     * Each getter looks the parameter up afresh on every call, so the value matches the
     * beam-former state at the time of the call.
     */
    private int getParametersValue(String par) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(par).getIntValue();
    }

    private double getDParametersValue(String par) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(par).getDoubleValue();
    }

    private boolean getBParametersValue(String par) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(par).getBoobleValue();
    }

    private void setParameterValue(String parameterName, Object value) {
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(parameterName, value);
    }

    /**
     * Same lookup and getBoobleValue read as getBParametersValue.
     */
    private boolean getParametersBValue(String par) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(par).getBoobleValue();
    }

    private int getParameterMaxValue(String parameterName) {
        return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(parameterName).getMaxValue();
    }

    /**
     * Exchanges the two slot maps, so slot 0 now returns what slot 1 held and the reverse, and
     * records the exchange in swapArray.
     */
    public void swapLayout() {
        Collections.swap(m_DestColorMapArr, SINGLE_LAYOUT_INDEX, DUAL_LAYOUT_INDEX);
        //swap后  swapArray Idx  0代表->1  1代表->0
        //                            swapArray中offset表示 ,元素值表示的是 原0  1 Index    Idx 代表canvasIndex
        swapArray[SINGLE_LAYOUT_INDEX] = swapArray[SINGLE_LAYOUT_INDEX] + (swapArray[DUAL_LAYOUT_INDEX]);
        // The two entries are swapped by adding and subtracting instead of using a temporary: from
        // {0,1}, entry 0 becomes 0 + 1 = 1, entry 1 becomes 1 - 1 = 0, and entry 0 becomes 1 - 0 =
        // 1, giving {1,0}.
        swapArray[DUAL_LAYOUT_INDEX] = swapArray[SINGLE_LAYOUT_INDEX] - swapArray[DUAL_LAYOUT_INDEX];
        swapArray[SINGLE_LAYOUT_INDEX] = swapArray[SINGLE_LAYOUT_INDEX] - swapArray[DUAL_LAYOUT_INDEX];
        LogUtils.d(TAG, "swapLayout: swapArray[0] " + swapArray[SINGLE_LAYOUT_INDEX] + " swapArray[1] " + swapArray[DUAL_LAYOUT_INDEX]);
    }

    /**
     * Undoes an odd number of swapLayout calls: from {1,0} it swaps the maps back; an even number
     * has already returned to {0,1}, so the method returns early.
     */
    public void checkSwapBack() {
        //0 1 代表 layout未交换 或已交换回来
        if (swapArray[SINGLE_LAYOUT_INDEX] == 0 && swapArray[DUAL_LAYOUT_INDEX] == 1) {
            LogUtils.d(TAG, "checkSwapBack: No Need to Swap Back swapArray[0] "+swapArray[SINGLE_LAYOUT_INDEX] +" swapArray[1] "+ swapArray[DUAL_LAYOUT_INDEX]);
            return;
        }
        LogUtils.d(TAG, "checkSwapBack: Swap Back swapArray[0] "+swapArray[SINGLE_LAYOUT_INDEX] +" swapArray[1] "+ swapArray[DUAL_LAYOUT_INDEX]);
        Collections.swap(m_DestColorMapArr, SINGLE_LAYOUT_INDEX, DUAL_LAYOUT_INDEX);
        // Writing the constants, rather than swapping the entries again, leaves swapArray in the
        // unswapped state.
        swapArray[SINGLE_LAYOUT_INDEX] = SINGLE_LAYOUT_INDEX;
        swapArray[DUAL_LAYOUT_INDEX] = DUAL_LAYOUT_INDEX;
    }

    /**
     * 注意 仅仅用于颜色张图的下标设置
     */
    public void setActiveLayoutIndex(int layoutIndex) {
        // There is no range check: a value other than 0 or 1 makes the next doCalculate fail on
        // the list lookup, unlike destColorMap, which falls back to slot 0.
        LogUtils.d(TAG, "setActiveLayoutIndex: " + layoutIndex);
        m_ActiveLayoutIndex = layoutIndex;
    }
}
