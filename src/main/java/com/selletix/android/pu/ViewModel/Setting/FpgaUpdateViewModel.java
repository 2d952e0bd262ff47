/*
 * Holds FPGA and EC version text plus firmware-update progress state (text, percent, orientation)
 * for an update screen. The versions come from the device manager's observable sources. They are
 * seeded at construction only when a probe is connected and otherwise start as empty strings;
 * after that, two observers keep them current, and onCleared removes both. The screen sets the
 * progress fields through currTextCmd, percentCmd and orientationCmd. orientationCmd re-emits the
 * current text or percent after a rotation.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.Observable;
import java.util.Observer;

public class FpgaUpdateViewModel extends ViewModel {

    public class ProgressTextInfo {
        public int index = 0;
        public float progress = 0;
        public String msg = "";
    }

    private MutableLiveData<String> mFPGAVersion = new MutableLiveData<>();
    private MutableLiveData<String> mECVersion = new MutableLiveData<>();
    private MutableLiveData<String> mCurrText = new MutableLiveData<>();
    private MutableLiveData<Integer> mOrientation = new MutableLiveData<>();
    private MutableLiveData<Integer> mPercent = new MutableLiveData<>();
    private MutableLiveData<ProgressTextInfo> mProgressTextInfo = new MutableLiveData<>();
    private DeviceManager deviceManager = DeviceManager.getInstance();
    private Observer mFpgaVersionObserver;
    private Observer mEcVersionObserver;

    public FpgaUpdateViewModel() {
        super();

        // Without a connected probe, empty strings are posted so the version fields start blank
        // instead of null.
        if(deviceManager.isProbeConnected()){
            mFPGAVersion.postValue(deviceManager.fpgaVersion().getValue());
            mECVersion.postValue(deviceManager.ecVersion().getValue());
        }else{
            mFPGAVersion.postValue("");
            mECVersion.postValue("");
        }

        deviceManager.fpgaVersion().addObserver(mFpgaVersionObserver = new Observer() {
            public void update(Observable o, Object arg) {
                mFPGAVersion.postValue((String) arg);
                // An FPGA version notice also reposts the EC version. That value is read from the
                // probe work state, not from the ecVersion source.
                String ecVersion = DeviceManager.getInstance().getProbeWorkState().ecVision;
                mECVersion.postValue(ecVersion);
            }
        });
        deviceManager.ecVersion().addObserver(mEcVersionObserver = new Observer() {
            public void update(Observable o, Object arg) {
                mECVersion.postValue((String) arg);
            }
        });
    }

    @Override
    protected void onCleared() {
        // Removes the same observer instances that were kept in the fields when they were added.
        deviceManager.fpgaVersion().deleteObserver(mFpgaVersionObserver);
        deviceManager.ecVersion().deleteObserver(mEcVersionObserver);
        super.onCleared();
    }

    // Version
    public LiveData<String> getFPGAVersion() {
        return mFPGAVersion;
    }

    public LiveData<String> getECVersion() {
        return mECVersion;
    }

    // Current update text
    public LiveData<String> getCurrText() {
        return mCurrText;
    }

    // Show rotate orientation
    public LiveData<Integer> getOrientation() {
        return mOrientation;
    }

    // Show percent
    public LiveData<Integer> getPercent() {
        return mPercent;
    }

    /**
     * The first call uses setValue, so it must run on the main thread. Later calls act only when
     * the orientation changes: with 0 stored, calling with 0 does nothing, while calling with 90
     * posts 90 and re-emits the progress.
     */
    public void orientationCmd(int orientation) {
        if (mOrientation.getValue() == null) {
            mOrientation.setValue(orientation);
            return;
        }
        if (orientation != mOrientation.getValue()) {
            mOrientation.postValue(orientation);
            // Re-emits the current text if there is one, otherwise the current percent, so
            // observers redraw after rotating. The percent may itself still be null.
            if (mCurrText.getValue() != null) {
                mCurrText.postValue(mCurrText.getValue());
            } else {
                mPercent.setValue(mPercent.getValue());
            }
        }
    }

    public void currTextCmd(String text) {
        // setValue requires the main thread, whereas percentCmd posts and can be called from any
        // thread.
        mCurrText.setValue(text);
    }

    public void percentCmd(int percent) {
        mPercent.postValue(percent);
    }
}
