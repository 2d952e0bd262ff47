/*
 * Feeds a licence settings screen with the connected probe ID, a list of probe licences and a list
 * of licensed functions, read from the Licence singleton and DeviceManager. The constructor posts
 * the current probe ID and registers a java.util.Observer on DeviceManager's probeId so later
 * changes reach LiveData; onCleared removes it. The screen fills the probe list with
 * resetProbeList and then calls enableCurrentProbeItem to mark entries matching the active probe.
 * getFunctionItems rebuilds the function list on its own. The same backing lists are reposted each
 * time rather than copied.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Licence.FunctionItemModel;
import com.selletix.android.pu.Model.Licence.LicenceItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Licence.LicenceFunction;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class SoftwareLeaseSettingViewModel extends ViewModel {
    private MutableLiveData<String> mCurrentProbeID = new MutableLiveData<>();

    private MutableLiveData<List<LicenceItemModel>> mProbeList = new MutableLiveData<>();
    private List<LicenceItemModel> mItems = new ArrayList<>();

    private MutableLiveData<List<FunctionItemModel>> mFunctionList = new MutableLiveData<>();
    private List<FunctionItemModel> mFunctionItems = new ArrayList<>();

    private DeviceManager mDeviceManager = DeviceManager.getInstance();
    /**
     * Kept so onCleared can remove exactly this observer; otherwise the DeviceManager singleton
     * would keep a reference to this ViewModel after it is cleared.
     */
    private Observer mProbeIdObserver;

    public SoftwareLeaseSettingViewModel() {
        // The cast assumes probeId holds a String or null.
        mCurrentProbeID.postValue((String) mDeviceManager.probeId().getValue());
        mDeviceManager.probeId().addObserver(mProbeIdObserver = new Observer() {
            @Override
            public void update(Observable observable, Object id) {
                mCurrentProbeID.postValue((String) id);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mDeviceManager.probeId().deleteObserver(mProbeIdObserver);
    }

    public LiveData<String> getCurrentProbeID() {
        return mCurrentProbeID;
    }

    public MutableLiveData<List<LicenceItemModel>> getProbeList() {
        return mProbeList;
    }

    public MutableLiveData<List<FunctionItemModel>> getFunctionList() {
        return mFunctionList;
    }

    /**
     * Empty input returns early, so nothing is posted and the previous items remain.
     */
    public void resetProbeList(List<String> probes) {
        if (probes.isEmpty()) {
            return;
        }

        mItems.clear();

        Licence licence = Licence.getInstance();
        for (String name : probes) {
            addItem(licence, name);
        }

        mProbeList.postValue(mItems);
    }

    /**
     * Every item starts disabled, and only enableCurrentProbeItem turns items on. The status text
     * is open or close according to isValidProbe, and the remaining time is taken unchanged from
     * getProbeValidTime.
     */
    private void addItem(Licence licence, String name) {
        final long validTime = licence.getProbeValidTime(name);
        boolean isOpen = Licence.getInstance().isValidProbe(name);

        LicenceItemModel model = new LicenceItemModel();
        model.setProbeKey(name);
        model.setRemainTime(validTime);
        model.setStatusResource(isOpen ? R.string.licence_status_open : R.string.licence_status_close);
        model.setEnabled(false);

        mItems.add(model);
    }

    /**
     * An item is enabled when its key equals the licence probe name or the device's probe ID. Each
     * other item is disabled, so two items can be enabled if the two names match different
     * entries.
     */
    public void enableCurrentProbeItem() {
        for (LicenceItemModel model : mItems) {
            if (model.getProbeKey().equals(Licence.getInstance().getProbeName())
                    || model.getProbeKey().equals(DeviceManager.getInstance().probeId().getValue())) {
                model.setEnabled(true);
            } else {
                if (model.isEnabled()) {
                    model.setEnabled(false);
                }
            }
        }

        mProbeList.postValue(mItems);
    }

    /**
     * The items are cleared before the null check. A null map then returns without posting, but
     * the list last posted is this same object and is now empty.
     */
    public void getFunctionItems() {
        Licence licence = Licence.getInstance();

        mFunctionItems.clear();

        Map<Integer, LicenceFunction> map = licence.getManageLicenceFunctions();
        if (map == null) {
            return;
        }

        for (Map.Entry<Integer, LicenceFunction> entry : map.entrySet()) {
            FunctionItemModel model = new FunctionItemModel();
            LicenceFunction function = entry.getValue();

            // Skips functions with an empty caption, and functions for which
            // getFunctionNameResource returns 0 for the key.
            if (function.m_FunctionCaption.isEmpty() || model.getFunctionNameResource(entry.getKey()) == 0) {
                continue;
            }

            model.functionId = entry.getKey();
            model.functionName = function.m_FunctionCaption;
            model.functionType = function.m_FunctionType;
            // Holds a string resource id, not a boolean.
            model.functionState = function.m_FunctionState ? R.string.licence_status_open : R.string.licence_status_close;

            mFunctionItems.add(model);
        }

        mFunctionList.postValue(mFunctionItems);
    }
}
