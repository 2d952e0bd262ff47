package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Privacy.PrivacyRectOB;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.ViewModel.Home.realtime.TwinMultiViewData;

public class HomeViewModel  extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private static final String TAG = HomeViewModel.class.getSimpleName();
    private DeviceManager deviceManager;
    private boolean isFreezed;
    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();

    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private MutableLiveData<HomeParameterOB> mParamterOB = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<>();
    private MutableLiveData<TwinMultiViewData> mTwinMultiviewData = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private MutableLiveData<PointF> mMeasureResultLocation = new MutableLiveData<>();

    private HShowControl homeShowControl = new HShowControl();
    private HomeParameterOB parameterOB = new HomeParameterOB();
    private PrivacyRectOB privacyRectOB = new PrivacyRectOB();
    private HomePlayback playback = new HomePlayback();


    private String loadRawImagePathBlines = "";
    private boolean mInFreeLoadMode = false;
    private int loadMode = 0;
    private boolean loadIsChinaUI = false;
    private boolean inLoading2B = false;

    private void loadSerializationGlobal(String path) {
        HomeViewModelSerialization serialization = StorageManager.getHomeViewModelSerialization(path);
        boolean LT_grayCureChromaMode = false;
        boolean RT_grayCureChromaMode = false;
        if(serialization != null) {
            // The multi-B control always starts as a fresh instance, so old multi-B state is
            // dropped even if the file holds none.
            homeMultiBShowControl = new HomeMultiBShowControl();
            if(serialization.homeMultiBShowControl !=null) {
                homeUltraParaUnitLT.set(serialization.homeUltraParaUnitLT);
                homeUltraParaUnitRT.set(serialization.homeUltraParaUnitRT);
                homeMultiBShowControl.set(serialization.homeMultiBShowControl);

                // Applied after set so it works on the loaded values and is not overwritten by
                // them.
                hideFunctionAgainst2BState(homeUltraParaUnitLT);
                hideFunctionAgainst2BState(homeUltraParaUnitRT);

                LT_grayCureChromaMode = serialization.homeUltraParaUnitLT.isGrayCurveChromaMode;
                RT_grayCureChromaMode = serialization.homeUltraParaUnitRT.isGrayCurveChromaMode;
            }

            if(serialization.measureResultLocation != null) {
                // The saved measure-result offset is kept within -1..0 on each axis. An x outside
                // that range becomes 0 and a y outside it becomes -1, so x=0.5 turns into 0, y=2
                // turns into -1, and y=-0.3 is kept.
                if(serialization.measureResultLocation.x < -1 || serialization.measureResultLocation.x > 0) {
                    serialization.measureResultLocation.x = 0;
                }
                if(serialization.measureResultLocation.y < -1 || serialization.measureResultLocation.y > 0) {
                    serialization.measureResultLocation.y = -1;
                }
                if(serialization.measureResultLocation.y > 0) {
                    serialization.measureResultLocation.y = 0;
                }
                mMeasureResultLocation.postValue(serialization.measureResultLocation);
            } else {
                mMeasureResultLocation.postValue(new PointF(0, 0));
            }
            parameterOB = serialization.homeParameterOB;

            privacyRectOB.ob_left = serialization.ob_left;
            privacyRectOB.ob_top = serialization.ob_top;
            privacyRectOB.ob_right = serialization.ob_rigth;
            privacyRectOB.ob_bottom = serialization.ob_bottom;

            mParamterOB.postValue(serialization.homeParameterOB);

            loadMode = serialization.mode;
            loadIsChinaUI = serialization.isChinaUI;


            // Button visibility is recomputed after loadMode and loadIsChinaUI have been updated
            // from the file.
            homeShowControl.showUltraGestureView = checkShowUltraGestureView();

            homeShowControl.showBLinesButton = checkShowBlinesButton();

            homeShowControl.showAutoEFButton = checkShowAutoEFButton();

            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();

            homeShowControl.showButton2B = checkShowButton2B();

            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();

            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();

            homeShowControl.showPersistenceButton = checkShowPersistenceButton();

            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();

            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();

            homeShowControl.showAVButton = checkShowAVButton();

            homeShowControl.showTeachingButton = checkShowTeachingButton();

            // The teaching view is always closed after a load, even when its button is shown.
            homeShowControl.showTeaching = false;

            mHShowControl.postValue(homeShowControl);


            // Steer support goes to channel 0 from the saved LT unit and to channel 1 from the
            // saved RT unit.
            deviceManager.setSupport2DSteer(0, serialization.homeUltraParaUnitLT.support2DSteer);
            deviceManager.setSupport2DSteer(1, serialization.homeUltraParaUnitRT.support2DSteer);
            deviceManager.setSupportDynamicRangeChange(serialization.supportDynamicRangeChange);
        } else {
            mMeasureResultLocation.postValue(new PointF(0, 0));
            mParamterOB.postValue(null);
            loadMode = 0;
            loadIsChinaUI = false;
            homeUltraParaUnitLT = new HomeUltraParaUnit();
            homeUltraParaUnitRT = new HomeUltraParaUnit();
            homeMultiBShowControl = new HomeMultiBShowControl();

            homeShowControl.showUltraGestureView = checkShowUltraGestureView();
            homeShowControl.showBLinesButton = checkShowBlinesButton();
            homeShowControl.showAutoEFButton = checkShowAutoEFButton();
            homeShowControl.showSupperNeedleButton = checkShowSupperNeedleButton();
            homeShowControl.showRTIMTButton = checkSHowRTIMTButton();
            homeShowControl.showRTIMTRemoveButton = checkShowRTIMTRemoveButton();
            homeShowControl.showSonoCpiButton = checkShowSonoCpiButton();
            homeShowControl.showSonoMSKButton = checkShowSonoMSKButton();
            homeShowControl.showButton2B = checkShowButton2B();
            homeShowControl.showAVButton = checkShowAVButton();
            homeShowControl.showTeachingButton = checkShowTeachingButton();
            homeShowControl.showTeaching = false;
        }

        // Both gray-curve chroma flags are always pushed (channel 0 is LT, 1 is RT). They stay
        // false when no file was read or it had no multi-B block, so earlier device state does not
        // carry over.
        deviceManager.setIsGrayCurveChromaMode(0, LT_grayCureChromaMode);
        deviceManager.setIsGrayCurveChromaMode(1, RT_grayCureChromaMode);

        mHomeMultiBShowControl.postValue(homeMultiBShowControl);
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        // Twin multiview data is reset after every global load.
        mTwinMultiviewData.postValue(null);
        // Cleared on every path through this method, whether or not a file was read.
        inLoading2B = false;
    }

    private void onLoadResume2BLayout() {
        LogUtils.d(TAG,"onLoadResume2BLayout: ");
        mInFreeLoadMode = true;
        // The current preset is saved before any of the state below is changed for load mode.
        saveCurrentPreset();

        // Only a live image is frozen, and B-lines are stopped before the freeze. An image that is
        // already frozen is left as it is.
        if(isFreezed == false) {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }

        stopAutoplay();
        onClickClearMarkButtonCommand();

        homeShowControl.showBLinesButton = false;
        homeShowControl.showBLinesWorking = false;
        // Clears the B-lines raw path and operation so an earlier B-lines result does not show
        // over the loaded image.
        loadRawImagePathBlines = "";
        mBlinesOperation.postValue(null);

        this.currentUltraShowControl().showBLineseView = false;

        mEnableSavePreset.postValue(false);

        hideAllItemButtons();

        playback.is_raw_image_data_loading = false;
        playback.is_raw_cinema_data_loading = false;
        // Checks the two load slots. An empty path is skipped, type 0 is handled as a raw image
        // and any other type as a raw cine, so both loading flags can end up true.
        for(int i = 0; i < 2; i++) {
            String imgPath = LoadUtils.getCurrentLoadPath(i);
            int fileType = LoadUtils.getCurrentLoadType(i);
            if(!TextUtils.isEmpty(imgPath)) {

                if(fileType == 0) {
                    playback.is_raw_image_data_loading = true;
                    patientID_From_Path_WithMode(imgPath, "rawi");
                } else {
                    playback.is_raw_cinema_data_loading = true;
                    patientID_From_Path_WithMode(imgPath, "rawv");
                }
            }
        }
        // The resume load runs on its own thread. Values are therefore sent with postValue, and
        // observers see only the last value posted before the main thread runs.
        Thread thread = new Thread(new ResumeLoadRunnable());
        thread.start();
    }

    /**
     * Acts only when measure results exist; with none, the show flags are left unchanged.
     */
    private void checkShowMeasureView() {
        if(ViewModel_Measurement().getMeasureResultItems().size() > 0) {
            postMeasures();
            homeShowControl.showMeasureResultsView = true;
            homeShowControl.showUltraGestureView = false;
            mHShowControl.postValue(homeShowControl);

            homeUltraParaUnitLT.ultraShowControl.showMeasureView = true;
            homeUltraParaUnitRT.ultraShowControl.showMeasureView = true;
            mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
            mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
        }
    }

    /**
     * Here ltrt picks the side that is written (0 is LT, anything else is RT), and loadLtrt picks
     * which side of the saved file is read. For example, ltrt=1 with loadLtrt=0 copies the saved
     * LT parameters into the current RT.
     */
    public void loadSerializationResume(final int ltrt, String path, int loadLtrt) {
        HomeViewModelSerialization serialization = StorageManager.getHomeViewModelSerialization(path);
        boolean RT_EnableSteer = false;
        boolean withMultiB = false;
        boolean supportDynamicRangeChange = false;
        if(serialization != null) {
            if(serialization.homeMultiBShowControl !=null) {
                if(ltrt == 0) {
                    homeUltraParaUnitLT.set(loadLtrt == 0 ? serialization.homeUltraParaUnitLT : serialization.homeUltraParaUnitRT);
                    hideFunctionAgainst2BState(homeUltraParaUnitLT);
                } else {
                    homeUltraParaUnitRT.set(loadLtrt == 0 ? serialization.homeUltraParaUnitLT : serialization.homeUltraParaUnitRT);
                    hideFunctionAgainst2BState(homeUltraParaUnitRT);
                }

                // The saved side that was copied above also supplies the gray-curve, dynamic-range
                // and steer settings.
                HomeUltraParaUnit resumePara = loadLtrt == 0 ? serialization.homeUltraParaUnitLT : serialization.homeUltraParaUnitRT;
                withMultiB = resumePara.isGrayCurveChromaMode;
                supportDynamicRangeChange = serialization.supportDynamicRangeChange;
                RT_EnableSteer = resumePara.support2DSteer;
            } else {
                // With no multi-B block in the file, only the side opposite ltrt is refreshed from
                // load data.
                if(ltrt == 0) {
                    updateHomeUltraParaUnitWithLoad(homeUltraParaUnitRT, 1);
                } else {
                    updateHomeUltraParaUnitWithLoad(homeUltraParaUnitLT, 0);
                }
            }
            if(serialization.measureResultLocation != null) {
                // Uses the same -1..0 limits as the global load: an out-of-range x becomes 0 and
                // an out-of-range y becomes -1.
                if(serialization.measureResultLocation.x < -1 || serialization.measureResultLocation.x > 0) {
                    serialization.measureResultLocation.x = 0;
                }
                if(serialization.measureResultLocation.y < -1 || serialization.measureResultLocation.y > 0) {
                    serialization.measureResultLocation.y = -1;
                }
                if(serialization.measureResultLocation.y > 0) {
                    serialization.measureResultLocation.y = 0;
                }
                mMeasureResultLocation.postValue(serialization.measureResultLocation);
            } else {
                mMeasureResultLocation.postValue(new PointF(0, 0));
            }
            parameterOB = serialization.homeParameterOB;
            privacyRectOB.ob_left = serialization.ob_left;
            privacyRectOB.ob_top = serialization.ob_top;
            privacyRectOB.ob_right = serialization.ob_rigth;
            privacyRectOB.ob_bottom = serialization.ob_bottom;

            mParamterOB.postValue(serialization.homeParameterOB);

            loadMode = serialization.mode;
            loadIsChinaUI = serialization.isChinaUI;
        } else {
            // With no file, both sides and the multi-B control are replaced with new defaults,
            // even though only one side is being resumed.
            mMeasureResultLocation.postValue(new PointF(0, 0));
            mParamterOB.postValue(null);
            loadMode = 0;
            loadIsChinaUI = false;
            homeUltraParaUnitLT = new HomeUltraParaUnit();
            homeUltraParaUnitRT = new HomeUltraParaUnit();
            homeMultiBShowControl = new HomeMultiBShowControl();
        }

        // Device flags change only for the ltrt side. When the file or its multi-B block is
        // missing, they fall back to false.
        deviceManager.setIsGrayCurveChromaMode(ltrt, withMultiB);
        deviceManager.setSupport2DSteer(ltrt, RT_EnableSteer);
        deviceManager.setSupportDynamicRangeChange(supportDynamicRangeChange);
    }
}
