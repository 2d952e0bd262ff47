/*
 * Works out which body-mark type code applies to a preset, and builds the body-mark lists a user
 * can pick from in human or vet mode. A body-mark type stored on the preset wins when it is zero
 * or more. Otherwise a preset name is mapped to a code through a name table, with 4 (normal) as
 * the human default. The no-argument variant reads the active layout and checks that layout's
 * active preset. If that preset gives no type, it falls back to the exam mode currently loaded for
 * the layout.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import android.text.TextUtils;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.util.ArrayList;

public class PresetBodyMap {
    private PresetManager presetManager;

    public PresetBodyMap(PresetManager presetManager) {
        this.presetManager = presetManager;
    }

    /**
     * Zero is a valid stored type here, so only a negative stored value counts as unset and falls
     * through to the name lookup.
     */
    public int getTypeByPreset() {
        int mode = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        UserDefinePresetInfo preset = presetManager.getActivePreset(mode);
        if (preset != null) {
            int type = preset.getBodyMarkType();
            if (type >= 0) {
                return type;
            }
        }

        // The loaded exam mode name goes straight to the private String overload, which skips the
        // user-defined name choice made by the UserDefinePresetInfo overload.
        return getTypeByPreset(DeviceManager.getInstance().getCurLoadProbeExamModeForType(mode));
    }

    public int getTypeByPreset(UserDefinePresetInfo p) {
        // A null preset gives the same result as an empty name does in the String overload.
        if (p == null) {
            // normal body mark
            return 4;
        }

        int type = p.getBodyMarkType();
        if (type >= 0) {
            return type;
        }

        String preset = "";
        // Both branches read the original show name. Only a built-in preset falls back to
        // getPresetShowName when it is empty, so a user-defined preset with no original name ends
        // up as 4.
        if (p.isUserDefine()) {
            preset = p.getPresetShowNameOri();
        } else {
            preset = p.getPresetShowNameOri();
            if (TextUtils.isEmpty(preset)) {
                preset = p.getPresetShowName();
            }
        }

        return getTypeByPreset(preset);
    }

    /**
     * The second value of each item runs from 0 to 4 in list order, while the first value repeats
     * 0 for the first two items.
     */
    public ArrayList<PresetMapItem> buildVetBodyListItems() {
        ArrayList<PresetMapItem> bodyMaps = new ArrayList<>();

        bodyMaps.add(new PresetMapItem(0, 0, R.string.vet_activity_Equine));
        bodyMaps.add(new PresetMapItem(0, 1, R.string.vet_activity_Feline));
        bodyMaps.add(new PresetMapItem(1, 2, R.string.vet_activity_Bovine));
        bodyMaps.add(new PresetMapItem(2, 3, R.string.vet_activity_Canine));
        bodyMaps.add(new PresetMapItem(3, 4, R.string.vet_activity_Ovine));

        return bodyMaps;
    }

    /**
     * The second values here are the codes the human name table returns; for example "Kidney"
     * gives 7, which is the uro item, and "MSK" gives 6, which is smallparts.
     */
    public ArrayList<PresetMapItem> buildHumanBodyListItems() {
        ArrayList<PresetMapItem> bodyMaps = new ArrayList<>();

        bodyMaps.add(new PresetMapItem(0, 0, R.string.cardiac));
        bodyMaps.add(new PresetMapItem(0, 1, R.string.em));
        bodyMaps.add(new PresetMapItem(1, 2, R.string.gyn));
        bodyMaps.add(new PresetMapItem(2, 3, R.string.nerve));
        bodyMaps.add(new PresetMapItem(3, 4, R.string.normal));
        bodyMaps.add(new PresetMapItem(4, 5, R.string.ob));
        bodyMaps.add(new PresetMapItem(5, 6, R.string.smallparts));
        bodyMaps.add(new PresetMapItem(6, 7, R.string.uro));
        bodyMaps.add(new PresetMapItem(7, 8, R.string.vessel));
        return bodyMaps;
    }

    public ArrayList<PresetMapItem> buildBodyListItems() {
        ArrayList<PresetMapItem> bodyMaps = new ArrayList<>();
        // Both branches replace the empty list created above.
        if (presetManager.isHuman()) {
            bodyMaps = buildHumanBodyListItems();
        } else {
            bodyMaps = buildVetBodyListItems();
        }

        return bodyMaps;
    }


    /**
     * TextUtils.isEmpty treats null as empty, so a null name also gives 4. This method decides
     * human or vet through HumanVetManager, not through presetManager.isHuman().
     */
    private int getTypeByPreset(String preset) {
        // normal body mark
        int type = 4;
        if (TextUtils.isEmpty(preset)) {
            return type;
        }

        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            switch (preset) {
                case "Vascular":
                case "Carotid":
                case "Vertebral":
                case "IV":
                case "LEV":
                case "Basilic":
                    type = 8;
                    break;
                case "Nerve":
                case "Facial":
                    type = 3;
                    break;
                case "OB":
                case "OBIntrapartum":
                    type = 5;
                    break;
                case "GYN":
                    type = 2;
                    break;
                case "Kidney":
                    type = 7;
                    break;
                case "Cardiac":
                case "CardiacDifficult":
                case "Cardiac_Middle":
                    type = 0;
                    break;
                case "MSK":
                case "MSK1":
                case "Thyroid":
                case "Breast":
                    type = 6;
                    break;
            }
            // A human name missing from the switch keeps the default 4.
            return type;
        }

        // vet presets: each probe also checks the presets of the probes below it
        String probe = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
        switch (probe) {
            case "D7L40L":
                switch (preset) {
                    case "Canine_Abdomen_L":
                    case "Canine_Abdomen_S":
                        return 3;
                    case "Equine_Tendon":
                        return 0;
                }
                // fall through
            case "D3P64L-S":
                switch (preset) {
                    case "Equine_Abdomen":
                    case "Canine_Cardiac_L":
                    case "Canine_Cardiac_S":
                        return 2;
                }
                // fall through
            case "D3C60L-T2":
                // Only reached when the probe itself is "D3C60L-T2", because the D3P64L-S case
                // above has already returned 2 for this name.
                if (preset.equals("Equine_Abdomen")) {
                    return 2;
                }
                // fall through
            case "D6C15L":
                switch (preset) {
                    case "Canine_Abdomen_L":
                    case "Canine_Abdomen_S":
                        return 3;
                    case "Canine_Cardiac_S":
                        return 1;
                }
                // fall through
            case "D7L50L":
                if (preset.equals("Equine_Repro")) {
                    return 2;
                }
                // With probe "D7L50L", only "Equine_Repro" gives a non-zero code.
                break;
        }

        // Any probe not listed, or any vet name that no case matches, gives 0 here, unlike the
        // human default of 4.
        return 0;
    }


}
