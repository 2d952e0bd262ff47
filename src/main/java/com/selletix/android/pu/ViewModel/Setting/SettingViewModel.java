/*
 * Backs a general settings screen: publishes the display name of the app language and runs two
 * reset actions on background threads. Each reset posts the loading flag true, does its work on a
 * new thread, then posts loading false and the success flag true. The screen calls
 * onShowRestorePresetSuccessEnd to clear the success flag afterwards. Both resets share one
 * success flag, so observers cannot tell which reset finished.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;

public class SettingViewModel extends ViewModel {

    private MutableLiveData<String> mCurrentLanguage = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowLogout = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowChangeHV = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowRestorePresetSuccess = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowLoadingDialog = new MutableLiveData<>();

    public SettingViewModel() {
        // Only the change-HV flag gets a start value; the other flags hold nothing until posted,
        // and mShowLogout is never posted here.
        mShowChangeHV.postValue(false);
    }

    public LiveData<String> getCurrentLanguage() {
        return mCurrentLanguage;
    }

    public LiveData<Boolean> getShowLoadingDialog() {
        return mShowLoadingDialog;
    }

    public LiveData<Boolean> getShowRestorePresetSuccess() {
        return mShowRestorePresetSuccess;
    }

    public LiveData<Boolean> getShowLogout() {
        return mShowLogout;
    }

    public LiveData<Boolean> getShowChangeHV() {
        return mShowChangeHV;
    }

    /**
     * With the China SonoEye UI on and global language off, the name is looked up from the current
     * language code; otherwise the manager's own current display name is used.
     */
    public void refreshCommand() {
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && !FunctionControlManager.getInstance().isUIFunction_GlobalLanguage_Enabled()) {
            mCurrentLanguage.postValue(LanguageManager.getInstance().getLanguageShowName(LanguageManager.getInstance().getCurrentAppLanguage()));
        } else {
            mCurrentLanguage.postValue(LanguageManager.getInstance().getCurrentAppLanguageShowName());
        }
    }

    public void restorePresetCommand() {
        mShowLoadingDialog.postValue(true);

        // Each call starts its own thread, so two quick calls run two resets at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceManager.getInstance().resetAllUserPreset();

                // Posted only after the reset returns; if it throws, the thread ends with the
                // loading flag still true.
                mShowLoadingDialog.postValue(false);
                mShowRestorePresetSuccess.postValue(true);
            }
        }).start();
    }

    public void onShowRestorePresetSuccessEnd() {
        mShowRestorePresetSuccess.postValue(false);
    }

    public void resetBiopsyCommand() {
        mShowLoadingDialog.postValue(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resets the SPUtil data under the "_biopsy" name, then reports through the same
                // flags as the preset restore.
                SPUtil.reset("_biopsy");

                mShowLoadingDialog.postValue(false);
                mShowRestorePresetSuccess.postValue(true);
            }
        }).start();
    }
}
