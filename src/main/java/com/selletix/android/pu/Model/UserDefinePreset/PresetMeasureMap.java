package com.selletix.android.pu.Model.UserDefinePreset;

import android.content.Context;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.util.ArrayList;

/**
 * Maps presets to measurement package codes (100000, 101000, ...). The same codes are turned into
 * labels by getPackageString.
 */
public class PresetMeasureMap {
    private PresetManager presetManager;

    PresetMeasureMap(PresetManager presetManager) {
        this.presetManager = presetManager;
    }

    /**
     * Unlike the body-mark lookup, a stored measure type of 0 counts as unset here. Only positive
     * codes are taken from the preset.
     */
    public int getTypeByPreset() {
        int mode = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        UserDefinePresetInfo preset = presetManager.getActivePreset(mode);
        if (preset != null) {
            int type = preset.getMeasureType();
            if (type > 0) {
                return type;
            }
        }

        // The fallback uses the human or vet table according to presetManager.isHuman().
        String presetName = DeviceManager.getInstance().getCurLoadProbeExamModeForType(mode);
        if (presetManager.isHuman()) {
            return getTypeFromPresetName(presetName);
        }

        return getVetTypeFromPresetName(presetName);
    }

    public int getTypeByPreset(UserDefinePresetInfo p) {
        // A null preset gives 0, which is not a package code and makes getPackageString return "".
        if (p == null) {
            return 0;
        }

        int type = p.getMeasureType();
        if (type > 0) {
            return type;
        }

        // A user-defined preset is matched only by its original name. A built-in preset falls back
        // to its display name when the original name is empty.
        String presetshow = "";
        if (p.isUserDefine()) {
            presetshow = p.getPresetShowNameOri();
        } else {
            presetshow = p.getPresetShowNameOri();
            if (TextUtils.isEmpty(presetshow)) {
                presetshow = p.getPresetShowName();
            }
        }

        if (presetManager.isHuman()) {
            return getTypeFromPresetName(presetshow);
        }

        return getVetTypeFromPresetName(presetshow);
    }

    /**
     * Unlisted or empty names fall to 114000, the vet general package. For example,
     * "Equine_Tendon" gives 114000.
     */
    private int getVetTypeFromPresetName(String preset) {
        // vet general package
        int type = 114000;
        if (TextUtils.isEmpty(preset)) {
            return type;
        }

        switch (preset) {
            case "Canine_Abdomen_S":
            case "Canine_Abdomen_L":
                type = 109000;
                break;
            case "Canine_Cardiac_S":
            case "Canine_Cardiac_L":
                type = 108000;
                break;
            case "Equine_Abdomen":
            case "Equine_Repro":
                type = 111000;
                break;
        }
        return type;
    }

    /**
     * Unlisted or empty names fall to 100000, the general package. For example, "Kidney" is not
     * listed here and gives 100000.
     */
    private int getTypeFromPresetName(String preset) {
        // general package
        int type = 100000;
        if (TextUtils.isEmpty(preset)) {
            return type;
        }

        switch (preset) {
            case "ABD":
            case "ABDDifficult":
            case "PEDABD":
            case "PEDABDifficult":
                type = 107000;
                break;
            case "Vascular":
            case "Carotid":
            case "Vertebral":
            case "IV":
            case "LEV":
            case "Basilic":
                type = 102000;
                break;
            case "OB":
            case "EarlyPregnancy":
                type = 101000;
                break;
            case "GYN":
            case "UT_Ovary":
                type = 105000;
                break;
            case "Cardiac":
            case "CardiacDifficult":
            case "Cardiac_Middle":
            case "Pediatric_Heart":
                type = 108000;
                break;
            case "Thyroid":
            case "Breast":
                type = 106000;
                break;
            case "Prostate":
            case "Bladder":
                type = 104000;
                break;
            case "OBIntrapartum":
                type = 116000;
                break;
        }

        return type;
    }

