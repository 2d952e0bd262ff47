/*
 * Parses the probe model and serial number out of the licence's probe name, checks values the user
 * enters against them, and records the device binding. The constructor fills both the private
 * fields and their LiveData, so checkProbeSN, checkProbeModel, checkDeviceBindingKey and
 * bindingDevice all compare against or save what was parsed there. A mode string starting at
 * "PASSWORD" is also published and can be replaced through onModeChange.
 */
package com.selletix.android.pu.ViewModel.Device;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Licence.LicenceKey;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

public class BindingDeviceViewModel extends ViewModel {

    private MutableLiveData<String> mCurrentMode;

    private MutableLiveData<String> mProbeSN;
    private MutableLiveData<String> mProbeModel;

    /**
     * These stay empty when the probe name has no "-" part, so both check methods then return
     * false for every input.
     */
    private String probeModel = "";
    private String probeSN = "";

    public BindingDeviceViewModel() {
        this.mCurrentMode = new MutableLiveData<>();

        this.mProbeSN = new MutableLiveData<>();
        this.mProbeModel = new MutableLiveData<>();

        // 初始化设置
        onProbeModelSN(Licence.getInstance().getProbeName());
        mCurrentMode.postValue("PASSWORD");
    }

    public boolean checkProbeSN(String probeSN) {

        if(TextUtils.isEmpty(probeSN)) {
            return false;
        }

        // contentEquals compares the exact characters, case included, with the serial parsed in
        // the constructor.
        return probeSN.contentEquals(this.probeSN);
    }

    public boolean checkProbeModel(String probeModel) {

        if(TextUtils.isEmpty(probeModel)) {
            return false;
        }

        return probeModel.contentEquals(this.probeModel);
    }

    /**
     * 检测当前激活码是否有效
     * @param key 激活码
     * @return true为激活成功，false为激活失败
     */
    public boolean checkDeviceBindingKey(String key) {

        // 首先进行长度检测
        if(key.length() != 16) {
            // 长度不符合要求的情况下，直接返回激活失败
            return false;
        } else {
            // 进行解密
            StringBuilder bldr = new StringBuilder();
            // Each pair of hex digits becomes one char, so a 16-character key decodes to 8 chars;
            // for example "41" parses to 65 and appends 'A'. A pair that is not hex makes parseInt
            // throw NumberFormatException instead of returning false.
            for(int i = 0; i+1 < key.length(); i = i + 2) {
                String temp = key.substring(i, i+2);
                int iValue = Integer.parseInt(temp, 16);
                bldr.append(( char )iValue);
            }
            String decodeStr = bldr.toString();
            // 开始解密验证
            return LicenceKey.checkDeviceBindingKey(probeSN.toCharArray(), probeSN.length(), decodeStr.toCharArray(), decodeStr.length());
        }

    }

    /**
     * 绑定设备
     */
    public void bindingDevice() {
        // 在绑定激活后，把当前型号，序列号，以及设备的唯一表示写入本地存储
        String iGuid = StorageManager.getInstance().getDeviceGUID();

        // The GUID is read once so the licence binding and the stored record use the same value.
        Licence.getInstance().bindingDevice(iGuid);

        StorageManager.getInstance().saveDeviceBindingInformation(this.probeModel, this.probeSN, iGuid);
    }

    public LiveData<String> getProbeModel() {return mProbeModel;}

    public LiveData<String> getProbeSN() {return mProbeSN;}

    public LiveData<String> getCurrentMode() {return mCurrentMode;}

    public void onModeChange(String mode) {
        if(mode != null) {
            mCurrentMode.postValue(mode);
        }
    }

    private void onProbeModelSN(String modelSN) {
        // For "X1-12345" the model becomes "X1" behind a fixed prefix and the serial "12345";
        // parts after a second "-" are ignored, and without any "-" nothing is set or posted.
        String[] modelValues = modelSN.split("-");

        if(modelValues.length > 1) {
            probeModel = "SonoEye " + modelValues[0];
            probeSN = modelValues[1];

            mProbeModel.postValue(probeModel);
            mProbeSN.postValue(probeSN);
        }
    }
}
