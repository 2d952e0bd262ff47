/*
 * Keeps one layout's image buffer group and saves or loads its still images and cine loops, each
 * next to a binary plist of beamformer parameters and a JSON file of preset info. It runs in one
 * of two modes. In live mode (m_IsLoaded false), parameters come from the config service slot
 * m_LayoutIndex + 2. After loadParameters or loadFreeParameters, the dictionary read from disk in
 * m_LoadNy is used instead. loadImage and loadCinema read probe code and needle mode from
 * m_LoadNy, so one of the two load-parameter calls must come first. restore, checkExitLoadState
 * and checkUnfreezeFromPWBMInFreeMode return the buffer to live mode.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

import android.text.TextUtils;

import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.Config.ConfigServ;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSDictionary;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SonoBuffer {

    private static final String TAG = "SonoBuffer";
    private ImageBufferGroup mImageBufferGroup;

    private String parametersFileName = "parameters";
    private String presetInfoFileName = "presetInfo";
    Gson gson = new Gson();

    /**
     * Layout this buffer serves; the matching config service slot is this value plus 2, so layout
     * 1 uses slot 3.
     */
    private int m_LayoutIndex;
    /**
     * One-shot flag: set by the load calls and freshed(), consumed by updataImageParamters() so it
     * refreshes image parameters once.
     */
    private boolean m_refreshed;

    /**
     * Parameter dictionary read from the last loaded parameters file; it stays in place after
     * restore() and is reused by updataImageParamtersWithLoaded.
     */
    private NSDictionary m_LoadNy;
    /**
     * True between a load-parameters call and restore(); it selects whether saves and parameter
     * edits go to m_LoadNy or to the config service.
     */
    private boolean m_IsLoaded;

    /**
     * Q image value last applied for loaded data; loadCinema compares against it to decide whether
     * to switch mode.
     */
    private int m_LoadQImage;



    private BeamFormerParameters m_CurrentSonoParameters;
    ConfigServ m_ConfigServ;


    /**
     * Sets only the buffer group for layout 0 and the shared beamformer parameters; m_ConfigServ
     * is left unassigned here, unlike the layout constructor.
     */
    public SonoBuffer() {
        mImageBufferGroup = new ImageBufferGroup(0);
        m_LayoutIndex=0;
        m_CurrentSonoParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();

    }

    public SonoBuffer(int layOut) {
        mImageBufferGroup = new ImageBufferGroup(layOut);
        m_LayoutIndex=layOut;
        m_CurrentSonoParameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        m_ConfigServ = ControlStub.ControlStubInterface().getConfigServ();
        m_IsLoaded=false;
        m_refreshed=false;
    }

    /**
     * Freezing resets the group's frame size and unfreezing sets it again.
     */
    public void setFreezed(boolean  value)
    {
        if(value)
            mImageBufferGroup.resetFrameSize();
        else
            mImageBufferGroup.setFrameSize();
    }

    public void changeCompoudIndex(int index) {
        mImageBufferGroup.changeCompoudIndex(index);
    }

    public void changeNeedleMode(boolean newNeedleMode) {
        mImageBufferGroup.changeNeedleMode(newNeedleMode);
    }


    /**
     * Loaded mode writes m_LoadNy as a binary plist after stamping it with this layout index and
     * the current layout number. Live mode marks Freeze true in config slot m_LayoutIndex + 2 and
     * has the config service write that slot to the file.
     */
    public void saveParameters(String fileParameter) {
        if (m_IsLoaded) {
            // Only keys already in the loaded dictionary are updated; a missing key is left absent
            // in the written file.
            if(m_LoadNy.containsKey("ImageViewIndex")) {
                BFParameter pInt;
                pInt = new BFParameter((NSDictionary)m_LoadNy.objectForKey("ImageViewIndex"));
                pInt.setValue(m_LayoutIndex);
            }

            if(m_LoadNy.containsKey("ImageMode")) {
                BFParameter pInt;
                pInt = new BFParameter((NSDictionary)m_LoadNy.objectForKey("ImageMode"));
                pInt.setValue(ControlStub.ControlStubInterface().getDataTransInterface().getLayoutNumber());
            }
            // Open or write failures are printed and not reported to the caller, so saveImage and
            // saveCinema still go on to the image write.
            try (FileOutputStream fos = new FileOutputStream(fileParameter)) {
                byte[] buf = BinaryPropertyListWriter.writeToArray(m_LoadNy);
                fos.write(buf);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Freeze is set before the save so the stored config records a frozen state.
            m_ConfigServ.ConfigServUpdated(m_LayoutIndex + 2, "Freeze", true);
            m_ConfigServ.ConfigServSave(m_LayoutIndex + 2, fileParameter);
        }
    }

    public void saveParametersRealTime(String fileParameter) {
        m_ConfigServ.ConfigServSaveRealTime(fileParameter);
    }

    /**
     * Writes image data, then preset JSON, then real-time parameters; only the image write decides
     * the returned value.
     */
    public boolean saveRealTimeImage(String path) {

        boolean saveImageRet = mImageBufferGroup.saveRealTimeImage(path);
        // Names are appended directly, so path must end with a separator: "/d/5/" gives
        // "/d/5/parameters" and "/d/5/presetInfo".
        String fileParameter = path + parametersFileName;
        String presetInfoFile = path + presetInfoFileName;
        UserDefinePresetInfo presetInfo = PresetManager.getInstance().getActivePreset(m_LayoutIndex);
        FileOptUtils.writeTxt(presetInfoFile, gson.toJson(presetInfo));
        saveParametersRealTime(fileParameter);
        return saveImageRet;
    }

    /**
     * Writes preset JSON and parameters before the image; the result reflects only the image save
     * by the buffer group.
     */
    public boolean saveImage(String path) {

        String fileParameter = path + parametersFileName;
        String presetInfoFile = path + presetInfoFileName;
        UserDefinePresetInfo presetInfo = PresetManager.getInstance().getActivePreset(m_LayoutIndex);
        FileOptUtils.writeTxt(presetInfoFile, gson.toJson(presetInfo));
        saveParameters(fileParameter);
        return mImageBufferGroup.saveImage(path);
    }

    /**
     * Same sequence as saveImage, ending with the group's cine save.
     */
    public boolean saveCinema(String path) {

        String fileParameter = path + parametersFileName;
        String presetInfoFile = path + presetInfoFileName;
        UserDefinePresetInfo presetInfo = PresetManager.getInstance().getActivePreset(m_LayoutIndex);
        FileOptUtils.writeTxt(presetInfoFile, gson.toJson(presetInfo));
        saveParameters(fileParameter);
        return mImageBufferGroup.saveCinema(path);
    }

    public double getCinemaDuration(String path){
        return mImageBufferGroup.getCinemaDuration(path);
    }

    /**
     * Reads presetInfo under loadPath and stores it as this layout's load preset. A missing or
     * unparsable file stores null.
     */
    private void loadUserDefinePresetInfo(String loadPath, int layoutIndex) {
        UserDefinePresetInfo info = getUserDefinePresetInfo(loadPath);
        PresetManager.getInstance().setLoadPresetArray(info, m_LayoutIndex);
    }

    /**
     * Enters loaded mode before reading, so a missing file still leaves m_IsLoaded and m_refreshed
     * true, with m_LoadNy keeping its earlier value.
     */
    public void loadParameters(String sourcePath, int layoutIndex) {
        m_IsLoaded = true;
        m_refreshed = true;
        // The buffer group is switched to its loaded buffer before any data is read into it.
        mImageBufferGroup.backMode();
        mImageBufferGroup.changeLoadedBuffer();
        String fileParameter = sourcePath + parametersFileName;
        FileInputStream fis;
        try {
            fis = new FileInputStream(new File(fileParameter));
            try {
                m_LoadNy = m_CurrentSonoParameters.loadParameters(fis);
            } finally {
                fis.close();
            }
            loadUserDefinePresetInfo(sourcePath, layoutIndex);
            // The loaded dictionary is pushed into the live beamformer only when the requested
            // layout is this buffer's own.
            if (m_LayoutIndex == layoutIndex)
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(m_LoadNy);
            // Gray curve and color map updates run only after a successful read; an exception
            // skips them.
            DeviceManager.getInstance().updateSamplePointsForGrayCurveIndex0ForLoad(m_LayoutIndex);
            DeviceManager.getInstance().getColorMapAssembly().updateLayoutIndexColorMapIndex(m_LayoutIndex, m_CurrentSonoParameters, m_LoadNy);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadParameters, except that ImageMode is forced to 2 and ImageViewIndex to
     * layoutIndex before the parameters are applied.
     */
    public void loadFreeParameters(String sourcePath, int layoutIndex) {
        m_IsLoaded = true;
        m_refreshed = true;
        mImageBufferGroup.backMode();
        mImageBufferGroup.changeLoadedBuffer();
        String fileParameter = sourcePath + parametersFileName;
        FileInputStream fis;
        try {
            fis = new FileInputStream(new File(fileParameter));
            try {
                m_LoadNy = m_CurrentSonoParameters.loadParameters(fis);
            } finally {
                fis.close();
            }
            // The value is set through a BFParameter built on the entry's sub-dictionary inside
            // m_LoadNy, before the dictionary is applied anywhere.
            if(m_LoadNy.containsKey("ImageMode")) {
                BFParameter pInt;
                pInt = new BFParameter((NSDictionary)m_LoadNy.objectForKey("ImageMode"));
                pInt.setValue(2);
            }
            // Loaded parameters take the given layout index
            if(m_LoadNy.containsKey("ImageViewIndex")) {
                BFParameter pInt;
                pInt = new BFParameter((NSDictionary)m_LoadNy.objectForKey("ImageViewIndex"));
                pInt.setValue(layoutIndex);
            }
            loadUserDefinePresetInfo(sourcePath, layoutIndex);
            if (m_LayoutIndex == layoutIndex)
                ControlStub.ControlStubInterface().getBeamFormerParameters().setParameters(m_LoadNy);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Unlike loadParameters, these device updates sit outside the try, so they run even when
        // the file could not be read.
        DeviceManager.getInstance().updateSamplePointsForGrayCurveIndex0ForLoad(m_LayoutIndex);
        DeviceManager.getInstance().getColorMapAssembly().updateLayoutIndexColorMapIndex(m_LayoutIndex, m_CurrentSonoParameters, m_LoadNy);
    }

    /**
     * Needs m_LoadNy from a prior load-parameters call. Any exception is printed and the remaining
     * steps are skipped, which can leave image parameters updated but no frames loaded.
     */
    public void loadImage(String path, int layoutIndex) {
        try {
            int probeCode = m_CurrentSonoParameters.getParameter(m_LoadNy, "ProbeCode").getIntValue();
            ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(m_LayoutIndex, m_CurrentSonoParameters, m_LoadNy);
            ControlStub.ControlStubInterface().getImageParameters().updateRatio1(m_LayoutIndex);
            // Records the live beamformer's Q_IMAGE so a later loadCinema can tell whether the
            // mode must change.
            m_LoadQImage = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Q_IMAGE").getIntValue();
            mImageBufferGroup.loadImage(path, layoutIndex, m_CurrentSonoParameters.getParameter(m_LoadNy, "NeedleMode").getBoobleValue());
            mImageBufferGroup.setFrameSize();
            // Frame size is set and the play index is moved to 1.0f after the frames are loaded.
            mImageBufferGroup.setBufferIndex(1.0f);
            ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().loadFromRaw(m_LayoutIndex, probeCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try block, so failures propagate to the caller. It loads the color map first, then
     * image parameters, then frames.
     */
    public void loadCinema(String path, int layoutIndex) {
        int probeCode = m_CurrentSonoParameters.getParameter(m_LoadNy, "ProbeCode").getIntValue();
        ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().loadFromRaw(m_LayoutIndex, probeCode);
        ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(m_LayoutIndex, m_CurrentSonoParameters, m_LoadNy);
        ControlStub.ControlStubInterface().getImageParameters().updateRatio1(m_LayoutIndex);
        int newQImage = ControlStub.ControlStubInterface().getImageParameters().getM_QImage(m_LayoutIndex);
        // For example, with m_LoadQImage 2 and a new value of 3, the code calls changeMode with 3
        // and stores it. A repeat call with 3 then skips the switch.
        if (newQImage != m_LoadQImage) {
            m_LoadQImage = newQImage;
            ControlStub.ControlStubInterface().getCInterface();
            CInterface.changeMode(m_LayoutIndex, newQImage);
        }
        mImageBufferGroup.loadCinema(path, layoutIndex, m_CurrentSonoParameters.getParameter(m_LoadNy, "NeedleMode").getBoobleValue());
        mImageBufferGroup.setFrameSize();
        mImageBufferGroup.setBufferIndex(1.0f);
    }

    /**
     * Leaves loaded mode; m_LoadNy is not cleared.
     */
    public void restore() {
        m_IsLoaded=false;
        mImageBufferGroup.restore();
    }

    /**
     * Clears the one-shot refresh flag without updating anything.
     */
    public void refreshed()
    {
        m_refreshed=false;
    }
    public void freshed()
    {
        m_refreshed=true;
    }

    /**
     * Reapplies the loaded dictionary, if there is one, regardless of mode.
     */
    public void updataImageParamtersWithLoaded() {
        if (m_LoadNy != null) {
            ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(m_LayoutIndex, m_CurrentSonoParameters, m_LoadNy);
            ControlStub.ControlStubInterface().getImageParameters().updateRatio1(m_LayoutIndex);
        }
    }

    /**
     * Runs only once per set flag. Ratio1 is still updated when the config slot returns null.
     */
    public void updataImageParamters() {
        if (m_refreshed) {
            m_refreshed = false;
            NSDictionary m_Ny = m_ConfigServ.getConfigInv(m_LayoutIndex + 2);
            if (m_Ny != null)
                ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(m_LayoutIndex, m_CurrentSonoParameters, m_Ny);
            ControlStub.ControlStubInterface().getImageParameters().updateRatio1(m_LayoutIndex);
        }
    }

    /**
     * A frozen view takes parameters from the live beamformer; otherwise the config slot is used.
     * The flag is not consulted.
     */
    public void updataImageParamters(boolean isFreeze) {
        NSDictionary m_Ny = null;
        if (isFreeze) {
            m_Ny=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
        } else {
            m_Ny = m_ConfigServ.getConfigInv(m_LayoutIndex + 2);
        }
        if (m_Ny != null)
            ControlStub.ControlStubInterface().getImageParameters().updateImageParameter(m_LayoutIndex, m_CurrentSonoParameters, m_Ny);
        ControlStub.ControlStubInterface().getImageParameters().updateRatio1(m_LayoutIndex);
    }

    public int getM_LoadQImage() {
        return m_LoadQImage;
    }

    public ImageBufferGroup getmImageBufferGroup() {
        return mImageBufferGroup;
    }

    public BeamFormerParameters getBeamFormerParameters() {
        return m_CurrentSonoParameters;
    }

    protected void setLayoutIndex(int m_LayoutIndex) {
        this.m_LayoutIndex = m_LayoutIndex;
    }

    public void setM_LoadQImage(int m_LoadQImage) {
        this.m_LoadQImage = m_LoadQImage;
    }

    /**
     * Leaves loaded mode if needed, then clears the buffer through the group's normal clear.
     */
    public void checkExitLoadState() {
        if (m_IsLoaded){
            this.restore();
        }
        mImageBufferGroup.clearBuffer();
    }

    public NSDictionary getM_LoadNy() {
        return m_LoadNy;
    }

    /**
     * In loaded mode the value goes into m_LoadNy and is dropped if the key is absent. In live
     * mode it goes to the config slot.
     */
    public void updateChromaOr2DMapParameter(String command, int value) {
        if (m_IsLoaded) {
            if(m_LoadNy.containsKey(command)) {
                BFParameter pInt;
                pInt = new BFParameter((NSDictionary)m_LoadNy.objectForKey(command));
                pInt.setValue(value);
            }
        } else {
            ConfigServ configServ = ControlStub.ControlStubInterface().getConfigServ();
            configServ.ConfigServUpdated(m_LayoutIndex + 2, command, value);
        }

    }

    /**
     * Same as checkExitLoadState but uses the group's forced clear.
     */
    public void checkUnfreezeFromPWBMInFreeMode() {
        if (m_IsLoaded){
            this.restore();
        }
        mImageBufferGroup.clearBufferForce();
    }


    /**
     * Builds the current load folder as loadPath/resourceIndex/, so "/a" with index 4 reads
     * "/a/4/presetInfo". An empty or null path clears the load preset with null.
     */
    public void updateLoadPresetInfo() {
        if (!TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(m_LayoutIndex))) {
            String filePath = LoadUtils.getCurrentLoadPath(m_LayoutIndex) + "/" + LoadUtils.getCurrentLoadResourceIndex(m_LayoutIndex) + "/";
            UserDefinePresetInfo info = getUserDefinePresetInfo(filePath);
            PresetManager.getInstance().setLoadPresetArray(info, m_LayoutIndex);
        } else {
            PresetManager.getInstance().setLoadPresetArray(null, m_LayoutIndex);
        }
    }

    /**
     * Returns null when the file is absent or reading or JSON parsing throws.
     */
    public UserDefinePresetInfo getUserDefinePresetInfo(String filePath) {
        UserDefinePresetInfo info = null;
        String presetInfoFile = filePath + presetInfoFileName;
        File presetFile = new File(presetInfoFile);
        String presetString = null;
        if (presetFile.exists()) {
            try {
                presetString = FileOptUtils.readTxt(presetFile);
                info = gson.fromJson(presetString, UserDefinePresetInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }
    public void recordRealTimeStartPlayIndex(){
        mImageBufferGroup.recordRealTimeStartPlayIndex();
    }
    public boolean beforeRTCinemaFrameSave(String path){
        String fileParameter = path + parametersFileName;
        saveParametersRealTime(fileParameter);

        // Parameters and preset are written once, before the first frame
        String presetInfoFile = path + presetInfoFileName;
        UserDefinePresetInfo presetInfo = PresetManager.getInstance().getActivePreset(m_LayoutIndex);
        FileOptUtils.writeTxt(presetInfoFile, gson.toJson(presetInfo));

        return mImageBufferGroup.beforeRTCinemaFrameSave(path);
    }
    /**
     * Writes one frame of a real-time cine; beforeRTCinemaFrameSave has already written its
     * parameters and preset.
     */
    public boolean saveRealTimeCinemaFrame(String path){
        return mImageBufferGroup.saveRealTimeCinemaFrame(path);
    }
    public boolean afterRTCinemaFrameSave(String path){
        return mImageBufferGroup.afterRTCinemaFrameSave(path);
    }
    public void recordRealTimeImageSaveIndex(boolean value){
        mImageBufferGroup.recordRealTimeImageSaveIndex(value);
    }
    public void resetRealTimeImageSaveIndex(){
        mImageBufferGroup.resetRealTimeImageSaveIndex();
    }
    public void stopRecordRealTimePlayIndex(){
        mImageBufferGroup.stopRecordRealTimePlayIndex();
    }
    public boolean checkFramesEnoughSave(){
        return mImageBufferGroup.checkFramesEnoughSave();
    }

    public boolean checkFramesEnoughSaveFreeze(){
        return mImageBufferGroup.checkFramesEnoughSaveFreeze();
    }
}
