/*
 * Builds a two-level lookup from a probe name to a map of mode names to EnableFactor checks, and
 * fills it once in the constructor. Each check is an anonymous callback, so it reads device or
 * function-control state each time isEnable is called, not when the map is built. A caller gets a
 * probe's inner map with getAllByProbe and then looks up a mode in it with getEnableFactor, which
 * accepts the null that an unknown probe gives.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.util.HashMap;

public class ExceptionalPresetMap {
    private HashMap<String, HashMap<String, EnableFactor>> exceptionMap;

    public ExceptionalPresetMap() {
        exceptionMap = new HashMap<String, HashMap<String, EnableFactor>>();
        buildList();
    }

    private void buildList() {
        //D7L40LV3
        HashMap<String, EnableFactor> D7L40L_List = new HashMap<String, EnableFactor>();

        D7L40L_List.put("AV-Fistula", new EnableFactor() {
            @Override
            public boolean isEnable() {
                return DeviceManager.getInstance().isAllowPRF30K();
            }
        });

        // The map is stored by reference, so the putAll below still adds its entry to the
        // "D7L40LV3" entry after it has been registered.
        exceptionMap.put("D7L40LV3", D7L40L_List);

        //D7L40LV3, merged into the map above
        HashMap<String, EnableFactor> D7L40L_SuperSoft_List = new HashMap<String, EnableFactor>();

        D7L40L_SuperSoft_List.put("Super Faicial", new EnableFactor() {
            @Override
            public boolean isEnable() {
                return !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
            }
        });

        // After this merge, "D7L40LV3" holds two modes ("AV-Fistula" and "Super Faicial"), while
        // "D7L40L" below holds only "AV-Fistula".
        D7L40L_List.putAll(D7L40L_SuperSoft_List);
        //D7L40L
        HashMap<String, EnableFactor> D7L40L_List1 = new HashMap<String, EnableFactor>();

        D7L40L_List1.put("AV-Fistula", new EnableFactor() {
            @Override
            public boolean isEnable() {
                return DeviceManager.getInstance().isAllowPRF30K();
            }
        });

        exceptionMap.put("D7L40L", D7L40L_List1);

        //D3C60L-T2
        HashMap<String, EnableFactor> D3C60LT2_List = new HashMap<String, EnableFactor>();
        D3C60LT2_List.put("MidlatePregnancy_prenatal", new EnableFactor() {
            @Override
            public boolean isEnable() {
                return !FunctionControlManager.getInstance().isUIFunction_China_SonoEye();
            }
        });
        exceptionMap.put("D3C60L-T2", D3C60LT2_List);
    }

    public boolean isContains(String key) {
        // buildList only stores non-null inner maps, so this is false just for probe names that
        // have no entry.
        return exceptionMap.get(key) != null;
    }

    public HashMap<String, EnableFactor> getAllByProbe(String probe){ return exceptionMap.get(probe);}

    /**
     * Returns null in two cases: when singlemap is null (for example, getAllByProbe was given an
     * unknown probe) and when the mode has no entry for that probe.
     */
    public EnableFactor getEnableFactor(HashMap<String, EnableFactor> singlemap , String mode){
        if(singlemap == null)
            return null;
        return singlemap.get(mode);
    }

}
