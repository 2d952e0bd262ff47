/*
 * Works out which comment category string applies to a preset, and builds the comment lists a user
 * can pick from in human or vet mode. A non-empty comment type stored on the preset wins.
 * Otherwise a preset name is passed to Constants.getParentPreset to get the category. The
 * no-argument variant checks the active layout's preset and falls back to the exam mode name
 * loaded for that layout. The preset-argument variant turns a null preset into "empty", which is
 * the key of the first item in both lists.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import android.text.TextUtils;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.ArrayList;

public class PresetCommentMap {
    private PresetManager presetManager;

    public PresetCommentMap(PresetManager presetManager) {
        this.presetManager = presetManager;
    }

    /**
     * Unlike the overload below, this never returns "empty" itself; with no stored type, the
     * result is whatever getParentPreset gives for the loaded exam mode.
     */
    public String getTypeByPreset() {
        String type ="";
        int mode = ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        UserDefinePresetInfo preset = presetManager.getActivePreset(mode);
        if (preset != null) {
            type = preset.getCommentType();
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }

        return Constants.getParentPreset(DeviceManager.getInstance().getCurLoadProbeExamModeForType(mode));
    }

    public String getTypeByPreset(UserDefinePresetInfo p) {
        String type ="";
        // "empty" matches the key of the first entry in both the human and the vet list.
        if (p == null) {
            return "empty";
        }

        type = p.getCommentType();
        if (!TextUtils.isEmpty(type)) {
            return type;
        }

        String preset = "";
        // Uses the same name choice as the body-mark lookup: a built-in preset falls back to
        // getPresetShowName when its original name is empty, and a user-defined one does not.
        if (p.isUserDefine()) {
            preset = p.getPresetShowNameOri();
        } else {
            preset = p.getPresetShowNameOri();
            if (TextUtils.isEmpty(preset)) {
                preset = p.getPresetShowName();
            }
        }

        return Constants.getParentPreset(preset);
    }

    /**
     * Each item pairs an int, a string key and a label resource. The "empty" item and the first
     * real item both carry 0, and the values after that count up to 16.
     */
    public ArrayList<PresetCommentMapItem> buildHumanCommentListItems() {
        ArrayList<PresetCommentMapItem> commentMaps = new ArrayList<>();

        commentMaps.add(new PresetCommentMapItem(0, "empty", R.string.empty));
        commentMaps.add(new PresetCommentMapItem(0, "Carotid", R.string.Carotid));
        commentMaps.add(new PresetCommentMapItem(1, "Thyroid", R.string.Thyroid));
        commentMaps.add(new PresetCommentMapItem(2, "MSK", R.string.MSK));
        commentMaps.add(new PresetCommentMapItem(3, "Subcutaneous_Fat", R.string.Subcutaneous_Fat));
        commentMaps.add(new PresetCommentMapItem(4, "Basilic", R.string.Basilic));
        commentMaps.add(new PresetCommentMapItem(5, "IV", R.string.IV));
        commentMaps.add(new PresetCommentMapItem(6, "Breast", R.string.Breast));
        commentMaps.add(new PresetCommentMapItem(7, "Vertebral", R.string.Vertebral));
        commentMaps.add(new PresetCommentMapItem(8, "Nerve", R.string.Nerve));
        commentMaps.add(new PresetCommentMapItem(9, "LEV", R.string.LEV));
        commentMaps.add(new PresetCommentMapItem(10, "ABD", R.string.ABD));
        commentMaps.add(new PresetCommentMapItem(11, "Lung", R.string.Lung));

        commentMaps.add(new PresetCommentMapItem(12, "Kidney", R.string.Kidney));
        commentMaps.add(new PresetCommentMapItem(13, "OB", R.string.OB));
        commentMaps.add(new PresetCommentMapItem(14, "GYN", R.string.GYN));
        commentMaps.add(new PresetCommentMapItem(15, "Cardiac", R.string.Cardiac));
        commentMaps.add(new PresetCommentMapItem(16, "Phantom", R.string.Phantom));

        return commentMaps;
    }

    /**
     * The vet keys are short category strings such as "ABD_S", while their labels come from the
     * full vet preset name resources such as Canine_Abdomen_S.
     */
    public ArrayList<PresetCommentMapItem> buildVetCommentListItems() {
        ArrayList<PresetCommentMapItem> commentMaps = new ArrayList<>();

        commentMaps.add(new PresetCommentMapItem(0, "empty", R.string.empty));
        commentMaps.add(new PresetCommentMapItem(0,"ABD_S", R.string.Canine_Abdomen_S));
        commentMaps.add(new PresetCommentMapItem(1,"ABD_L", R.string.Canine_Abdomen_L));
        commentMaps.add(new PresetCommentMapItem(2,"Tendon", R.string.Equine_Tendon));

        commentMaps.add(new PresetCommentMapItem(3,"Cardiac", R.string.Canine_Cardiac_S));
        commentMaps.add(new PresetCommentMapItem(4,"ABD", R.string.Equine_Abdomen));
        commentMaps.add(new PresetCommentMapItem(5,"Reproduction", R.string.Equine_Repro));

        return commentMaps;
    }


    public ArrayList<PresetCommentMapItem> buildCommentListItems() {
        ArrayList<PresetCommentMapItem> commentMaps = new ArrayList<>();
        // The human or vet choice comes from presetManager, and both branches replace the initial
        // empty list.
        if (presetManager.isHuman()) {
            commentMaps = buildHumanCommentListItems();
        } else {
            commentMaps = buildVetCommentListItems();
        }

        return commentMaps;
    }
}
