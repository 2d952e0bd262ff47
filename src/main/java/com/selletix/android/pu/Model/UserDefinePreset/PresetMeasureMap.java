/*
 * Works out which measurement package applies to a preset, turns a package code into its display
 * label, and builds the package lists a user can pick from. A measure type stored on the preset
 * wins only when it is greater than zero. Otherwise the preset's name goes through a human or vet
 * name table, chosen by presetManager.isHuman(), and each table has its own default package. The
 * human list depends on FunctionControlManager flags read each time it is built, so two calls can
 * return different lists.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import android.content.Context;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.util.ArrayList;

public class PresetMeasureMap {
    private PresetManager presetManager;

    /**
     * The constructor is package-private, so only code in this package can create the map.
     */
    PresetMeasureMap(PresetManager presetManager) {
        this.presetManager = presetManager;
    }

    public int getTypeByPreset() {
        int mode = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        UserDefinePresetInfo preset = presetManager.getActivePreset(mode);
        if (preset != null) {
            int type = preset.getMeasureType();
            // Here a stored 0 counts as unset, unlike the body-mark lookup where 0 is a valid
            // stored value.
            if (type > 0) {
                return type;
            }
        }

        // The fallback name is the exam mode loaded for the active layout, and it is mapped by the
        // same tables that the preset overload uses.
        String presetName = DeviceManager.getInstance().getCurLoadProbeExamModeForType(mode);
        if (presetManager.isHuman()) {
            return getTypeFromPresetName(presetName);
        }

        return getVetTypeFromPresetName(presetName);
    }

    public int getTypeByPreset(UserDefinePresetInfo p) {
        // A null preset returns 0 directly, without going through either name table and its
        // default package.
        if (p == null) {
            return 0;
        }

        int type = p.getMeasureType();
        if (type > 0) {
            return type;
        }

        String presetshow = "";
        // Uses the same name choice as the other preset maps: only a built-in preset falls back to
        // getPresetShowName when its original name is empty.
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
     * An empty or null name, and any name not listed, give Package_Vet_General; for example
     * "Equine_Tendon" falls to the general package.
     */
    private int getVetTypeFromPresetName(String preset) {
        // vet general package
        int type = Measures.Packages.Package_Vet_General;
        if (TextUtils.isEmpty(preset)) {
            return type;
        }

        switch (preset) {
            case "Canine_Abdomen_S":
            case "Canine_Abdomen_L":
                type = Measures.Packages.Package_Canine;
                break;
            // The vet cardiac names resolve to Package_Cardiac rather than Package_Vet_Cardiac;
            // getPackageString gives both codes the same label.
            case "Canine_Cardiac_S":
            case "Canine_Cardiac_L":
                type = Measures.Packages.Package_Cardiac;
                break;
            case "Equine_Abdomen":
            case "Equine_Repro":
                type = Measures.Packages.Package_Equine;
                break;
        }
        return type;
    }

    /**
     * An empty, null or unlisted name gives Package_Quick; for example "Lung" is not listed and
     * maps to the quick package.
     */
    private int getTypeFromPresetName(String preset) {
        // general package
        int type = Measures.Packages.Package_Quick;
        if (TextUtils.isEmpty(preset)) {
            return type;
        }

        switch (preset) {
            case "ABD":
            case "ABDDifficult":
            case "PEDABD":
            case "PEDABDifficult":
                type = Measures.Packages.Package_Abdomen;
                break;
            case "Vascular":
            case "Carotid":
            case "Vertebral":
            case "IV":
            case "LEV":
            case "Basilic":
                type = Measures.Packages.Package_Vessel;
                break;
            case "OB":
            case "EarlyPregnancy":
                type = Measures.Packages.Package_Obstetrics;
                break;
            case "GYN":
            case "UT_Ovary":
                type = Measures.Packages.Package_Gynecology;
                break;
            case "Cardiac":
            case "CardiacDifficult":
            case "Cardiac_Middle":
            case "Pediatric_Heart":
                type = Measures.Packages.Package_Cardiac;
                break;
            case "Thyroid":
            case "Breast":
                type = Measures.Packages.Package_SmallParts;
                break;
            case "Prostate":
            case "Bladder":
                type = Measures.Packages.Package_Urology;
                break;
            case "OBIntrapartum":
                type = Measures.Packages.Package_Intrapartum;
                break;
        }

        return type;
    }

    /**
     * Maps a package code to its label resource and reads the text through the application
     * context. A code that no case matches returns an empty string instead of the general label.
     * Java rejects duplicate case labels, so every Packages constant used here must have a
     * distinct compile-time value.
     */
    public String getPackageString(
                    int packageType
    ) {
        Context app = BaseApplication.getInstance();
        // Every non-default case overwrites this starting value, and the default returns early, so
        // it is never used to build the result.
        int textId = R.string.measures_package_General;
        switch (packageType) {
            case Measures.Packages.Package_Quick:
                textId = R.string.measures_package_General;
                break;
            case Measures.Packages.Package_Obstetrics:
                textId = R.string.measures_package_OB;
                break;
            case Measures.Packages.Package_Vessel:
                textId = R.string.measures_package_Vessel;
                break;
            case Measures.Packages.Package_Pediatrics:
                textId = R.string.measures_package_Pediatrics;
                break;
            case Measures.Packages.Package_Urology:
                textId = R.string.measures_package_Urology;
                break;
            case Measures.Packages.Package_Gynecology:
                textId = R.string.measures_package_Gynecology;
                break;
            case Measures.Packages.Package_SmallParts:
                textId = R.string.measures_pakcage_SmallParts;
                break;
            case Measures.Packages.Package_Abdomen:
                textId = R.string.measures_package_Abdomen;
                break;
            case Measures.Packages.Package_Vet_General:
                textId = R.string.general;
                break;
            case Measures.Packages.Package_Canine:
                textId = R.string.vet_activity_Canine;
                break;
            case Measures.Packages.Package_Feline:
                textId = R.string.vet_activity_Feline;
                break;
            case Measures.Packages.Package_Equine:
                textId = R.string.vet_activity_Equine;
                break;
            case Measures.Packages.Package_Bovine:
                textId = R.string.vet_activity_Bovine;
                break;
            case Measures.Packages.Package_Ovine:
                textId = R.string.vet_activity_Ovine;
                break;
            case Measures.Packages.Package_Cardiac:
            case Measures.Packages.Package_Vet_Cardiac:
                textId = R.string.measures_package_Cardiac;
                break;
            default:
                return "";
        }
        return app.getString(textId);
    }

    public ArrayList<PresetMapItem> buildVetMeasureListItems() {
        ArrayList<PresetMapItem> measureMaps = new ArrayList<>();

        // The vet list has a fixed seven items; the first value is 0 for the first two items and
        // then counts 1 to 5.
        measureMaps.add(new PresetMapItem(0, Measures.Packages.Package_Vet_General, R.string.general));
        measureMaps.add(new PresetMapItem(0, Measures.Packages.Package_Canine, R.string.vet_activity_Canine));
        measureMaps.add(new PresetMapItem(1, Measures.Packages.Package_Feline, R.string.vet_activity_Feline));
        measureMaps.add(new PresetMapItem(2, Measures.Packages.Package_Equine, R.string.vet_activity_Equine));
        measureMaps.add(new PresetMapItem(3, Measures.Packages.Package_Bovine, R.string.vet_activity_Bovine));
        measureMaps.add(new PresetMapItem(4, Measures.Packages.Package_Ovine, R.string.vet_activity_Ovine));
        measureMaps.add(new PresetMapItem(5, Measures.Packages.Package_Vet_Cardiac, R.string.measures_package_Cardiac));

        return measureMaps;
    }


    public ArrayList<PresetMapItem> buildHumanMeasureListItems() {
        ArrayList<PresetMapItem> measureMaps = new ArrayList<>();


        // General and Vessel are always present and both carry 0, so numbering for the optional
        // packages starts at 1.
        measureMaps.add(new PresetMapItem(0, Measures.Packages.Package_Quick, R.string.measures_package_General));
        measureMaps.add(new PresetMapItem(0, Measures.Packages.Package_Vessel, R.string.measures_package_Vessel));
        // count only goes up when an item is added, so the numbers stay contiguous whatever flags
        // are off; for example, with only URO and Cardiac enabled, Urology gets 1 and Cardiac gets
        // 2.
        int count = 1;
        // The order of these flag checks sets the order of the optional packages in the list.
        if (FunctionControlManager.getInstance().isMeasurement_SmallParts_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, Measures.Packages.Package_SmallParts, R.string.measures_pakcage_SmallParts));
        }
        if (FunctionControlManager.getInstance().isMeasurement_URO_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, Measures.Packages.Package_Urology, R.string.measures_package_Urology));
        }

        if (FunctionControlManager.getInstance().isMeasurement_ABD_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, Measures.Packages.Package_Abdomen, R.string.measures_package_Abdomen));
        }
        if (FunctionControlManager.getInstance().isMeasurement_OB_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, Measures.Packages.Package_Obstetrics, R.string.measures_package_OB));
        }
        if (FunctionControlManager.getInstance().isMeasurement_GYN_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, Measures.Packages.Package_Gynecology, R.string.measures_package_Gynecology));
        }
        if (FunctionControlManager.getInstance().isMeasurement_PED_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, Measures.Packages.Package_Pediatrics, R.string.measures_package_Pediatrics));
        }
        if (FunctionControlManager.getInstance().isMeasurement_Cardiac_Enabled()) {
            measureMaps.add(new PresetMapItem(count++, Measures.Packages.Package_Cardiac, R.string.measures_package_Cardiac));
        }


        return measureMaps;
    }

    public ArrayList<PresetMapItem> buildMeasureListItems() {
        ArrayList<PresetMapItem> measureMaps = new ArrayList<>();
        // Both branches replace the initial empty list, so the flag-dependent human list is
        // rebuilt on every call.
        if (presetManager.isHuman()) {
            measureMaps = buildHumanMeasureListItems();
        } else {
            measureMaps = buildVetMeasureListItems();
        }

        return measureMaps;
    }
}
