package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;
import android.util.Log;
import android.widget.Toast;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeParameterOB;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeViewModelSerialization;
import com.selletix.android.pu.Model.Home.blines.BlinesOperation;
import com.selletix.android.pu.Model.Home.blines.BlinesSerialization;
import com.selletix.android.pu.Model.Privacy.PrivacyRectOB;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSK;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private static final String TAG;

    private MutableLiveData<HomeMultiBShowControl> mHomeMultiBShowControl = new MutableLiveData<>();
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitLT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private MutableLiveData<HomeUltraParaUnit> mHomeUltraParaUnitRT = new MutableLiveData<>();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();
    private MutableLiveData<HomeParameterOB> mParamterOB = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEnableSavePreset = new MutableLiveData<>();
    private MutableLiveData<BlinesOperation> mBlinesOperation = new MutableLiveData<>();
    private MutableLiveData<PointF> mMeasureResultLocation = new MutableLiveData<>();

    private HShowControl homeShowControl = new HShowControl();
    private MutableLiveData<Boolean> mEnable2BButton = new MutableLiveData<>();

    private HomeParameterOB parameterOB = new HomeParameterOB();
    private PrivacyRectOB privacyRectOB = new PrivacyRectOB();

    private DeviceManager deviceManager;

    //Auto Bladder
    private VMAutoBladder vmAutoBladder;

    //Global Save
    private HomePlayback playback = new HomePlayback();

    private boolean isFreezed;

    private int m_Orientation = 1;
    private String loadRawImagePathBlines = "";
    private boolean mInFreeLoadMode = false;
    private int loadMode = 0;
    private boolean loadIsChinaUI = false;

    public void onLoadRawCinemaWithMode(String path,boolean autoplay)
    {
        stopRealTimeSaveCinema();
        mEnable2BButton.postValue(false);
        stopTransducerTests();
        if(vmAutoBladder != null)
        {
            vmAutoBladder.resetStates();
            homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = false;
            homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = false;
        }
        // The recall flag is cleared before every raw load.
        SonoMSK.getInstance().getSonoMSKState().isRecall = false;
        storeStatus();
        // Only the layout count is used here; any count above 1 means the resource was saved in a
        // multi-image layout.
        int[] resourceLayoutInfo = getResourceLayoutInfo(path);
        if(!homeMultiBShowControl.showUnitRT)
        {
            //载入多布局资源点+当前在单图像模式
            if(resourceLayoutInfo[0] > 1)
            {
                onLoadGlobal2BLayoutCinema(path,autoplay);
            }
            //载入单布局资源点+当前在单图像模式
            else{
                onLoadRawCinemaCommand(path);
            }
        }
        else{
            //载入多布局资源点+当前在多图像模式
            if(resourceLayoutInfo[0] > 1)
            {
                onLoadGlobal2BLayoutCinema(path,autoplay);
            }
            //载入单布局资源点+当前在多图像模式
            else{
                //自由模式下载入单布局资源点
                if(checkResourceAgainstFreeMode(path))
                {
                    onLoadRawCinemaCommand(path);
                }
                else{
                    onLoad2BLayoutCinema(path,homeMultiBShowControl.currentShowUnit,autoplay);
                }
            }
        }
    }

    private void onLoad2BLayoutImage(String path,int showUnit){
        // Both 2B loads set this flag; nothing in this class clears it.
        mInFreeLoadMode = true;
        LogUtils.d(TAG, "onLoad2BLayoutImage: single file");
        saveCurrentPreset();
        // Only live imaging is stopped here: B-lines end first, then the system freezes. An
        // already frozen session is left as it is.
        if(!isFreezed)
        {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }

        // The shared image buffer is emptied and the target unit flagged before the recall thread
        // is started below.
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();
        ControlStub.ControlStubInterface().getImageParameters().setM_IsClearIndexImaging(true,showUnit);
        // Exactly one of the two loading flags is set: image here, cinema in onLoad2BLayoutCinema.
        playback.is_raw_image_data_loading = true;
        playback.is_raw_cinema_data_loading = false;
        onMeasureClearCommand(true);
        onClickClearMarkButtonCommand();
        homeShowControl.showPauseButton = false;
        homeShowControl.showBLinesButton = checkShowBlinesButton();
        homeShowControl.showBLinesWorking = false;
        patientID_From_Path_WithMode(path, "rawi");

        hideAllMeasureMarkViews();
        hideAllItemButtons();
        loadRawImagePathBlines = "";
        mEnableSavePreset.postValue(false);
        // The recall thread is started last, after all show and item state above has been reset.
        new Thread(new RecallWithIndexRunnable(path,RawLoadType.RAW_LOAD_TYPE_Image,showUnit)).start();
    }

    private void onLoad2BLayoutCinema(String path,int showUnit,boolean autoplay){
        mInFreeLoadMode = true;

        saveCurrentPreset();
        if(!isFreezed)
        {
            stopBlineWhenLoadNotFreeze();
            freezeCommand(true);
        }
        ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().clearBuffer();
        stopAutoplay();
        ControlStub.ControlStubInterface().getImageParameters().setM_IsClearIndexImaging(true,showUnit);
        playback.is_raw_image_data_loading = false;
        playback.is_raw_cinema_data_loading = true;
        onClickClearMarkButtonCommand();
        onMeasureClearCommand(true);
        homeShowControl.showBLinesButton = false;
        homeShowControl.showBLinesWorking = false;
        patientID_From_Path_WithMode(path,"rawv");
        loadRawImagePathBlines = "";

        mBlinesOperation.postValue(null);
        currentUltraShowControl().showBLineseView = false;
        mEnableSavePreset.postValue(false);
        postUltraParaUnits();
        //维护Item状态
        hideAllItemButtons();
        // autoplay only chooses between the two cinema load types.
        new Thread(new RecallWithIndexRunnable(path,autoplay ? RawLoadType.RAW_LOAD_TYPE_Cinema_Autoplay : RawLoadType.RAW_LOAD_TYPE_Cineme_NotAutoplay,showUnit)).start();
    }


    /**
     * Reads "key:value" lines from the resource's info file and returns {layoutNumber,
     * activeLayout}. A missing or unreadable file leaves the defaults {1, 0}, so the resource is
     * treated as a single layout.
     */
    private int[] getResourceLayoutInfo(String path){
        int[] layoutInfo = {1,0};
        String infoPath = path+"/info";
        FileReader fileReader;
        try {
            fileReader = new FileReader(infoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Keys are matched by prefix, and a later line overwrites an earlier one. For
                // example, "layoutNumber:2" gives layoutInfo[0] = 2, which sends the load down the
                // global 2B path.
                if(line.startsWith("layoutNumber")){
                    layoutInfo[0] = Integer.parseInt(line.split(":")[1]);
                }
                if(line.startsWith("activeLayout")){
                    layoutInfo[1] = Integer.parseInt(line.split(":")[1]);
                }

            }
            bufferedReader.close();
            fileReader.close();
            return layoutInfo;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return layoutInfo;
    }

    // Returns true when a single-layout resource cannot be shown in the free 2B layout
    private boolean checkResourceAgainstFreeMode(String path){
        String layoutPath = path + "/0/";
        File info4File = new File(layoutPath + "info_4");
        File info8File = new File(layoutPath + "info_8");
        // Any info_4 or info_8 file under layout 0 forces a single-image load without reading the
        // saved state.
        if(!info4File.exists() && !info8File.exists())
        {
            HomeViewModelSerialization homeViewModelSerialization = StorageManager.getHomeViewModelSerialization(path);
            // Needle, biopsy or a zoom above 1.0 in the saved state also forces a single-image
            // load. Only a plain resource with high line density and no saved B-lines returns
            // false and goes into the current 2B unit.
            if(!homeViewModelSerialization.showSupperNeedle && !homeViewModelSerialization.showBiopsyView
                    && !(homeViewModelSerialization.scale > 1.0F) && !homeViewModelSerialization.showSNeedle)
            {
                // Low line density shows a warning toast as well as returning true.
                if(!homeViewModelSerialization.lineDensity)
                {
                    Toast.makeText(BaseActivity.getContext(), R.string.low_line_density_warning, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // A non-null result means B-lines were saved with the resource. The orientation
                // check is passed as the boolean flag for the lookup.
                if(BlinesSerialization.loadFromPath(path, m_Orientation == 2, currentHomeDeep()) != null)
                {
                    Log.d(TAG, "checkResourceAgainstFreeMode: BLines Contain");
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    enum RawLoadType
    {
        RAW_LOAD_TYPE_Image,
        RAW_LOAD_TYPE_Cinema_Autoplay,
        RAW_LOAD_TYPE_Cineme_NotAutoplay,
    }

    private void loadSerializationWithIndex(String path,int showUnit){
        HomeViewModelSerialization homeViewModelSerialization = StorageManager.getHomeViewModelSerialization(path);
        // These preset flags stay false unless the saved state carries a multi-B control, so any
        // other load resets them on the device.
        boolean isGrayCurveChromaMode = false;
        boolean support2DSteer = false;
        boolean supportDynamicRangeChange = false;
        if(homeViewModelSerialization != null)
        {
            if(homeViewModelSerialization.homeMultiBShowControl != null)
            {
                homeMultiBShowControl = new HomeMultiBShowControl();
                homeMultiBShowControl.showUnitRT = true;
                homeMultiBShowControl.isInUsingUnitRT = true;
                homeMultiBShowControl.currentShowUnit = showUnit;
                // The saved single-layout state is always read from its LT unit and copied into
                // whichever side showUnit selects. Functions the 2B layout cannot keep are then
                // switched off.
                if(showUnit == 0)
                {
                    homeUltraParaUnitLT.set(homeViewModelSerialization.homeUltraParaUnitLT);
                    //纠错
                    hideFunctionAgainst2BState(homeUltraParaUnitLT);
                }
                else{
                    homeUltraParaUnitRT.set(homeViewModelSerialization.homeUltraParaUnitLT);
                    //纠错
                    hideFunctionAgainst2BState(homeUltraParaUnitRT);
                }
                //设置LT中的参数到多布局图像预设底层
                isGrayCurveChromaMode = homeViewModelSerialization.homeUltraParaUnitLT.isGrayCurveChromaMode;
                support2DSteer = homeViewModelSerialization.homeUltraParaUnitLT.support2DSteer;
                supportDynamicRangeChange = homeViewModelSerialization.supportDynamicRangeChange;
            }
            else{
                // Without a multi-B control the current layout is kept, and only the active side
                // is refreshed from the load.
                if(homeMultiBShowControl.currentShowUnit == 0)
                {
                    updateHomeUltraParaUnitWithLoad(homeUltraParaUnitLT,0);
                }
                else{
                    updateHomeUltraParaUnitWithLoad(homeUltraParaUnitRT,1);
                }
            }
            // Both coordinates are kept within [-1, 0]. An out-of-range x falls back to 0 and an
            // out-of-range y falls back to -1, so (0.5, -2) becomes (0, -1).
            if(homeViewModelSerialization.measureResultLocation != null)
            {
                if(homeViewModelSerialization.measureResultLocation.x < -1 || homeViewModelSerialization.measureResultLocation.x > 0)
                {
                    homeViewModelSerialization.measureResultLocation.x = 0;
                }
                if(homeViewModelSerialization.measureResultLocation.y < -1 || homeViewModelSerialization.measureResultLocation.y > 0)
                {
                    homeViewModelSerialization.measureResultLocation.y = -1;
                }
                if(homeViewModelSerialization.measureResultLocation.y > 0)
                {
                    homeViewModelSerialization.measureResultLocation.y = 0;
                }
                mMeasureResultLocation.postValue(homeViewModelSerialization.measureResultLocation);
            }
            else{
                mMeasureResultLocation.postValue(new PointF(0,0));
            }
            parameterOB = homeViewModelSerialization.homeParameterOB;
            privacyRectOB.ob_left = homeViewModelSerialization.ob_left;
            privacyRectOB.ob_top = homeViewModelSerialization.ob_top;
            privacyRectOB.ob_right = homeViewModelSerialization.ob_rigth;
            privacyRectOB.ob_bottom = homeViewModelSerialization.ob_bottom;
            mParamterOB.postValue(homeViewModelSerialization.homeParameterOB);
            loadMode = homeViewModelSerialization.mode;
            loadIsChinaUI = homeViewModelSerialization.isChinaUI;
        }
        else{
            // With no saved state, all units and layout state are replaced by fresh defaults and
            // the overlays are posted as empty.
            mMeasureResultLocation.postValue(new PointF(0,0));
            mParamterOB.postValue(null);
            loadMode = 0;
            loadIsChinaUI = false;
            homeUltraParaUnitLT  = new HomeUltraParaUnit();
            homeUltraParaUnitRT  = new HomeUltraParaUnit();
            homeMultiBShowControl  = new HomeMultiBShowControl();
        }
        //设置图像预设参数
        deviceManager.setIsGrayCurveChromaMode(showUnit,isGrayCurveChromaMode);
        // This uses currentShowUnit rather than showUnit; the two are equal after the multi-B
        // branch above.
        deviceManager.setSupport2DSteer(homeMultiBShowControl.currentShowUnit,support2DSteer);
        deviceManager.setSupportDynamicRangeChange(supportDynamicRangeChange);
        mHomeMultiBShowControl.postValue(homeMultiBShowControl);
        // The auto bladder group is hidden on both sides after every load, whatever the saved
        // state held.
        homeUltraParaUnitLT.ultraShowControl.showAutoBladderGroup = false;
        homeUltraParaUnitRT.ultraShowControl.showAutoBladderGroup = false;
        // postValue lets this be called off the main thread; observers receive the values later on
        // the main thread.
        mHomeUltraParaUnitLT.postValue(homeUltraParaUnitLT);
        mHomeUltraParaUnitRT.postValue(homeUltraParaUnitRT);
    }


    /**
     * Used for a unit loaded into one side of the 2B layout. It switches off functions the layout
     * does not show and resets zoom and directions.
     */
    private void hideFunctionAgainst2BState(HomeUltraParaUnit ultraParaUnit){
        ultraParaUnit.ultraShowControl.showBiopsyView = false;
        ultraParaUnit.ultraShowControl.showBLineseView = false;
        ultraParaUnit.ultraShowControl.showAutoEFGroup = false;
        ultraParaUnit.ultraShowControl.showSuperNeedle = false;
        // Zoom goes back to scale 1 with zero offsets, in line with the rule that only unzoomed
        // resources are loaded into 2B.
        ultraParaUnit.homeDeep.scale = 1;
        ultraParaUnit.homeDeep.left_percent = 0;
        ultraParaUnit.homeDeep.top_percent = 0;
        ultraParaUnit.ultraShowControl.showRTIMT = false;
        ultraParaUnit.ultraShowControl.showSonoCpiView = false;
        ultraParaUnit.ultraShowControl.showSonoMSKView = false;
        ultraParaUnit.showIMTDirection = 1;
        ultraParaUnit.showSonoMeasureDirection = 1;
        // Needle mode is turned off on the device as well, not only in the show state.
        deviceManager.setNeedleMode(false);
        ultraParaUnit.ultraShowControl.showArteryVein = false;
    }

}
