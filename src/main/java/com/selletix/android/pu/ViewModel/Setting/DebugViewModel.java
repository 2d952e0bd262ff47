/*
 * Mirrors debug settings held by the storage and device managers into LiveData for a settings
 * screen, and writes user changes back. The constructor seeds each LiveData with its source's
 * current value, then subscribes to that java.util.Observable source through observe(). observe()
 * records each source and its observer at the same index in two lists, and onCleared uses those
 * lists to detach every observer. Most commands only store the new value and leave the LiveData
 * update to the observer on the matching source. The external-demo flag is the exception: it is
 * read from and saved to SPUtil directly and has no observed source.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DebugViewModel extends ViewModel {

    private MutableLiveData<Boolean> mLogginRawLineData;
    private MutableLiveData<Boolean> mUseExternalDemo;

    private DeviceManager deviceManager = DeviceManager.getInstance();
    private StorageManager storageManager = StorageManager.getInstance();
    /**
     * Parallel list to mSourceObservers: index i here pairs with index i there, because observe()
     * appends to both together and onCleared relies on that pairing.
     */
    private final List<Observable> mObservedSources = new ArrayList<>();
    private final List<Observer> mSourceObservers = new ArrayList<>();
    /**
     * Unlike the other LiveData fields, this one is created at its declaration, so it already
     * exists when the constructor posts to it first.
     */
    private MutableLiveData<Boolean> mCheckingImageIdler = new MutableLiveData<>();
    private MutableLiveData<Integer> mSecondsForCheckingImageIdler;
    private MutableLiveData<Boolean> mShowDebugMessage;
    private MutableLiveData<Boolean> mRemoteControlMode;
    private MutableLiveData<String> mRemoteAddressIP;
    private MutableLiveData<String> mFPGAVersion;
    private MutableLiveData<String> mBatteryMsg;
    private MutableLiveData<String> mCurrentBattery;

    private MutableLiveData<Float> mTemperature;
    private MutableLiveData<Float> mTemperatureTest;
    private MutableLiveData<Boolean> mTestTemperatureSwitch;

    public DebugViewModel() {
        super();

        // postValue delivers on the main thread later, so getValue() straight after construction
        // may still be null. Seeding before subscribing gives the screen a value even if the
        // source never notifies.
        mCheckingImageIdler.postValue(storageManager.checkingImageIdler().getValue());
        observe(storageManager.checkingImageIdler(), new Observer() {
            public void update(Observable o, Object arg) {
                // The cast expects the source to notify with a Boolean argument; a null argument
                // fails when it is unboxed.
                mCheckingImageIdler.postValue((boolean) arg);
            }
        });

        mSecondsForCheckingImageIdler = new MutableLiveData<>();
        mSecondsForCheckingImageIdler.postValue(storageManager.secondsForCheckImageIdler().getValue());
        observe(storageManager.secondsForCheckImageIdler(), new Observer() {
            public void update(Observable o, Object arg) {
                // The int cast expects an Integer argument from the source, in the same way as the
                // Boolean casts.
                mSecondsForCheckingImageIdler.postValue((int) arg);
            }
        });

        mShowDebugMessage = new MutableLiveData<>();
        mShowDebugMessage.postValue(storageManager.showDebugMessage().getValue());
        observe(storageManager.showDebugMessage(), new Observer() {
            public void update(Observable o, Object arg) {
                mShowDebugMessage.postValue((boolean) arg);
            }
        });

        mRemoteControlMode = new MutableLiveData<>();
        mRemoteControlMode.postValue(storageManager.remoteControlMode().getValue());
        observe(storageManager.remoteControlMode(), new Observer() {
            public void update(Observable o, Object arg) {
                mRemoteControlMode.postValue((boolean) arg);
            }
        });

        mRemoteAddressIP = new MutableLiveData<>();
        mRemoteAddressIP.postValue(storageManager.remoteControlIP().getValue());
        observe(storageManager.remoteControlIP(), new Observer() {
            public void update(Observable o, Object arg) {
                mRemoteAddressIP.postValue((String) arg);
            }
        });

        mFPGAVersion = new MutableLiveData<>();
        mFPGAVersion.postValue(deviceManager.fpgaVersion().getValue());
        observe(deviceManager.fpgaVersion(), new Observer() {
            public void update(Observable o, Object arg) {
                mFPGAVersion.postValue((String) arg);
            }
        });

        // The battery fields have no source to observe; they change only through setMBatteryMsg
        // and setMCurrentBattery.
        mBatteryMsg = new MutableLiveData<>();
        mCurrentBattery = new MutableLiveData<>();

        mTemperature = new MutableLiveData<>();
        mTemperature.postValue(deviceManager.temperature().getValue());
        observe(deviceManager.temperature(), new Observer() {
            public void update(Observable o, Object arg) {
                mTemperature.postValue((Float) arg);
            }
        });

        mTemperatureTest = new MutableLiveData<>();
        mTemperatureTest.postValue(deviceManager.temperatureTestShow().getValue());
        observe(deviceManager.temperatureTestShow(), new Observer() {
            public void update(Observable o, Object arg) {
                mTemperatureTest.postValue((Float) arg);
            }
        });

        mTestTemperatureSwitch = new MutableLiveData<>();
        mTestTemperatureSwitch.postValue(storageManager.testTemperatureSwitch().getValue());
        observe(storageManager.testTemperatureSwitch(), new Observer() {
            public void update(Observable o, Object arg) {
                mTestTemperatureSwitch.postValue((boolean) arg);
            }
        });

        mUseExternalDemo = new MutableLiveData<>();
        // Reads the flag saved under "PUUseExternalDemo", and falls back to false when it was
        // never saved. onChangeUseExternalDemoCommand writes the same key.
        mUseExternalDemo.postValue(SPUtil.getBoolean("PUUseExternalDemo", false));
    }

    // 数据
    public LiveData<Boolean> getCheckingImageIdler() {
        return mCheckingImageIdler;
    }

    public LiveData<Integer> getSecondsForCheckingImageIdler() {
        return mSecondsForCheckingImageIdler;
    }

    public LiveData<Boolean> getShowDebugMessage() {
        return mShowDebugMessage;
    }

    public LiveData<Boolean> getTestTemperatureSwitch() {
        return mTestTemperatureSwitch;
    }

    public LiveData<Boolean> getRemoteControlMode() {
        return mRemoteControlMode;
    }

    public LiveData<String> getRemoteAddressIP() {
        return mRemoteAddressIP;
    }

    public LiveData<String> getFPGAVersion() {
        return mFPGAVersion;
    }

    public LiveData<String> getEnterInDeliveryModeBatteryMsg() {
        return mBatteryMsg;
    }
    public LiveData<String> getEnterInDeliveryModeCurrentBattery() {
        return mCurrentBattery;
    }

    /**
     * Safe to call from a background thread, since postValue hands the update to the main thread.
     */
    public void setMBatteryMsg(String msg){
        mBatteryMsg.postValue(msg);
    }

    public void setMCurrentBattery(String current){
        mCurrentBattery.postValue(current);
    }

    /**
     * Writes the value to control key "DebugPara2" first and then sends the control table, so the
     * table that is sent already carries the new value.
     */
    public  void sendTestControlTable(int test){
        ControlStub.ControlStubInterface().getControlDataInterface().setControlRealKey("DebugPara2" , test);
        ControlStub.ControlStubInterface().getControlDataInterface().sendControlTable();
    }

    public LiveData<Float> getTemperature() {
        return mTemperature;
    }

    public LiveData<Float> getTemperatureTest() {
        return mTemperatureTest;
    }

    public LiveData<Boolean> getUseExternalDemo() {
        return mUseExternalDemo;
    }

    // 命令
    public void onChangeCheckingImageIdlerCommand(boolean b) {
        // Posts locally as well as storing, so the switch reflects the choice without waiting for
        // the storage observer.
        mCheckingImageIdler.postValue(b);
        storageManager.storeCheckingImageIdler(b);
    }

    /**
     * Only persists the value; mSecondsForCheckingImageIdler changes when
     * secondsForCheckImageIdler notifies its observer.
     */
    public void onChangeSecondsForCheckingImageIdler(int n) {
        storageManager.storeSecondsForCheckImageIdler(n);
    }

    public void onChangeShowDebugMessageCommand(boolean b) {
        storageManager.storeShowDebugMessage(b);
    }

    public void onChangeTestTemperatureCommand(boolean b) {
        storageManager.storeTestTemperatureSwitch(b);
    }

    public void onChangeRemoteControlModeCommand(boolean b) {
        storageManager.storeRemoteControlMode(b);
    }

    public void onChangeRemoteAddressCommand(String s) {
        storageManager.storeRemoteAddressIPLast(s);
    }

    public void onChangeUseExternalDemoCommand(boolean b) {
        // Posted here directly because this flag has no observed source that would echo the change
        // back.
        mUseExternalDemo.postValue(b);

        SPUtil.saveBoolean("PUUseExternalDemo", b);

        // Enabling creates the external demo folder if it is missing; mkdir creates only the last
        // path component, and its result is not checked. Disabling leaves any existing folder in
        // place.
        if (b) {
            File demoFolder = new File(StorageManager.getInstance().getExternalDemoPath());
            if (!demoFolder.exists()) {
                demoFolder.mkdir();
            }
        }
    }

    /**
     * Every constructor subscription goes through here, so that onCleared can undo each one.
     */
    private void observe(Observable source, Observer observer) {
        source.addObserver(observer);
        mObservedSources.add(source);
        mSourceObservers.add(observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Walks the lists by index, relying on observe() keeping them the same length and order.
        for (int i = 0; i < mObservedSources.size(); i++) {
            mObservedSources.get(i).deleteObserver(mSourceObservers.get(i));
        }
        // After the observers are detached, the lists drop their references to the sources.
        mObservedSources.clear();
        mSourceObservers.clear();
    }
}
