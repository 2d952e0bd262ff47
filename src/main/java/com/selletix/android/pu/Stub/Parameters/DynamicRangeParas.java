/*
 * Loads dynamic-range settings from a text asset chosen by type and hierarchy into up to sixteen
 * slots, then pushes the slot picked by the current "DynamicRange" beam-former parameter to the
 * beam former and the B-mode control data. reloadDynamicRangeParas must run before setDynDBRate,
 * which does nothing while the map is empty. Each call to reloadDynamicRangeParas clears the map,
 * so it replaces the slots rather than adding to them.
 */
package com.selletix.android.pu.Stub.Parameters;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.BeamFormer.BFADFreqParameter;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.Define.DynamicRangeInfo;
import com.selletix.android.pu.Utility.ModelConfig;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DynamicRangeParas {
    /**
     * Caps the number of slots kept, matching the sixteen values MIN_VALUE to MAX_VALUE accepted
     * by setDynDBRate.
     */
    private final int FILE_MAX_SIZE = 16;
    private final int MAX_VALUE = 15;
    private final int MIN_VALUE = 0;
    /**
     * Keyed by the zero-based slot index taken from each line's leading number.
     */
    private HashMap<Integer, DynamicRangeInfo> map = null;

    public DynamicRangeParas() {
        map = new HashMap<>();
    }

    public void reloadDynamicRangeParas(String type, String hierarchy) {
        // An empty argument returns before the map is cleared, so the slots already loaded stay in
        // use.
        if (type.isEmpty() || hierarchy.isEmpty())
            return;

        map.clear();
        String str = getDynamicRangeStringFromFile(type, hierarchy);
        // Spaces are removed first, so "3 \ DynStartDB = 40" parses the same as "3\DynStartDB=40".
        str = str.replace(" ", "");
        String[] arrLine = str.split("\\r?\\n");

        DynamicRangeInfo infoTemp = new DynamicRangeInfo();
        for (String s : arrLine) {
            if (s.startsWith("[") || s.isEmpty()) {
                continue;
            }
            // A line such as "3\DynStartDB=40" splits into "3" and "DynStartDB=40", giving slot 2,
            // key DynStartDB and value 40.
            String[] arr = s.split("\\\\");
            int dynamicRange = Integer.parseInt(arr[0]) - 1;
            String[] keyValue = arr[1].split("=");
            infoTemp.addPara(keyValue[0], keyValue[1]);

            // a new info is started only once the complete one has been stored
            if (infoTemp.isMaxSize() && !map.containsKey(dynamicRange)) {
                map.put(dynamicRange, infoTemp);
                if (map.size() >= FILE_MAX_SIZE)
                    break;
                infoTemp = new DynamicRangeInfo();
            }
        }

        printData();
    }

    public void setDynDBRate() {
        if (map.isEmpty())
            return;
        //获取dynamicrage 参数
        int para = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("DynamicRange").getIntValue();
        // Values outside 0 to 15 have no slot and leave every parameter unchanged.
        if (para < MIN_VALUE || para > MAX_VALUE)
            return;

        DynamicRangeInfo dynamicRangeInfo = map.get(para);
        if (dynamicRangeInfo == null)
            return;

        int m_DynStartDepth = dynamicRangeInfo.getM_DynStartDepth();
        int m_DynEndDepth = dynamicRangeInfo.getM_DynEndDepth();
        int m_DynStartDB = dynamicRangeInfo.getM_DynStartDB();
        int m_DynEndDB = dynamicRangeInfo.getM_DynEndDB();
        int m_DynOffset = dynamicRangeInfo.getM_DynOffset();

        LogUtils.e("222222", " DynamicRange parameter = " + para);
        LogUtils.e("222222", " DynamicRange ct  = " + m_DynOffset);
        LogUtils.e("222222", " dynStartDepth  = " + m_DynStartDepth);
        LogUtils.e("222222", " dynEndDepth  = " + m_DynEndDepth);
        LogUtils.e("222222", " dynStartDB  = " + m_DynStartDB);
        LogUtils.e("222222", " dynEndDB  = " + m_DynEndDB);

        int dynStartDepthBin = 0;
        int dynDBCount = 0;
        int dynDBRate = 0;


        // If the start and end dB or the start and end depth are equal, the rate would divide by
        // zero, so the three derived values stay 0 while the raw values are still written.
        if (m_DynEndDB != m_DynStartDB && m_DynEndDepth != m_DynStartDepth) {
            int ADFreqMHz = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ADFreqMHz").getIntValue();

            int _nPixelLenStep = new ModelConfig().getPixelLenStep();
            double nPixelLen = _nPixelLenStep * BFADFreqParameter.pixelLenMM(ADFreqMHz);
            // With depths 0 to 160, dB 40 to 60 and nPixelLen 0.5, this gives 160 * 10 / 0.5 / 20
            // = 160; abs keeps it positive whichever way the ranges run, and the cast truncates.
            dynDBRate = (int) (Math.abs((m_DynEndDepth - m_DynStartDepth) * 10 / nPixelLen / (m_DynEndDB - m_DynStartDB)));
            dynDBCount = Math.abs(m_DynEndDB - m_DynStartDB);
            // With a start depth of 20 and nPixelLen 0.5, this gives 20 * 10 / 0.5 = 400.
            dynStartDepthBin = (int) (m_DynStartDepth * 10 / nPixelLen);
        }


        LogUtils.e("222222", " dynStartDepthBin = " + dynStartDepthBin);
        LogUtils.e("222222", " dynDBCount = " + dynDBCount);
        LogUtils.e("222222", " dynDBRate  = " + dynDBRate);

        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("DynStartDepth", m_DynStartDepth);
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("DynEndDepth",  m_DynEndDepth);
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("DynStartDB",  m_DynStartDB);
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("DynEndDB",  m_DynEndDB);


        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("DynStartDepthBin", dynStartDepthBin);
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("DynDBCount", dynDBCount);
        ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("DynDBRate", dynDBRate);

        ControlStub.ControlStubInterface().getControlDataInterface().setControlKeyForB("DynStartDepthBin", dynStartDepthBin);
        ControlStub.ControlStubInterface().getControlDataInterface().setControlKeyForB("DynDBCount", dynDBCount);
        ControlStub.ControlStubInterface().getControlDataInterface().setControlKeyForB("DynDBRate", dynDBRate);
        // The control key "DynamicRange" receives the slot's offset value, not the slot index
        // para.
        ControlStub.ControlStubInterface().getControlDataInterface().setControlKeyForB("DynamicRange", m_DynOffset);

    }


    private String getDynamicRangeStringFromFile(String type, String hierarchy) {
        // Stays empty on any failure, so a reload then finds no lines and leaves the map empty.
        String allText = "";
        String parasFileName = Resource.getDynamicRangeParasFileName(type, hierarchy);
        InputStream is = null;
        try {
            is = BaseApplication.getContext().getAssets().open(parasFileName);
            // The buffer is sized from available(), and readFully throws if fewer bytes arrive,
            // which falls into the catch and returns the empty string.
            int currentByte = is.available();
            byte[] buffer = new byte[currentByte];
            new DataInputStream(is).readFully(buffer);
            is.close();
            allText = new String(buffer, "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return allText;
    }

    private void printData() {
        for (Map.Entry<Integer, DynamicRangeInfo> entry : map.entrySet()) {
            LogUtils.e("dynamicrange", "dynamicRange = " + entry.getKey());
            entry.getValue().printData();
        }
    }
}
