/*
 * Chooses the report type id for a preset and builds the list of report types the report screen
 * can offer. Both getTypeByPreset overloads prefer a positive report type stored on the
 * UserDefinePresetInfo and otherwise fall back to getTypeFromPresetName, which matches built-in
 * preset names separately for human and vet mode. The no-argument overload reads the active layout
 * from ControlStub and asks the shared PresetManager for that layout's preset.
 * buildReportListItems returns either the human list, gated by FunctionControlManager flags, or
 * the fixed vet list, according to presetManager.isHuman().
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import android.text.TextUtils;

import com.selletix.android.pu.Model.report.ReportType;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.util.ArrayList;

public class PresetReportMap {

    private PresetManager presetManager;

    public PresetReportMap (PresetManager presetManager) {
        this.presetManager = presetManager;
    }

    /**
     * Resolves the report type for the preset active on the current layout. Example: an active
     * preset whose report type is -1 (the UserDefinePresetInfo default) falls through to the exam
     * mode name, so in human mode a name of "Carotid" gives ReportType.Vascular.
     */
    public int getTypeByPreset () {
        int nowLayout = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        UserDefinePresetInfo userDefinePresetInfo = presetManager.getActivePreset(nowLayout);
        if (userDefinePresetInfo != null) {
            int presetReportType = userDefinePresetInfo.getReportType();
            // Zero or negative means no report type was stored on the preset, so the name lookup
            // decides instead.
            if (presetReportType > 0) {
                return presetReportType;
            }
        }
        // With no active preset, the exam mode name that DeviceManager loaded for the same layout
        // stands in as the preset name.
        String presetName = DeviceManager.getInstance().getCurLoadProbeExamModeForType(nowLayout);
        return getTypeFromPresetName(presetName);
    }

    /**
     * Applies the same rule to a given preset; null yields ReportType.General without consulting
     * the mode.
     */
    public int getTypeByPreset(UserDefinePresetInfo presetInfo) {
        if (presetInfo == null) {
            return ReportType.General;
        }
        int presetReportType = presetInfo.getReportType();
        if (presetReportType > 0) {
            return presetReportType;
        }
        String presetName;
        // A user-defined preset carries a renamed show name, so only its original built-in name
        // can match the table; if that is empty the result is General.
        if (presetInfo.isUserDefine()) {
            presetName = presetInfo.getPresetShowNameOri();
        } else {
            presetName = presetInfo.getPresetShowNameOri();
            // Presets built from a ProbePresetInfo alone leave PresetShowNameOri as "", so their
            // own show name is the fallback.
            if (TextUtils.isEmpty(presetName)) {
                presetName = presetInfo.getPresetShowName();
            }
        }
        return getTypeFromPresetName(presetName);
    }

    /**
     * Vet entries are fixed and not gated by feature flags; each item pairs an index, a ReportType
     * id and a string resource.
     */
    public ArrayList<PresetMapItem> buildVetReportListItems () {
        ArrayList<PresetMapItem> list = new ArrayList<>();
        // general, canine, feline, equine, bovine, ovine, cardiac
        list.add(new PresetMapItem(0, ReportType.Vet_General, R.string.report_general));
        list.add(new PresetMapItem(0, ReportType.Canine, R.string.report_canine));
        list.add(new PresetMapItem(1, ReportType.Feline, R.string.report_feline));
        list.add(new PresetMapItem(2, ReportType.Equine, R.string.report_equine));
        list.add(new PresetMapItem(3, ReportType.Bovine, R.string.report_bovine));
        list.add(new PresetMapItem(4, ReportType.Ovine, R.string.report_ovine));
        list.add(new PresetMapItem(5, ReportType.Cardiac, R.string.report_cardiac));
        return list;
    }

    public ArrayList<PresetMapItem> buildHumanReportListItems () {
        ArrayList<PresetMapItem> list = new ArrayList<>();
        // Starts at -1 so the first enabled entry gets index 0 and indices stay contiguous over
        // enabled entries only. Example: with only OB and Cardiac enabled, OB gets 0 and Cardiac
        // gets 1.
        int index = 0 - 1;
        if (FunctionControlManager.getInstance().isReport_Normal_Enabled()) {
            index ++;
            list.add(new PresetMapItem(index, ReportType.General, R.string.report_general));
        }
        if (FunctionControlManager.getInstance().isReport_OB_Enabled()) {
            index ++;
            list.add(new PresetMapItem(index, ReportType.OB, R.string.report_ob));
        }
        if (FunctionControlManager.getInstance().isReport_Vessel_Enabled()) {
            index ++;
            list.add(new PresetMapItem(index, ReportType.Vascular, R.string.report_vas));
        }
        if (FunctionControlManager.getInstance().isReport_ABD_Enabled()) {
            index ++;
            list.add(new PresetMapItem(index, ReportType.ABD, R.string.report_abd));
        }
        if (FunctionControlManager.getInstance().isReport_Cardiac_Enabled()) {
            index ++;
            list.add(new PresetMapItem(index, ReportType.Cardiac, R.string.report_cardiac));
        }
        if (FunctionControlManager.getInstance().isReport_SmallParts_Enabled()) {
            index ++;
            list.add(new PresetMapItem(index, ReportType.SmallParts, R.string.report_smallparts));
        }
        if (FunctionControlManager.getInstance().isReport_GYN_Enabled()) {
            index ++;
            list.add(new PresetMapItem(index, ReportType.GYN, R.string.report_gyn));
        }
        if (FunctionControlManager.getInstance().isReport_URO_Enabled()) {
            index ++;
            list.add(new PresetMapItem(index, ReportType.URO, R.string.report_uro));
        }
        if (FunctionControlManager.getInstance().isReport_Lung_Enabled()) {
            // Lung is the last entry, so index + 1 without incrementing still gives it the next
            // contiguous index.
            list.add(new PresetMapItem(index + 1, ReportType.Lung, R.string.report_lung));
        }
        return list;
    }

    public ArrayList<PresetMapItem> buildReportListItems () {
        if (presetManager.isHuman()) {
            return buildHumanReportListItems();
        }
        else {
            return buildVetReportListItems();
        }
    }

    // Maps a built-in preset name to its report type id
    private int getTypeFromPresetName (String presetName) {
        // The empty check also keeps a null name away from the String switch, which would throw
        // NullPointerException; it returns General even in vet mode.
        if (TextUtils.isEmpty(presetName)) {
            return ReportType.General;
        }
        // The mode comes from HumanVetManager here, not from presetManager.isHuman() as in
        // buildReportListItems.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            switch (presetName) {
                case "Vascular":
                case "Carotid":
                case "IV":
                case "LEV":
                case "Vertebral":
                case "Basilic":
                    return ReportType.Vascular;
                case "OB":
                case "EarlyPregnancy":
                    return ReportType.OB;
                case "Cardiac":
                case "Cardiac_Middle":
                case "CardiacDifficult":
                case "Pediatric_Heart":
                    return ReportType.Cardiac;
                case "ABD":
                case "PEDABD":
                case "PEDABDifficult":
                case "ABDDifficult":
                    return ReportType.ABD;
                case "Thyroid":
                case "Breast":
                    return ReportType.SmallParts;
                case "Lung":
                    // A Lung preset gets the Lung report only when that report is enabled,
                    // matching buildHumanReportListItems, which omits Lung otherwise.
                    if (FunctionControlManager.getInstance().isReport_Lung_Enabled()) {
                        return ReportType.Lung;
                    }
                    else {
                        return ReportType.General;
                    }
                case "GYN":
                case "UT_Ovary":
                    return ReportType.GYN;
                case "Prostate":
                case "Bladder":
                    return ReportType.URO;
                case "OBIntrapartum":
                    return ReportType.Intrapartum;
                default:
                    return ReportType.General;
            }
        }
        else {
            // Matching is exact and case-sensitive; unlisted vet names fall back to Vet_General
            // rather than General.
            switch (presetName) {
                case "Canine_Abdomen_L":
                case "Canine_Abdomen_S":
                    return ReportType.Canine;
                case "Equine_Abdomen":
                case "Equine_Repro":
                    return ReportType.Equine;
                case "Canine_Cardiac_L":
                case "Canine_Cardiac_S":
                    return ReportType.Cardiac;
                default:
                    return ReportType.Vet_General;
            }
        }
    }

}
