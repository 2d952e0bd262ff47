/*
 * Exposes the device's probe ID and a mode string supplied by the caller as LiveData. The probe ID
 * is seeded from DeviceManager and kept current through a java.util.Observer, which is removed
 * when the ViewModel is cleared.
 */
package com.selletix.android.pu.ViewModel.Licence;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.Observable;
import java.util.Observer;

public class SoftwareLeaseDetailViewModel extends ViewModel  {
    private MutableLiveData<String> mProbeId = new MutableLiveData<>();
    private MutableLiveData<String> mCurrentMode = new MutableLiveData<>();

    private DeviceManager mDeviceManager;
    private Observer mProbeIdObserver;

    public SoftwareLeaseDetailViewModel() {
        mDeviceManager = DeviceManager.getInstance();
        // postValue is applied later on the main thread, so getProbeId can read null until then.
        mProbeId.postValue((String) mDeviceManager.probeId().getValue());
        mDeviceManager.probeId().addObserver(mProbeIdObserver = new Observer() {
            @Override
            public void update(Observable obs, Object observer) {
                // The argument passed to notifyObservers must be a String, or this cast throws.
                String ID = (String)observer;
                mProbeId.postValue(ID);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregistering stops the DeviceManager's observable from keeping this cleared ViewModel
        // alive and posting to it.
        mDeviceManager.probeId().deleteObserver(mProbeIdObserver);
    }

    public LiveData<String> getProbeId() { return mProbeId; }

    public LiveData<String> getCurrentMode() { return mCurrentMode; }

    public void onModeChange(String currentMode) {
        // Null modes are ignored, so the last non-null mode stays.
        if(currentMode != null) {
            mCurrentMode.postValue(currentMode);
        }
    }
}
