/*
 * Drives a settings screen where the user picks which function each of the four physical probe
 * buttons (add, minus, P, freeze) performs. The constructor posts each button's stored function
 * from DeviceManager. Each onNeedChange method builds the selectable list of allowed functions for
 * one button, records that button in mCurrentIsSetting and opens the drawer. onFunctionItemClicked
 * depends on that recorded button: it stores the chosen function, reposts it and rebuilds the list
 * so the selection mark moves. Every update goes through postValue, so observers receive it later
 * on the main thread, and closing the drawer leaves the recorded button unchanged.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Setting.ProbeButtonAdapterItemModel;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.ProbePhysicalButtonSetting;

import java.util.ArrayList;
import java.util.List;

public class ProbeButtonViewModel extends ViewModel {
    /**
     * Which button the drawer is editing. It stays None until an onNeedChange method runs, and
     * onFunctionItemClicked does nothing while it is None.
     */
    private int mCurrentIsSetting = CurrentIsSettingButton.kCurrentIsSettingButtonNone;
    /**
     * Last list built by an onNeedChange method. refreshCurrentFunctionList reposts this same
     * instance instead of rebuilding it, so it is empty until a button has been opened.
     */
    private List<ProbeButtonAdapterItemModel> mCurrentList = new ArrayList<>();

    private DeviceManager deviceManager = DeviceManager.getInstance();

    /**
     * One LiveData per physical button. After a click it holds the value read back from
     * DeviceManager, not the value picked from the list.
     */
    private MutableLiveData<Integer> mCurrentButtonAddFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mCurrentButtonMinusFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mCurrentButtonPFunction = new MutableLiveData<>();
    private MutableLiveData<Integer> mCurrentButtonFreezeFunction = new MutableLiveData<>();
    /**
     * Posted only when a drawer opens, and then always with a non-None button value; the
     * constructor leaves it without a value.
     */
    private MutableLiveData<Integer> mCurrentIsSettingButton = new MutableLiveData<>();

    private MutableLiveData<List<ProbeButtonAdapterItemModel>> mModels = new MutableLiveData<>();

    /**
     * Drawer visibility. The constructor sets it false, the four onNeedChange methods set it true,
     * and the two close handlers set it false.
     */
    private MutableLiveData<Boolean> mShowDrawer = new MutableLiveData<>();

    public ProbeButtonViewModel() {
        mShowDrawer.postValue(false);

        mCurrentButtonAddFunction.postValue(deviceManager.getKeyAddFunction());
        mCurrentButtonMinusFunction.postValue(deviceManager.getKeyMinusFunction());
        mCurrentButtonPFunction.postValue(deviceManager.getKeyPFunction());
        mCurrentButtonFreezeFunction.postValue(deviceManager.getKeyFreezeFunction());
    }

    public LiveData<Integer> getCurrentButtonAddFunction() {
        return mCurrentButtonAddFunction;
    }

    public LiveData<Integer> getCurrntButtonMinusFunction() {
        return mCurrentButtonMinusFunction;
    }

    public LiveData<Integer> getCurrentButtonPFunction() {
        return mCurrentButtonPFunction;
    }

    public LiveData<Integer> getCurrentButtonFreezeFunction() {
        return mCurrentButtonFreezeFunction;
    }

    public LiveData<List<ProbeButtonAdapterItemModel>> getModels() {
        return mModels;
    }

    public LiveData<Boolean> getShowDrawer() {
        return mShowDrawer;
    }

    public LiveData<Integer> getCurrentIsSettingButton() {
        return mCurrentIsSettingButton;
    }

    /**
     * Reposts the cached list without reading DeviceManager again, so the selection flags reflect
     * the state at the last open or click.
     */
    public void refreshCurrentFunctionList() {
        mModels.postValue(mCurrentList);
    }

    /**
     * Creates one item per allowed Add function, in the order getPKFunctions returns them, and
     * flags the item equal to the stored function. For allowed values [1, 4, 7] and a stored value
     * of 4, three items are built and only the middle one is selected; if the stored value is not
     * in the list, no item is selected.
     */
    public void onNeedChangeButtonAddFunction() {
        List<Integer> values = deviceManager.getPKFunctions(ProbePhysicalButtonSetting.ButtonType.ButtonAdd);
        // Set before the list is posted so that a click on this list is routed to the Add button.
        mCurrentIsSetting = CurrentIsSettingButton.kCurrentIsSettingButtonAdd;
        int currentFuntion = deviceManager.getKeyAddFunction();

        List<ProbeButtonAdapterItemModel> models = new ArrayList<>();
        for (Integer value : values) {
            ProbeButtonAdapterItemModel model = new ProbeButtonAdapterItemModel();
            model.buttonFunction = value;

            if (value.intValue() == currentFuntion) {
                model.selected = true;
            } else {
                model.selected = false;
            }

            models.add(model);
        }

        // Cached for refreshCurrentFunctionList; mModels receives this same list object.
        mCurrentList = models;

        mModels.postValue(models);
        mShowDrawer.postValue(true);
        mCurrentIsSettingButton.postValue(mCurrentIsSetting);
    }

    /**
     * Same steps as the Add variant, using the ButtonMinus function list and the stored minus
     * function.
     */
    public void onNeedChangeButtonMinusFunction() {
        List<Integer> values = deviceManager.getPKFunctions(ProbePhysicalButtonSetting.ButtonType.ButtonMinus);
        mCurrentIsSetting = CurrentIsSettingButton.kCurrentIsSettingButtonMinus;
        int currentFuntion = deviceManager.getKeyMinusFunction();

        List<ProbeButtonAdapterItemModel> models = new ArrayList<>();
        for (Integer value : values) {
            ProbeButtonAdapterItemModel model = new ProbeButtonAdapterItemModel();
            model.buttonFunction = value;

            if (value.intValue() == currentFuntion) {
                model.selected = true;
            } else {
                model.selected = false;
            }

            models.add(model);
        }

        mCurrentList = models;

        mModels.postValue(models);
        mShowDrawer.postValue(true);
        mCurrentIsSettingButton.postValue(mCurrentIsSetting);
    }

    /**
     * Same steps as the Add variant, using the ButtonP function list and the stored P function.
     */
    public void onNeedChangeButtonPFunction() {
        List<Integer> values = deviceManager.getPKFunctions(ProbePhysicalButtonSetting.ButtonType.ButtonP);
        mCurrentIsSetting = CurrentIsSettingButton.kCurrentIsSettingButtonP;
        int currentFuntion = deviceManager.getKeyPFunction();

        List<ProbeButtonAdapterItemModel> models = new ArrayList<>();
        for (Integer value : values) {
            ProbeButtonAdapterItemModel model = new ProbeButtonAdapterItemModel();
            model.buttonFunction = value;

            if (value.intValue() == currentFuntion) {
                model.selected = true;
            } else {
                model.selected = false;
            }

            models.add(model);
        }

        mCurrentList = models;

        mModels.postValue(models);
        mShowDrawer.postValue(true);
        mCurrentIsSettingButton.postValue(mCurrentIsSetting);
    }

    /**
     * Same steps as the Add variant, using the ButtonFreeze function list and the stored freeze
     * function.
     */
    public void onNeedChangeButtonFreezeFunction() {
        List<Integer> values = deviceManager.getPKFunctions(ProbePhysicalButtonSetting.ButtonType.ButtonFreeze);
        mCurrentIsSetting = CurrentIsSettingButton.kCurrentIsSettingButtonFreeze;
        int currentFuntion = deviceManager.getKeyFreezeFunction();

        List<ProbeButtonAdapterItemModel> models = new ArrayList<>();
        for (Integer value : values) {
            ProbeButtonAdapterItemModel model = new ProbeButtonAdapterItemModel();
            model.buttonFunction = value;

            if (value.intValue() == currentFuntion) {
                model.selected = true;
            } else {
                model.selected = false;
            }

            models.add(model);
        }

        mCurrentList = models;

        mModels.postValue(models);
        mShowDrawer.postValue(true);
        mCurrentIsSettingButton.postValue(mCurrentIsSetting);
    }

    /**
     * Only hides the drawer; mCurrentIsSetting keeps its value, so a later click is still routed
     * to the last edited button.
     */
    public void onBackKeyPressedWhenDrawerOpen() {
        mShowDrawer.postValue(false);
    }

    public void onClickClosePopupButton() {
        mShowDrawer.postValue(false);
    }

    /**
     * pos indexes a list fetched again from getPKFunctions for the recorded button. It matches the
     * shown item only while that list comes back in the same order as when the drawer was built,
     * and an out-of-range pos makes values.get throw.
     */
    public void onFunctionItemClicked(int pos) {
        switch (mCurrentIsSetting) {
            case CurrentIsSettingButton.kCurrentIsSettingButtonAdd:
                List<Integer> values = deviceManager.getPKFunctions(ProbePhysicalButtonSetting.ButtonType.ButtonAdd);
                deviceManager.storeKeyAddFunction(values.get(pos));
                // The posted value is read back after storing, so observers see what DeviceManager
                // actually holds.
                mCurrentButtonAddFunction.postValue(deviceManager.getKeyAddFunction());
                // Rebuilding moves the selected flag to the new choice and posts the drawer open
                // again, so it stays shown.
                onNeedChangeButtonAddFunction();
                break;

            case CurrentIsSettingButton.kCurrentIsSettingButtonMinus:
                values = deviceManager.getPKFunctions(ProbePhysicalButtonSetting.ButtonType.ButtonMinus);
                deviceManager.storeKeyMinusFunction(values.get(pos));
                mCurrentButtonMinusFunction.postValue(deviceManager.getKeyMinusFunction());
                onNeedChangeButtonMinusFunction();
                break;

            case CurrentIsSettingButton.kCurrentIsSettingButtonP:
                values = deviceManager.getPKFunctions(ProbePhysicalButtonSetting.ButtonType.ButtonP);
                deviceManager.storeKeyPFunction(values.get(pos));
                mCurrentButtonPFunction.postValue(deviceManager.getKeyPFunction());
                onNeedChangeButtonPFunction();
                break;

            case CurrentIsSettingButton.kCurrentIsSettingButtonFreeze:
                values = deviceManager.getPKFunctions(ProbePhysicalButtonSetting.ButtonType.ButtonFreeze);
                deviceManager.storeKeyFreezeFunction(values.get(pos));
                mCurrentButtonFreezeFunction.postValue(deviceManager.getKeyFreezeFunction());
                onNeedChangeButtonFreezeFunction();
                break;

            case CurrentIsSettingButton.kCurrentIsSettingButtonNone:
                break;
        }
    }

    /**
     * Int keys for the switch in onFunctionItemClicked and the values posted through
     * getCurrentIsSettingButton; None (0) means no button is being edited.
     */
    public static class CurrentIsSettingButton {
        static public final int kCurrentIsSettingButtonNone = 0;
        static public final int kCurrentIsSettingButtonAdd = 1;
        static public final int kCurrentIsSettingButtonMinus = 2;
        static public final int kCurrentIsSettingButtonP = 3;
        static public final int kCurrentIsSettingButtonFreeze = 4;
    }
}
