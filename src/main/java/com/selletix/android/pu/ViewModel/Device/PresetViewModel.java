/*
 * Exposes the preset names supported by the current probe and forwards a chosen preset name to
 * DeviceManager. The list is taken once in the constructor from DeviceManager's current value, so
 * later changes there reach the view only through a new instance.
 */
package com.selletix.android.pu.ViewModel.Device;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.List;

public class PresetViewModel extends ViewModel {
    private MutableLiveData<List<String>> mSurppotedPresets;

    public PresetViewModel() {
        mSurppotedPresets = new MutableLiveData<>();

        List<String> presetNames = DeviceManager.getInstance().currentProbeSupportedPresetNames().getValue();
        mSurppotedPresets.postValue(presetNames);
    }

    public LiveData<List<String>> getSupportedPresets() {
        return mSurppotedPresets;
    }

    public void onChangePresetCommand(String name) {
        // The list published above is not refreshed after the change.
        DeviceManager.getInstance().changePreset(name);
    }
}
