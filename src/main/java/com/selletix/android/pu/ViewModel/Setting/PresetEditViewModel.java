/*
 * Wraps preset editing for the probe that is current when the view model is created. The
 * constructor configures the preset manager with the human or vet mode, the USB connection state
 * and the probe's real name before any other method runs. Name checks, renames, resets and
 * removals are delegated to the preset manager, and their results are returned as they come.
 * Adding a preset goes through the device manager instead.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.util.Collection;

public class PresetEditViewModel extends ViewModel {

    private PresetManager presetManager = PresetManager.getInstance();
    private DeviceManager deviceManager = DeviceManager.getInstance();

    public PresetEditViewModel() {
        // Mode and USB state are captured once here; a later change is not passed on to the preset
        // manager by this instance.
        presetManager.setParameters(HumanVetManager.getInstance().isCurrentHumanMode(), Resource.isUSBConnected());
        // Logs both the show name and the real name, but only the real name is handed to the
        // preset manager.
        LogUtils.f("PresetEditTag","PresetEditViewModel: "+deviceManager.getProbeShowName()+"  real:"+deviceManager.getProbeRealName());
        presetManager.setProbeName(deviceManager.getProbeRealName());
    }

    public boolean checkName(String name) {
        return presetManager.checkNameNotUsed(name);
    }

    /**
     * Creation is delegated to the device manager rather than the preset manager; its success flag
     * is returned unchanged.
     */
    public boolean addPreset(String name, int imageType, int appType, int handType, String attr) {
        return deviceManager.createUserPreset(name, imageType, appType, handType,attr);
    }

    public boolean renamePreset(String oldName, String newName) {
        return presetManager.presetRename(oldName, newName);
    }

    // 0 resets the current probe only, anything else resets all
    public void reset(int type) {
        if (type == 0) {
            presetManager.resetCurrProbe();
        } else {
            presetManager.reset();
        }
    }

    public void removePara(Collection<UserDefinePresetInfo> selectedUserPresetInfos) {
        presetManager.removePara(selectedUserPresetInfos);
    }
}