    /**
     * Converts a package code to its localized label. 108000 and 115000 share the cardiac label,
     * and any code without a case returns "" instead of a string resource.
     */
    public String getPackageString(
                    int packageType
    ) {
        Context app = BaseApplication.getInstance();
        int textId = R.string.measures_package_General;
        switch (packageType) {
            case 100000:
                textId = R.string.measures_package_General;
                break;
            case 101000:
                textId = R.string.measures_package_OB;
                break;
            case 102000:
                textId = R.string.measures_package_Vessel;
                break;
            case 103000:
                textId = R.string.measures_package_Pediatrics;
                break;
            case 104000:
                textId = R.string.measures_package_Urology;
                break;
            case 105000:
                textId = R.string.measures_package_Gynecology;
                break;
            case 106000:
                textId = R.string.measures_pakcage_SmallParts;
                break;
            case 107000:
                textId = R.string.measures_package_Abdomen;
                break;
            case 114000:
                textId = R.string.general;
                break;
            case 109000:
                textId = R.string.vet_activity_Canine;
                break;
            case 110000:
                textId = R.string.vet_activity_Feline;
                break;
            case 111000:
                textId = R.string.vet_activity_Equine;
                break;
            case 112000:
                textId = R.string.vet_activity_Bovine;
                break;
            case 113000:
                textId = R.string.vet_activity_Ovine;
                break;
            case 108000:
            case 115000:
                textId = R.string.measures_package_Cardiac;
                break;
            default:
                return "";
        }
        return app.getString(textId);
    }

    public ArrayList<PresetMapItem> buildVetMeasureListItems() {
        ArrayList<PresetMapItem> measureMaps = new ArrayList<>();

        // The second argument is the package code returned by getVetTypeFromPresetName and decoded
        // by getPackageString.
        measureMaps.add(new PresetMapItem(0, 114000, R.string.general));
        measureMaps.add(new PresetMapItem(0, 109000, R.string.vet_activity_Canine));
        measureMaps.add(new PresetMapItem(1, 110000, R.string.vet_activity_Feline));
        measureMaps.add(new PresetMapItem(2, 111000, R.string.vet_activity_Equine));
        measureMaps.add(new PresetMapItem(3, 112000, R.string.vet_activity_Bovine));
        measureMaps.add(new PresetMapItem(4, 113000, R.string.vet_activity_Ovine));
        measureMaps.add(new PresetMapItem(5, 115000, R.string.measures_package_Cardiac));

        return measureMaps;
    }


    public ArrayList<PresetMapItem> buildHumanMeasureListItems() {
        ArrayList<PresetMapItem> measureMaps = new ArrayList<>();


        // General and Vessel are always listed. The other packages depend on the
        // FunctionControlManager flags below.
        measureMaps.add(new PresetMapItem(0, 100000, R.string.measures_package_General));
        measureMaps.add(new PresetMapItem(0, 102000, R.string.measures_package_Vessel));
        // Optional entries are numbered in sequence from 1, so the indices have no gaps whichever
        // flags are off. For example, with only OB and Cardiac enabled they get 1 and 2.
        int count = 1;
        if (FunctionControlManager.getInstance().isMeasurement_SmallParts_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, 106000, R.string.measures_pakcage_SmallParts));
        }
        if (FunctionControlManager.getInstance().isMeasurement_URO_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, 104000, R.string.measures_package_Urology));
        }

        if (FunctionControlManager.getInstance().isMeasurement_ABD_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, 107000, R.string.measures_package_Abdomen));
        }
        if (FunctionControlManager.getInstance().isMeasurement_OB_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, 101000, R.string.measures_package_OB));
        }
        if (FunctionControlManager.getInstance().isMeasurement_GYN_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, 105000, R.string.measures_package_Gynecology));
        }
        if (FunctionControlManager.getInstance().isMeasurement_PED_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, 103000, R.string.measures_package_Pediatrics));
        }
        if (FunctionControlManager.getInstance().isMeasurement_Cardiac_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, 108000, R.string.measures_package_Cardiac));
        }


        return measureMaps;
    }

    public ArrayList<PresetMapItem> buildMeasureListItems() {
        ArrayList<PresetMapItem> measureMaps = new ArrayList<>();
        if (presetManager.isHuman()) {
            measureMaps = buildHumanMeasureListItems();
        } else {
            measureMaps = buildVetMeasureListItems();
        }

        return measureMaps;
    }
}
