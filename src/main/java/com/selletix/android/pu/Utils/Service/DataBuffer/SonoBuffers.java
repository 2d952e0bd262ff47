/*
 * Holds four per-layout SonoBuffer slots and coordinates the one or two of them that are shown as
 * layouts: which one is active, whether imaging is frozen, and how many points each scan line
 * carries. Beamformer parameter changes arrive through updateBeamFormParametersValue and are
 * routed to the freeze, layout-count, active-layout, compound and needle handling. Saving writes a
 * small colon-separated info file plus one numbered subfolder per layout; loading reads that file
 * back and then hands parameters and frames to each buffer. Before the first load the live layout
 * state is copied into restore fields, and the restore methods put it back. A two-entry record
 * tracks whether slots 0 and 1 have been exchanged, so the exchange can be undone.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.HomeBufferInfo;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Stub.Parameters.BFParameter;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MMapUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.dd.plist.NSDictionary;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// store parameters and images of two layout.
public class SonoBuffers extends IInterfaceProc{
    private static final String TAG = "SonoBuffers";
    
    /**
     * Indexed by layout number, and the constructor fills slots 0 to 3; changeLayout keeps the
     * layout count at 1 or 2. swapLayout reorders entries 0 and 1 in place, so after a swap the
     * same index can return a different SonoBuffer object.
     */
    private ArrayList<SonoBuffer> m_buffers = new ArrayList<SonoBuffer>();
    /**
     * Number of layouts shown, 1 or 2 after changeLayout; loading an info file sets it to whatever
     * value the file holds.
     */
    private int m_layoutNumber;
    /**
     * Index into m_buffers of the layout that receives live frames and scan-mode changes;
     * activeLayoutSonoBuffer reads it directly, so it must stay below the list size.
     */
    private int m_activeLayout;
    /**
     * Live layout count copied before a load so a restore method can put it back; it is copied
     * only while m_isloaded is false, so chained loads keep the pre-load value.
     */
    private int m_restoreLayoutNumber;
    private int m_restoreActiveLayout;
    /**
     * Name of the info file at the root of each saved folder; base paths are joined to it and to
     * the layout index without a separator, so callers pass them ending in a slash.
     */
    private String minfoFileName = "info";
    /**
     * Separator between key and value on each info line, e.g. layoutNumber:2.
     */
    private String splitStr = ":";
    private String layoutNumberStr = "layoutNumber";
    private String activeLayoutStr = "activeLayout";
    private String linePointCountStr = "linePointCount";
    // 记录保存和读取图像时的探头序列号
    private String probeSN0Str = "probeSN0";
    /**
     * probeSN1Str does not start with probeSN0Str, so the two startsWith checks in the loaders
     * never match the same line.
     */
    private String probeSN1Str = "probeSN1";
    /**
     * Points per line assumed when an info file has no linePointCount entry; every loader resets
     * m_linePointCount to this before parsing.
     */
    public static int m_defaultLinePointCount = 512;
    public static int m_wifiLinePointCount = 256;
    
    /**
     * Points per line of the current content; written to every info file and replaced by each
     * load.
     */
    private int m_linePointCount;
    
    /**
     * Line point count copied together with the restore layout fields before the first load.
     */
    private int m_restorelinePointCount;
    
    /**
     * True between a load and the next restore; it guards the copy into the restore fields and
     * decides what the restore methods undo.
     */
    private boolean m_isloaded = false;
    /**
     * One reused object, filled with the frame count and duration of the active buffer and
     * published to DeviceManager after loads, restores and layout changes.
     */
    private HomeBufferInfo m_HomeBufferInfo = new HomeBufferInfo();

    // SD卡最少剩余空间（MB）
    private int m_minAvailableSpare = 300;
    // 两个探头的S/N记录
    private String[] probeSN = new String[2];
    
    /**
     * Starts true, so the first setFreezed call runs the block that reapplies scan mode to the
     * active buffer.
     */
    private boolean m_isFreezed = true;
    // image mode
    private int m_mode = 0;
    
    /**
     * Last needle-mode flag from the beamformer; reapplied to whichever buffer becomes active when
     * the layout or the active layout changes.
     */
    private boolean m_NeedleMode = false;
    
    public SonoBuffers(){
        m_linePointCount = m_defaultLinePointCount;
        this.m_restorelinePointCount = this.m_linePointCount;
        // Four slots are created, and they must exist before setSystemScanMode below, because that
        // method iterates the list.
        m_buffers.add(new SonoBuffer(0));
        m_buffers.add(new SonoBuffer(1));
        m_buffers.add(new SonoBuffer(2));
        m_buffers.add(new SonoBuffer(3));
        probeSN[0] = "";
        probeSN[1] = "";
        m_layoutNumber = 1;
        m_activeLayout = 0;
        // Registers this object for control callbacks; beamformer changes then arrive in
        // updateBeamFormParametersValue.
        ControlStub.ControlStubInterface().setcallback(this);
        setSystemScanMode(1);
        // The shared static observable is only assigned here, so the static setBufferEmpty needs
        // an instance to have been constructed first; each new instance replaces it, and it starts
        // as true, meaning empty.
        mBufferEmpty = new PUObservable<Boolean>() ;
        mBufferEmpty.setValue(true);
    }
    
    //no frame in buffer now
    static PUObservable<Boolean> mBufferEmpty;

    /**
     * Returns the static observable, so every instance hands out the one created by the most
     * recent constructor call.
     */
    public PUObservable<Boolean> bufferEmpty() {
        return mBufferEmpty;
    }
    public static void setBufferEmpty(boolean flag) {
        // Static, so callers can set the flag without a reference to this object; it still depends
        // on the constructor having run.
        mBufferEmpty.setValue(flag);
    }

    // set scan mode
    public void setSystemScanMode(int mode){
        // Applies to all four slots, not only the visible layouts, using one loaded flag from
        // MMapUtils for the whole set, whereas changeActiveLayoutSystemScanMode asks MMapUtils per
        // layout. Throughout this class setFrameSize follows each setSystemScanMode call, in that
        // order.
        for (SonoBuffer buffer : m_buffers) {
            buffer.getmImageBufferGroup().setSystemScanMode(mode, MMapUtils.getInstance().isLoaded(), m_layoutNumber);
            buffer.getmImageBufferGroup().setFrameSize();
        }
    }
    
    // set scan mode about active layout
    public void changeActiveLayoutSystemScanMode(int mode){
        // The mode is stored so setFreezed, changeLayout and changeActiveLayout can reapply it to
        // whichever buffer becomes active later.
        this.m_mode = mode;
        activeLayoutSonoBuffer().getmImageBufferGroup().setSystemScanMode(mode, MMapUtils.getInstance().isLoadedForSaveOperation(m_activeLayout), m_layoutNumber);
        activeLayoutSonoBuffer().getmImageBufferGroup().setFrameSize();
    }
    
    public void clearBuffer(){
        // Clears frame storage in all four slots, whatever the current layout count.
        for (SonoBuffer buffer : m_buffers) {
            buffer.getmImageBufferGroup().clearBuffer();
        }
    }
    
    /**
     * Builds the display text from both serials: both empty gives an empty string, one empty gives
     * the other, equal values give one copy, and different values are joined, e.g. A1 and B2 give
     * A1,B2.
     */
    public String getProbeSNs() {
        // 为空的探头S/N号码不显示
        if (TextUtils.isEmpty(probeSN[0])) {
            if (!TextUtils.isEmpty(probeSN[1])) {
                return probeSN[1];
            }

            return "";
        } else if (TextUtils.isEmpty(probeSN[1])) {
            
            return probeSN[0];
        } else if (probeSN[0].contentEquals(probeSN[1])) {
            return probeSN[0];
        } else {
            return probeSN[0] + "," + probeSN[1];
        }
    }
    
    /**
     * A layout counts as loaded when LoadUtils has a non-empty current load path for its index.
     * Loaded layouts refresh from their loaded parameters, live ones from the current
     * configuration, and both then refresh their preset info; only indices below m_layoutNumber
     * are touched.
     */
    public void updataImageParametersWithConfig(){

        for(int i = 0; i < m_layoutNumber; i++){
            if(TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(i))) {
                m_buffers.get(i).updataImageParamters();
            } else {
                m_buffers.get(i).updataImageParamtersWithLoaded();
            }
            m_buffers.get(i).updateLoadPresetInfo();
        }
    }

    /**
     * Refreshes one layout from the live configuration without checking for a load path, unlike
     * the loop version above; activeLayout must be a valid index into m_buffers.
     */
    public void updataImageParametersWithConfig(int activeLayout){
        m_buffers.get(activeLayout).updataImageParamters();
        m_buffers.get(activeLayout).updateLoadPresetInfo();
    }

    /**
     * Set by the free-layout loads and initFreeLayout and cleared by loadImage and loadCinema;
     * restore uses it to choose between restoring only the active buffer and restoring every
     * visible layout.
     */
    private boolean mInFreeLoadMode = false;
    
    /**
     * Marks that initFreeLayout or destroyFreeLayout just changed the layout; the next setFreezed
     * call uses it once and clears it.
     */
    private boolean mIsFromFreeLayout = false;
    // set freeze state
    protected void setFreezed(boolean freezed){
        // Runs while the old state is still frozen, before m_isFreezed is overwritten. Because &&
        // binds tighter than ||, the loaded flag is true when the mode is 1 or 7 right after a
        // free-layout change, or when MMapUtils reports loaded data; e.g. mode 7 right after
        // destroyFreeLayout gives true even if MMapUtils reports nothing loaded.
        if(this.m_isFreezed){
        	activeLayoutSonoBuffer().changeNeedleMode(m_NeedleMode);
            activeLayoutSonoBuffer().getmImageBufferGroup().setSystemScanMode(m_mode, (m_mode == 1 || m_mode == 7) && mIsFromFreeLayout || MMapUtils.getInstance().isLoaded(), m_layoutNumber);
            activeLayoutSonoBuffer().getmImageBufferGroup().setFrameSize();
            mIsFromFreeLayout = false;
        }

        // setFreezed reads the previous value above before storing the new one, so a repeated
        // freeze value still runs its blocks; the unfreeze branch below reads the new value.
        m_isFreezed = freezed;
        activeLayoutSonoBuffer().setFreezed(freezed);
        if(!this.m_isFreezed){
            // On unfreeze, the active layout's serial becomes the one Licence currently reports,
            // so a later save writes that serial.
            probeSN[m_activeLayout] = Licence.getInstance().getProbeSN();
            // 标记本次参数更新发生在解冻时
            if (ControlStub.ControlStubInterface().getImageParameters().isM_isControlUpdate()) {
                // The flag stays set only during the parameter refresh below and is cleared again
                // at the end of this branch.
                ControlStub.ControlStubInterface().getImageParameters().setUpdatedUnfreezed(true);
            }
            // 重置分层图像缓冲区
            MMapUtils.getInstance().checkLayoutForReset(m_layoutNumber, m_isFreezed);
            // Runs after MMapUtils has reset its layered storage for the current layout count.
            activeLayoutSonoBuffer().checkExitLoadState();
            // 探头切换后的第一次解冻跳过参数更新
            if (!inProbeSetting) {
                // The active layout refreshes with the unfreeze variant (true); the other layouts
                // keep loaded content when a load path exists and otherwise refresh with false.
                for(int i = 0; i < m_layoutNumber; i++){
                    if(i == m_activeLayout) {
                        m_buffers.get(i).updataImageParamters(true);
                    } else {
                        if(TextUtils.isEmpty(LoadUtils.getCurrentLoadPath(i))) {
                            m_buffers.get(i).updataImageParamters(false);
                        } else {
                            m_buffers.get(i).updataImageParamtersWithLoaded();
                        }
                    }
                }
            } else {
                // inProbeSetting is consumed here, so only the first unfreeze after
                // restoreByProbeSet skips the parameter refresh.
                LogUtils.d(TAG, "setFreezed: inProbeSetting, ignore updataImageParamters");
                inProbeSetting = false;
            }
            ControlStub.ControlStubInterface().getImageParameters().setUpdatedUnfreezed(false);
        }
    }
    
    public void initFreeLayout(){
        // Enters a two-layout free layout: all four slots get layout type 2, slot 1 is put in scan
        // mode 1 with the loaded flag set, and the active buffer switches to dual before the
        // counts are set.
        ControlStub.ControlStubInterface().getImageParameters().setLineDensityHigh();
        for (SonoBuffer buffer : m_buffers) {
            buffer.getmImageBufferGroup().setLayouType(2);
        }
        m_buffers.get(1).getmImageBufferGroup().setSystemScanMode(1, true, 2);
        m_buffers.get(1).getmImageBufferGroup().setFrameSize();
        m_buffers.get(0).getmImageBufferGroup().setFrameSize();
        activeLayoutSonoBuffer().getmImageBufferGroup().changeLayoutToDual();
        // Publishes buffer info from the active buffer as it stands at this point, before
        // m_activeLayout is set to 0 below.
        updateHomeBufferInfo();
        m_layoutNumber = 2;
        m_activeLayout = 0;
        // When content is loaded, the restore targets are moved to this dual layout too, so a
        // later restore does not return to the pre-load layout.
        if (m_isloaded){
            m_restoreLayoutNumber = 2;
            m_restoreActiveLayout = 0;
        }
        // Both flags feed later calls: setFreezed reapplies the scan mode on the next freeze
        // change, and restore takes the path that restores the active buffer only.
        mIsFromFreeLayout = true;
        mInFreeLoadMode = true;
    }
    
    public void destroyFreeLayout(){
        // Returns every slot to layout type 1 and calls showIndex on each, then forces a single
        // layout with layout 0 active.
        for (SonoBuffer buffer : m_buffers) {
            buffer.getmImageBufferGroup().setLayouType(1);
            buffer.getmImageBufferGroup().showIndex();
        }
        m_layoutNumber = 1;
        m_activeLayout = 0;
        // As in initFreeLayout, a loaded state moves its restore targets to this single layout.
        if (m_isloaded){
            m_restoreLayoutNumber = 1;
            m_restoreActiveLayout = 0;
        }
        updateHomeBufferInfo();
        // mInFreeLoadMode is left unchanged, so restore keeps its free-mode path until loadImage
        // or loadCinema clears it.
        mIsFromFreeLayout = true;
    }
    
    public void loadFreeImage(String path, int old, int folderIndex, boolean singleLayout){
        // Loads one saved layout into slot old: the info file is read from path, while parameters
        // and frames come from the subfolder named by folderIndex; e.g. path /s/ with folderIndex
        // 1 reads /s/info and /s/1/. The count 2 given to loadImage is fixed, whatever the saved
        // layout count.
        mInFreeLoadMode = true;
        String loadInforPath = path + minfoFileName;
        // The pre-load state is copied only on the first load, so a second load in a row keeps the
        // live values for restoring.
        if (!m_isloaded){
            m_restoreActiveLayout = m_activeLayout;
            m_restoreLayoutNumber = m_layoutNumber;
            m_restorelinePointCount = m_linePointCount;
        }
        // Reset before parsing, so a file without a linePointCount line leaves 512 rather than the
        // previous content's value.
        m_linePointCount = m_defaultLinePointCount;
        String probeSN = "";
        // load info file.
        try (FileReader fr = new FileReader(loadInforPath);
             BufferedReader reader = new BufferedReader(fr)) {
            // Only linePointCount and probeSN0 are read here. A missing info file is caught as an
            // IOException and printed, leaving the defaults; a linePointCount value that is not an
            // integer makes parseInt throw NumberFormatException, which this catch does not
            // handle.
            while(true){
                String lineString = reader.readLine();
                if(lineString == null) { 
                    reader.close();
                    fr.close();
                    break;
                }
                if(lineString.startsWith(linePointCountStr)){
                    m_linePointCount = Integer.parseInt(lineString.split(splitStr)[1]);
                }
                if(lineString.startsWith(probeSN0Str)){
                    // split drops trailing empty strings, so probeSN0: with nothing after the
                    // colon gives one part and an empty serial; a serial holding another colon
                    // gives three parts and is also read as empty.
                    if (lineString.split(splitStr).length == 2) {
                        probeSN = lineString.split(splitStr)[1];
                    } else {
                        probeSN = "";
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the serial of slot old is set; the other slot keeps its value.
        this.probeSN[old] = probeSN;
        String loadPath = path+folderIndex+"/";
        m_buffers.get(old).loadFreeParameters(loadPath,old);
        m_buffers.get(old).loadImage(loadPath,2);
        
        // Buffer info is taken from the active slot, which need not be slot old.
        ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
        if(imageBufferGroup != null){
            m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
            m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
            DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
        }
        
        // With singleLayout the beamformer is switched to ImageMode 2 with the active view index,
        // and the B-mode gray curve, color map and THI gray curve indices are copied from the
        // loaded parameter set.
        if(singleLayout){
            NSDictionary beamFormParameters = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
            
            if (beamFormParameters.containsKey("ImageMode")) {
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("ImageMode"));
                beamParameter.setValue(2);
            }
            
            if (beamFormParameters.containsKey("ImageViewIndex")) {
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("ImageViewIndex"));
                beamParameter.setValue(m_activeLayout);
            }
            // B image
            NSDictionary loadedParameters = m_buffers.get(old).getM_LoadNy();
            // Each index is copied only when both the live beamformer set and the loaded set
            // contain the key; otherwise the live value stays.
            if(beamFormParameters.containsKey("BGrayCurveIndex")
                    && loadedParameters.containsKey("BGrayCurveIndex")){
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("BGrayCurveIndex"));
                beamParameter.setValue(new BFParameter((NSDictionary) loadedParameters.objectForKey("BGrayCurveIndex")).getIntValue());
            }
            
            if(beamFormParameters.containsKey("BColorMapIndex")
                    && loadedParameters.containsKey("BColorMapIndex")){
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("BColorMapIndex"));
                beamParameter.setValue(new BFParameter((NSDictionary) loadedParameters.objectForKey("BColorMapIndex")).getIntValue());
            }
            
            if(beamFormParameters.containsKey("BTHIGrayCurveIndex")
                    && loadedParameters.containsKey("BTHIGrayCurveIndex")){
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("BTHIGrayCurveIndex"));
                beamParameter.setValue(new BFParameter((NSDictionary) loadedParameters.objectForKey("BTHIGrayCurveIndex")).getIntValue());
            }
        }
        // Marks the loaded state and enables drawing; the restore methods clear the flag again.
        m_isloaded = true;
        MyGLRender.setDrawingControl(true);
    }
    
    public void loadFreeImage(String basePath, int activeLayout, boolean dualLayout){

        // Two loading shapes: with dualLayout the info file decides the layout count and active
        // layout and every layout folder is loaded, otherwise folder 0 is loaded into the slot
        // given by activeLayout. In both branches the file's probeSN0 value goes to the serial
        // slot activeLayout.
        mInFreeLoadMode = true;
        String probeSN = "";
        if(dualLayout) {
            if (!m_isloaded){
                m_restoreActiveLayout = m_activeLayout;
                m_restoreLayoutNumber = m_layoutNumber;
                m_restorelinePointCount = m_linePointCount;
            }
            // Line density is set high before the dual load, as initFreeLayout and changeLayout do
            // for two layouts.
            ControlStub.ControlStubInterface().getImageParameters().setLineDensityHigh();
            String lineInfoPath = basePath + minfoFileName;
            m_linePointCount = m_defaultLinePointCount;
            try (FileReader fr = new FileReader(lineInfoPath);
                 BufferedReader reader = new BufferedReader(fr)) {
                while(true){
                    String lineString = reader.readLine();
                    if(lineString == null) { 
                        reader.close();
                        fr.close();
                        break;
                    }
                    // layoutNumber and activeLayout from the file replace the live values, so
                    // m_activeLayout can differ from the activeLayout argument, which still picks
                    // the serial slot below.
                    if(lineString.startsWith(layoutNumberStr)){
                        m_layoutNumber = Integer.parseInt(lineString.split(splitStr)[1]);
                    }
                    if(lineString.startsWith(activeLayoutStr)){
                        m_activeLayout = Integer.parseInt(lineString.split(splitStr)[1]);
                    }
                    if(lineString.startsWith(linePointCountStr)){
                        m_linePointCount = Integer.parseInt(lineString.split(splitStr)[1]);
                    }
                    // 读取探头的S/N
                    if(lineString.startsWith(probeSN0Str)){
                        if (lineString.split(splitStr).length == 2) {
                            probeSN = lineString.split(splitStr)[1];
                        } else {
                            probeSN = "";
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            // All parameter sets are loaded before any frames, and each loadParameters call
            // receives the active layout index read from the file.
            for (int i = 0; i < m_layoutNumber; i++) {
                String layoutPath = basePath + i+"/";
                m_buffers.get(i).loadParameters(layoutPath, m_activeLayout);
            }
            
            for (int i = 0; i < m_layoutNumber; i++) {
                String layoutPath = basePath + i+"/";
                // The layout count read from the file is passed on, e.g. 2 for a dual save.
                m_buffers.get(i).loadImage(layoutPath, m_layoutNumber);
            }
            this.probeSN[activeLayout] = probeSN;
            ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
            if(imageBufferGroup != null){
                m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
                m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
                DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
            }
            m_isloaded = true;
            MyGLRender.setDrawingControl(true);
        } else {
            if (!m_isloaded) {
                m_restoreActiveLayout = m_activeLayout;
                m_restoreLayoutNumber = m_layoutNumber;
                m_restorelinePointCount = m_linePointCount;
            }
            // Single branch: the layout count is not read from the file, and m_layoutNumber keeps
            // its current value.
            String path = basePath + minfoFileName;
            m_linePointCount = m_defaultLinePointCount;
            m_activeLayout = activeLayout;
            try (FileReader fr = new FileReader(path);
                 BufferedReader reader = new BufferedReader(fr)) {
                while(true){
                    String lineString = reader.readLine();
                    if(lineString == null) { 
                        reader.close();
                        fr.close();
                        break;
                    }

                    if(lineString.startsWith(linePointCountStr)){
                        m_linePointCount = Integer.parseInt(lineString.split(splitStr)[1]);
                    }
                    // 读取探头的S/N
                    if(lineString.startsWith(probeSN0Str)){
                        if (lineString.split(splitStr).length == 2) {
                            probeSN = lineString.split(splitStr)[1];
                        } else {
                            probeSN = "";
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.probeSN[activeLayout] = probeSN;

            // Folder 0 is used whatever activeLayout is, so a single-layout save is always loaded
            // from its first subfolder into the chosen slot.
            String layoutPath = basePath + 0+"/";
            m_buffers.get(activeLayout).loadFreeParameters(layoutPath,activeLayout);
            m_buffers.get(activeLayout).loadImage(layoutPath,2);
            
            ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
            if(imageBufferGroup != null){
                m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
                m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
                DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
            }
            // Switches the beamformer to ImageMode 2 and points ImageViewIndex at the chosen slot;
            // this overload copies no gray curve or color map indices.
            NSDictionary beamFormParameters = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
            
            if (beamFormParameters.containsKey("ImageMode")) {
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("ImageMode"));
                beamParameter.setValue(2);
            }
            
            if (beamFormParameters.containsKey("ImageViewIndex")) {
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("ImageViewIndex"));
                beamParameter.setValue(m_activeLayout);
            }
            
            m_isloaded = true;
            MyGLRender.setDrawingControl(true);
        }
    }
    
    public void loadFreeCinema(String path, int old, int folderIndex, boolean singleLayout){
        // Cinema counterpart of the four-argument loadFreeImage: the same info parsing and folder
        // choice, but frames come from loadCinema, and the singleLayout branch sets only ImageMode
        // and ImageViewIndex.
        mInFreeLoadMode = true;
        if (!m_isloaded) {
            m_restoreActiveLayout = m_activeLayout;
            m_restoreLayoutNumber = m_layoutNumber;
            m_restorelinePointCount = m_linePointCount;
        }
        String loadInforPath = path + minfoFileName;
        m_linePointCount = m_defaultLinePointCount;
        String probeSN = "";
        // load info file.
        try (FileReader fr = new FileReader(loadInforPath);
             BufferedReader reader = new BufferedReader(fr)) {
            while(true){
                String lineString = reader.readLine();
                if(lineString == null) { 
                    reader.close();
                    fr.close();
                    break;
                }
                if(lineString.startsWith(linePointCountStr)){
                    m_linePointCount = Integer.parseInt(lineString.split(splitStr)[1]);
                }
                if(lineString.startsWith(probeSN0Str)){
                    if (lineString.split(splitStr).length == 2) {
                        probeSN = lineString.split(splitStr)[1];
                    } else {
                        probeSN = "";
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.probeSN[old] = probeSN;
        String loadPath = path+folderIndex+"/";
        m_buffers.get(old).loadFreeParameters(loadPath,old);
        m_buffers.get(old).loadCinema(loadPath,2);
        
        ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
        if(imageBufferGroup != null){
            m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
            m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
            DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
        }
        
        if(singleLayout){
            NSDictionary beamFormParameters = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
            
            if (beamFormParameters.containsKey("ImageMode")) {
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("ImageMode"));
                beamParameter.setValue(2);
            }
            
            if (beamFormParameters.containsKey("ImageViewIndex")) {
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("ImageViewIndex"));
                beamParameter.setValue(m_activeLayout);
            }
        }
        m_isloaded = true;
        MyGLRender.setDrawingControl(true);
    }
    
    public void loadFreeCinema(String basePath, int activeLayout, boolean dualLayout){
        
        // Cinema counterpart of the three-argument loadFreeImage, with the same dual and single
        // branches and loadCinema in place of loadImage.
        mInFreeLoadMode = true;
        String probeSN = "";
        if(dualLayout) {
            
            if (!m_isloaded){
                m_restoreActiveLayout = m_activeLayout;
                m_restoreLayoutNumber = m_layoutNumber;
                m_restorelinePointCount = m_linePointCount;
            }
            ControlStub.ControlStubInterface().getImageParameters().setLineDensityHigh();
            String lineInfoPath = basePath + minfoFileName;
            m_linePointCount = m_defaultLinePointCount;
            try (FileReader fr = new FileReader(lineInfoPath);
                 BufferedReader reader = new BufferedReader(fr)) {
                while(true){
                    String lineString = reader.readLine();
                    if(lineString == null) { 
                        reader.close();
                        fr.close();
                        break;
                    }
                    if(lineString.startsWith(layoutNumberStr)){
                        m_layoutNumber = Integer.parseInt(lineString.split(splitStr)[1]);
                    }
                    if(lineString.startsWith(activeLayoutStr)){
                        m_activeLayout = Integer.parseInt(lineString.split(splitStr)[1]);
                    }
                    if(lineString.startsWith(linePointCountStr)){
                        m_linePointCount = Integer.parseInt(lineString.split(splitStr)[1]);
                    }
                    // 读取探头的S/N
                    if(lineString.startsWith(probeSN0Str)){
                        if (lineString.split(splitStr).length == 2) {
                            probeSN = lineString.split(splitStr)[1];
                        } else {
                            probeSN = "";
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            for (int i = 0; i < m_layoutNumber; i++) {
                String layoutPath = basePath + i+"/";
                m_buffers.get(i).loadParameters(layoutPath, m_activeLayout);
            }
            
            for (int i = 0; i < m_layoutNumber; i++) {
                String layoutPath = basePath + i+"/";
                m_buffers.get(i).loadCinema(layoutPath, m_layoutNumber);
            }
            this.probeSN[activeLayout] = probeSN;
            ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
            if(imageBufferGroup != null){
                m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
                m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
                DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
            }
            m_isloaded = true;
            MyGLRender.setDrawingControl(true);
        } else {
            if (!m_isloaded) {
                m_restoreActiveLayout = m_activeLayout;
                m_restoreLayoutNumber = m_layoutNumber;
                m_restorelinePointCount = m_linePointCount;
            }
            String lineInfoPath = basePath + minfoFileName;
            m_linePointCount = m_defaultLinePointCount;
            // The slot is made active before the file is parsed, so the view index set on the
            // beamformer below points at it.
            m_activeLayout = activeLayout;
            try (FileReader fr = new FileReader(lineInfoPath);
                 BufferedReader reader = new BufferedReader(fr)) {
                while(true){
                    String lineString = reader.readLine();
                    if(lineString == null) { 
                        reader.close();
                        fr.close();
                        break;
                    }

                    if(lineString.startsWith(linePointCountStr)){
                        m_linePointCount = Integer.parseInt(lineString.split(splitStr)[1]);
                    }
                    // 读取探头的S/N
                    if(lineString.startsWith(probeSN0Str)){
                        if (lineString.split(splitStr).length == 2) {
                            probeSN = lineString.split(splitStr)[1];
                        } else {
                            probeSN = "";
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.probeSN[activeLayout] = probeSN;

            // As in loadFreeImage, the single branch reads folder 0 and passes the fixed count 2.
            String layoutPath = basePath + 0+"/";
            m_buffers.get(activeLayout).loadFreeParameters(layoutPath,activeLayout);
            m_buffers.get(activeLayout).loadCinema(layoutPath,2);
            
            ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
            if(imageBufferGroup != null){
                m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
                m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
                DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
            }
            NSDictionary beamFormParameters = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameters();
            
            if (beamFormParameters.containsKey("ImageMode")) {
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("ImageMode"));
                beamParameter.setValue(2);
            }
            
            if (beamFormParameters.containsKey("ImageViewIndex")) {
                BFParameter beamParameter = new BFParameter((NSDictionary) beamFormParameters.objectForKey("ImageViewIndex"));
                beamParameter.setValue(m_activeLayout);
            }
            
            m_isloaded = true;
            MyGLRender.setDrawingControl(true);
        }
    }
    
    // set layout
    public void changeLayout(int layoutNumber){
        // Any count other than 1 or 2 falls back to 1, e.g. 0 or 3 becomes 1, before MMapUtils
        // resets its layered storage.
        if(layoutNumber > 0 && layoutNumber < 3){ 
        } else {
            layoutNumber = 1;
        }
        MMapUtils.getInstance().resetLayout(layoutNumber, m_isFreezed);
        // Visible layouts leave their load state only when live in single layout; the loop after
        // this one sets the layout type on all four slots anyway.
        for(int i = 0; i < layoutNumber; i++){
            m_buffers.get(i).getmImageBufferGroup().setLayouType(layoutNumber);
            if(!m_isFreezed && layoutNumber == 1) {
                m_buffers.get(i).checkExitLoadState();
            }
        }
        for (SonoBuffer buffer : m_buffers) {
            buffer.getmImageBufferGroup().setLayouType(layoutNumber);
        }
        // m_layoutNumber still holds the old count here, so scan mode, frame size and needle mode
        // are reapplied only on a real change; the field is updated last for this reason.
        if(m_layoutNumber != layoutNumber){
            activeLayoutSonoBuffer().getmImageBufferGroup().setSystemScanMode(m_mode, true, layoutNumber);
            activeLayoutSonoBuffer().getmImageBufferGroup().setFrameSize();
            activeLayoutSonoBuffer().changeNeedleMode(m_NeedleMode);
        }
        if (layoutNumber == 2) {
            // Two layouts always switch line density to high.
            ControlStub.ControlStubInterface().getImageParameters().setLineDensityHigh();
        }
        m_layoutNumber = layoutNumber;
    }

    // set active layout
    public void changeActiveLayout(int activeLayout){
        // The old active buffer is frozen before the index changes, and the new active buffer is
        // unfrozen at the end, whatever the global freeze flag.
        MMapUtils.getInstance().resetCount();
        activeLayoutSonoBuffer().setFreezed(true);
        m_activeLayout = activeLayout;
        // The new active buffer's group learns its layout index before any scan-mode change.
        activeLayoutSonoBuffer().getmImageBufferGroup().setLayoutIndex(m_activeLayout);
        // While live, the new active buffer leaves its load state and gets the current scan mode,
        // the per-layout loaded flag, the frame size and the needle mode.
        if (!m_isFreezed) {
            activeLayoutSonoBuffer().checkExitLoadState();
            activeLayoutSonoBuffer().getmImageBufferGroup().setSystemScanMode(m_mode, MMapUtils.getInstance().isLoadedForSaveOperation(m_activeLayout), m_layoutNumber);
            activeLayoutSonoBuffer().getmImageBufferGroup().setFrameSize();
            activeLayoutSonoBuffer().changeNeedleMode(m_NeedleMode);
        }
        activeLayoutSonoBuffer().setFreezed(false);
    }

    // set Compound Index about active layout
    protected void changeCompoudIndex(int compondIndex){
        activeLayoutSonoBuffer().changeCompoudIndex(compondIndex);
    }
    
    //NeedleMode
    protected void changeNeedleMode(boolean isNeedleMode){
        // Stored so later layout changes can reapply it to a new active buffer.
        m_NeedleMode = isNeedleMode;
        activeLayoutSonoBuffer().changeNeedleMode(isNeedleMode);
    }
    
    // add active layout
    public void addActiveLayout(){
        // Cycles the active index modulo the layout count: with 2 layouts 0 goes to 1 and 1 to 0,
        // with 1 layout it stays 0. The old buffer is frozen and the new one unfrozen around the
        // change.
        activeLayoutSonoBuffer().setFreezed(true);
        m_activeLayout++;
        m_activeLayout = m_activeLayout % m_layoutNumber;
        activeLayoutSonoBuffer().setFreezed(false);
    }

    // getter and setter
    public int getLayoutNumber() {
        return m_layoutNumber;
    }

    public int getActiveLayout() {
        return m_activeLayout;
    }

    /**
     * Changes only the value written to info files; no buffer is updated here.
     */
    public void setM_linePointCount(int m_linePointCount) {
        this.m_linePointCount = m_linePointCount;
    }

    public int getM_linePointCount() {
        return m_linePointCount;
    }

    /**
     * Reads the list at the current index, so after swapLayout the same index returns the other
     * buffer.
     */
    public SonoBuffer activeLayoutSonoBuffer(){
        return m_buffers.get(m_activeLayout);
    }
    
    /**
     * Returns the live list itself, so callers also see later swaps.
     */
    public ArrayList<SonoBuffer> getSonoBuffers(){
        return m_buffers;
    }
    
    // 检查SD卡是否有足够的空间保存图像
    private boolean checkAvailableSpare() {
        // When external storage is not mounted, no check is made and true is returned. Free space
        // is blocks times block size in whole MB, e.g. 100000 blocks of 4096 bytes is 409600000
        // bytes, or 390 MB, which passes the 300 MB minimum.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {  
            File sdcardDir = Environment.getExternalStorageDirectory();  
            StatFs sf = new StatFs(sdcardDir.getPath());  
            long availCount = sf.getAvailableBlocksLong();
            long blockSize = sf.getBlockSizeLong();
            long availSize = availCount*blockSize/1024/1024;
            if (availSize < m_minAvailableSpare) {
                return false;
            }
        }
        return true;
    }
    
    // 实时图像保存前检查
    public int checkAndSaveRealTimeImage(String path) {
        // Returns 1 when saved, 0 when the save failed, and -1 when free space is below the
        // minimum, in which case nothing is written.
        if (checkAvailableSpare()) {
            if (saveRealTimeImage(path)) {
                return 1;
            } else {
                return 0;
            }
        }
        return -1;
    }
    
    // 静态图像保存前检查
    public int checkAndSaveImage(String path) {
        // Same 1, 0 and -1 codes as checkAndSaveRealTimeImage.
        if (checkAvailableSpare()) {
            if (saveImage(path)) {
                return 1;
            } else {
                return 0;
            }
        }
        return -1;
    }
    
    // 静态电影保存前检查
    public int checkAndSaveCinema(String path) {
        // Same 1, 0 and -1 codes as checkAndSaveRealTimeImage.
        if (checkAvailableSpare()) {
            if (saveCinema(path)) {
                return 1;
            } else {
                return 0;
            }
        }
        return -1;
    }
    
    // 保存实时图像
    public boolean saveRealTimeImage(String basePath) {
        // Writes basePath plus info with five key:value lines, e.g. layoutNumber:2,
        // activeLayout:1, linePointCount:512, probeSN0: and probeSN1:, then one folder per layout
        // named basePath plus the index.
        boolean saved = true;
        String infoPath = basePath + minfoFileName;
        // write info file
        try (FileWriter fw = new FileWriter(infoPath);
             BufferedWriter writer = new BufferedWriter(fw)) {
            writer.write(layoutNumberStr + splitStr + m_layoutNumber);
            writer.newLine();
            writer.write(activeLayoutStr + splitStr + m_activeLayout);
            writer.newLine();
            writer.write(linePointCountStr + splitStr + m_linePointCount);
            writer.newLine();
            // 添加探头保存
            writer.write(probeSN0Str + splitStr + probeSN[0]);
            writer.newLine();
            writer.write(probeSN1Str + splitStr + probeSN[1]);
            writer.newLine();
            writer.close();
            fw.close();
        } catch(IOException ex){
            saved = false;
            LogUtils.e(TAG, "saveImage error:" + ex.getMessage());
        }

        // Stops at the first failure: a failed info write skips every layout, and once one layout
        // returns false no later layout is tried.
        for (int i = 0; i < m_layoutNumber; i++) {
            if (!saved) {
                break;
            }
            String layoutPath = basePath+i;
            File layoutFolder = new File(layoutPath);
            // mkdir creates only the last path element and returns false if it already exists;
            // only the buffer's save result decides success.
            layoutFolder.mkdir();
            saved = m_buffers.get(i).saveRealTimeImage(layoutPath+"/");
        }

        return saved;
    }    
    
    /**
     * Same info file and folder layout as saveRealTimeImage, with SonoBuffer.saveImage writing
     * each folder.
     */
    public boolean saveImage(String basePath){
        boolean saved = true;
        String infoPath = basePath + minfoFileName;
        // write info file
        try (FileWriter fw = new FileWriter(infoPath);
             BufferedWriter writer = new BufferedWriter(fw)) {
            writer.write(layoutNumberStr + splitStr + m_layoutNumber);
            writer.newLine();
            writer.write(activeLayoutStr + splitStr + m_activeLayout);
            writer.newLine();
            writer.write(linePointCountStr + splitStr + m_linePointCount);
            writer.newLine();
            // 添加探头保存
            writer.write(probeSN0Str + splitStr + probeSN[0]);
            writer.newLine();
            writer.write(probeSN1Str + splitStr + probeSN[1]);
            writer.newLine();
            writer.close();
            fw.close();
        } catch(IOException ex){
            saved = false;
            LogUtils.e(TAG, "saveImage error:" + ex.getMessage());
        }

        for (int i = 0; i < m_layoutNumber; i++) {
            if (!saved) {
                break;
            }
            String layoutPath = basePath+i;
            File layoutFolder = new File(layoutPath);
            layoutFolder.mkdir();
            saved = m_buffers.get(i).saveImage(layoutPath+"/");
        }

        return saved;
    }
    
    /**
     * Same info file and folder layout as saveImage, with saveCinema writing each folder; the
     * result turns false as soon as one layout fails.
     */
    public boolean saveCinema(String basePath){
        boolean saved = true;
        String infoPath = basePath + minfoFileName;
        // write info file
        try (FileWriter fw = new FileWriter(infoPath);
             BufferedWriter writer = new BufferedWriter(fw)) {
            writer.write(layoutNumberStr + splitStr + m_layoutNumber);
            writer.newLine();
            writer.write(activeLayoutStr + splitStr + m_activeLayout);
            writer.newLine();
            writer.write(linePointCountStr + splitStr + m_linePointCount);
            writer.newLine();
            writer.write(probeSN0Str + splitStr + probeSN[0]);
            writer.newLine();
            writer.write(probeSN1Str + splitStr + probeSN[1]);
            writer.newLine();
            writer.close();
            fw.close();
        } catch(IOException ex){
            saved = false;
            LogUtils.e(TAG, "saveCinema error:" + ex.getMessage());
        }

        for (int i = 0; i < m_layoutNumber; i++) {
            if (!saved) {
                break;
            }
            String layoutPath = basePath+i;
            File layoutFolder = new File(layoutPath);
            layoutFolder.mkdir();
            saved = m_buffers.get(i).saveCinema(layoutPath+"/");
        }

        return saved;
    }
    
    public void loadImage(String basePath){
        // Regular load of a folder written by the save methods; clearing mInFreeLoadMode makes
        // restore undo every visible layout rather than only the active one.
        mInFreeLoadMode = false;

        String infoPath = basePath + minfoFileName;
        if (!m_isloaded){
            m_restoreActiveLayout = m_activeLayout;
            m_restoreLayoutNumber = m_layoutNumber;
            m_restorelinePointCount = m_linePointCount;
        }
        m_linePointCount = m_defaultLinePointCount;
        // Both serials are cleared first, so a file without probe lines shows no serial after
        // loading.
        probeSN[0] = "";
        probeSN[1] = "";
        // load info file.
        try (FileReader fr = new FileReader(infoPath);
             BufferedReader reader = new BufferedReader(fr)) {
            while(true){
                String lineString = reader.readLine();
                if(lineString == null) { 
                    break;
                }
                if(lineString.startsWith(layoutNumberStr)){
                    m_layoutNumber = Integer.parseInt(lineString.split(splitStr)[1]);
                }
                if(lineString.startsWith(activeLayoutStr)){
                    m_activeLayout = Integer.parseInt(lineString.split(splitStr)[1]);
                }
                // A linePointCount line also tells the image parameters to clear the shown image.
                if(lineString.startsWith(linePointCountStr)){
                    m_linePointCount = Integer.parseInt(lineString.split(splitStr)[1]);
                    ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                }
                if(lineString.startsWith(probeSN0Str)){
                    if (lineString.split(splitStr).length == 2) {
                        probeSN[0] = lineString.split(splitStr)[1];
                    }
                }
                if(lineString.startsWith(probeSN1Str)){
                    if (lineString.split(splitStr).length == 2) {
                        probeSN[1] = lineString.split(splitStr)[1];
                    }
                }
            }
            reader.close();
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Parameters for every layout are loaded before any frames, using the count and active
        // index read from the file; if the file could not be read, the live values are used.
        for (int i = 0; i < m_layoutNumber; i++) {
            String layoutPath = basePath + i+"/";
            m_buffers.get(i).loadParameters(layoutPath, m_activeLayout);
        }
        
        for (int i = 0; i < m_layoutNumber; i++) {
            String layoutPath = basePath + i+"/";
            m_buffers.get(i).loadImage(layoutPath, m_layoutNumber);
        }
        // Publishes the frame count and duration of the active buffer to the home screen info.
        ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
        if(imageBufferGroup != null){
            m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
            m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
            DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
        }
        m_isloaded = true;
        MyGLRender.setDrawingControl(true);
    }
    
    public void loadCinema(String basePath){
        // Cinema counterpart of loadImage, with the same parsing and ordering and loadCinema in
        // place of loadImage.
        mInFreeLoadMode = false;

        String infoPath = basePath + minfoFileName;
        if (!m_isloaded){
            m_restoreActiveLayout = m_activeLayout;
            m_restoreLayoutNumber = m_layoutNumber;
            m_restorelinePointCount = m_linePointCount;
        }
        m_linePointCount = m_defaultLinePointCount;
        probeSN[0] = "";
        probeSN[1] = "";
        // load info file.
        try (FileReader fr = new FileReader(infoPath);
             BufferedReader reader = new BufferedReader(fr)) {
            while(true){
                String lineString = reader.readLine();
                if(lineString == null) { 
                    break;
                }
                if(lineString.startsWith(layoutNumberStr)){
                    m_layoutNumber = Integer.parseInt(lineString.split(splitStr)[1]);
                }
                if(lineString.startsWith(activeLayoutStr)){
                    m_activeLayout = Integer.parseInt(lineString.split(splitStr)[1]);
                }
                if(lineString.startsWith(linePointCountStr)){
                    m_linePointCount = Integer.parseInt(lineString.split(splitStr)[1]);
                    ControlStub.ControlStubInterface().getImageParameters().setIsClearShowedImaging(true);
                }
                if(lineString.startsWith(probeSN0Str)){
                    if (lineString.split(splitStr).length == 2) {
                        probeSN[0] = lineString.split(splitStr)[1];
                    }
                }
                if(lineString.startsWith(probeSN1Str)){
                    if (lineString.split(splitStr).length == 2) {
                        probeSN[1] = lineString.split(splitStr)[1];
                    }
                }
            }
            reader.close();
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        for (int i = 0; i < m_layoutNumber; i++) {
            String layoutPath = basePath + i+"/";
            m_buffers.get(i).loadParameters(layoutPath, m_activeLayout);
        }
        
        for (int i = 0; i < m_layoutNumber; i++) {
            String layoutPath = basePath + i+"/";
            m_buffers.get(i).loadCinema(layoutPath, m_layoutNumber);
        }
        ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
        if(imageBufferGroup != null){
            m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
            m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
            DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
        }
        m_isloaded = true;
        MyGLRender.setDrawingControl(true);
    }
    
    public double getCinemaDuration(String basePath){
        // Returns the longest cinema among the saved layouts, e.g. 3.2 and 5.0 give 5.0; a missing
        // info file or no layoutNumber line gives 0.
        double duration = 0;
        
        String infoPath = basePath + minfoFileName;
        int layoutNumber = 0;
        // load info file.
        try (FileReader fr = new FileReader(infoPath);
             BufferedReader reader = new BufferedReader(fr)) {
            // Scanning stops at the first layoutNumber line; reaching the end without one sets the
            // count to 0.
            while(true){
                String lineString = reader.readLine();
                if(lineString == null) { 
                    layoutNumber = 0;
                    break;
                }
                if(lineString.startsWith(layoutNumberStr)){
                    layoutNumber = Integer.parseInt(lineString.split(splitStr)[1]);
                    break;
                }
            }
            reader.close();
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        for (int i = 0; i < layoutNumber; i++) {
            String layoutPath = basePath + i+"/";
            // Asks the slot with the same index for the duration stored in that folder; the live
            // layout count plays no part.
            double layoutDuration = m_buffers.get(i).getCinemaDuration(layoutPath);
            // Written as not-greater, so an equal duration also replaces the running value.
            if (!(duration > layoutDuration)) {
                duration = layoutDuration;
            }
        }
        return duration;
    }
    
    public void refreshed(){
        // Refreshes the visible layouts, then makes layout 0 active and tells the image parameters
        // which region is current.
        for (int i = 0; i < m_layoutNumber; i++) {
            m_buffers.get(i).refreshed();
        }
        m_activeLayout = 0;
        ControlStub.ControlStubInterface().getImageParameters().setM_CurrentRegionIndex(m_activeLayout);
    }
    
    // 导出后恢复装载前的图层状态
    public void restoreByExport() {
        // Unlike restore, this puts back the saved layout count, active layout and line point
        // count with no size comparison.
        if(m_isloaded){
            for (int i = 0; i < m_layoutNumber; i++) {
                m_buffers.get(i).restore();
            }
            LogUtils.d(TAG, "restoreByExport: m_restoreLayoutNumber " + m_restoreLayoutNumber + " m_restoreActiveLayout "
                    + m_restoreActiveLayout + " m_layoutNumber " + m_layoutNumber + " m_activeLayout " + m_activeLayout);
            m_layoutNumber = m_restoreLayoutNumber;
            m_activeLayout = m_restoreActiveLayout;
            m_linePointCount = m_restorelinePointCount;
            ControlStub.ControlStubInterface().getImageParameters().setM_CurrentRegionIndex(m_activeLayout);
            ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
            if(imageBufferGroup != null){
                m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
                m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
                DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
            }
            
           m_isloaded = false;
           MyGLRender.setDrawingControl(true);
        }

    }
    
    // 切换探头时清理双幅缓存并恢复为单幅
    public void restoreByProbeSet() {
        if (m_isloaded) {
            // Restores and clears slots 0 and 1 when loaded; loaded or not, the layout is then
            // forced to single with layout 0 active, and the restore targets are set to match.
            for (int i = 0; i < 2; i++) {
                m_buffers.get(i).restore();
                m_buffers.get(i).getmImageBufferGroup().clearBuffer();
            }
            ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
            if (imageBufferGroup != null) {
                m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
                m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
                DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
            }
            m_isloaded = false;
            MyGLRender.setDrawingControl(true);
        }
        m_layoutNumber = m_restoreLayoutNumber = 1;
        m_activeLayout = m_restoreActiveLayout = 0;
        ControlStub.ControlStubInterface().getImageParameters().setM_CurrentRegionIndex(m_activeLayout);

        // The next unfreeze in setFreezed skips its parameter refresh and clears this flag.
        inProbeSetting = true;
    }

    /**
     * Returns from a loaded view to live state: in free-load mode only the active buffer is
     * restored and refreshed, otherwise every visible layout is restored. Either way the pre-load
     * values come back only when the saved layout count is larger; e.g. live 2 and loaded 1 gives
     * back 2 with the saved active layout and line point count, while live 1 and loaded 2 keeps 2.
     */
    public void restore() {
        if(mInFreeLoadMode) {
            if(m_isloaded){
                LogUtils.d(TAG, "restoreInFreeMode : m_restoreLayoutNumber " + m_restoreLayoutNumber + " m_restoreActiveLayout " + m_restoreActiveLayout + " m_layoutNumber " + m_layoutNumber + " m_activeLayout " + m_activeLayout);
                if(m_restoreLayoutNumber > m_layoutNumber){
                    m_layoutNumber = m_restoreLayoutNumber;
                    m_activeLayout = m_restoreActiveLayout;
                    m_linePointCount = m_restorelinePointCount;
                }
                activeLayoutSonoBuffer().restore();
                activeLayoutSonoBuffer().freshed();
                ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
                if(imageBufferGroup != null){
                    m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
                    m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
                    DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
                }
                
               m_isloaded = false;
               MyGLRender.setDrawingControl(true);
            }
        } else {
            if(m_isloaded){
                for (int i = 0; i < m_layoutNumber; i++) {
                    m_buffers.get(i).restore();
                }
                LogUtils.d(TAG, "restore: m_restoreLayoutNumber " + m_restoreLayoutNumber + " m_restoreActiveLayout " + m_restoreActiveLayout + " m_layoutNumber " + m_layoutNumber + " m_activeLayout " + m_activeLayout);
                if(m_restoreLayoutNumber > m_layoutNumber){
                    m_layoutNumber = m_restoreLayoutNumber;
                    m_activeLayout = m_restoreActiveLayout;
                    m_linePointCount = m_restorelinePointCount;
                }
                ControlStub.ControlStubInterface().getImageParameters().setM_CurrentRegionIndex(m_activeLayout);
                ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup(); 
                if(imageBufferGroup != null){
                    m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
                    m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
                    DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
                }
                
               m_isloaded = false;
               MyGLRender.setDrawingControl(true);
            }
        }
    }
    
    /**
     * The same publishing step the load and restore methods perform inline.
     */
    private void updateHomeBufferInfo(){
        ImageBufferGroup imageBufferGroup = activeLayoutSonoBuffer().getmImageBufferGroup();
        if(imageBufferGroup != null){
            m_HomeBufferInfo.bufferFrames = imageBufferGroup.getBufferLen();
            m_HomeBufferInfo.bufferMilliseconds = (int)imageBufferGroup.getBufferTime();
            DeviceManager.getInstance().currentBufferInfo().setValue(m_HomeBufferInfo);
        }
    }
    
    /**
     * Records the order of slots 0 and 1: {0,1} means not swapped and {1,0} means swapped;
     * swapLayout toggles it, and checkSwapBack and isSwap read it.
     */
    private int[] swapArray = { 0, 1 };
    @Override
    public void updateBeamFormParametersValue(String key) {
        // The beamformer's boolean Freeze value is passed straight to setFreezed.
        if(key.contentEquals("Freeze")){
            boolean newFreeze = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Freeze").getBoobleValue();
            
            LogUtils.d(TAG, "updateBeamFormParametersValue: FreezeStr " + newFreeze);
            setFreezed(newFreeze);
        } else if(key.contentEquals("ImageMode")){
            // ImageMode serves as the layout count: 1 or 2 pass through changeLayout unchanged,
            // and other values become 1.
            int newMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ImageMode").getIntValue();
            LogUtils.d(TAG, "updateBeamFormParametersValue: ImageModeStr " + newMode);
            // While live, switching to mode 1 resets the swap record to unswapped without
            // reordering the buffers, so a later checkSwapBack does nothing.
            if(!m_isFreezed){
                if (newMode == 1) {
                    swapArray[0] = 0;
                    swapArray[1] = 1;
                }
            }
            changeLayout(newMode);
        } else if(key.contentEquals("ImageViewIndex")){
            int newActiveLayout = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ImageViewIndex").getIntValue();
            LogUtils.d(TAG, "updateBeamFormParametersValue: ImageViewIndexStr " + newActiveLayout);
            if(!m_isFreezed){
                // While live, the outgoing active buffer's index is set to 1.0 before the switch.
                activeLayoutSonoBuffer().getmImageBufferGroup().setBufferIndex(1.0f);
            }
            changeActiveLayout(newActiveLayout);
            // A live, unfrozen view skips the home info update here.
            if (m_isFreezed || m_isloaded) {
                updateHomeBufferInfo();
            }
        } else if(key.contentEquals("Compound")){
            // Compound and NeedleMode values go only to the active buffer; needle mode is also
            // kept for buffers that become active later.
            changeCompoudIndex(ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Compound").getIntValue());
        } else if(key.contentEquals("NeedleMode")){
            changeNeedleMode(ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("NeedleMode").getBoobleValue());
        }
    }
    
    public void swapLayout(){
        // Exchanges slots 0 and 1 and renumbers both the buffers and their groups so that index
        // and list position agree, then swaps the matching image parameters, color maps, config
        // entries 2 and 3, loaded-file flags and serials.
        Collections.swap(m_buffers, 0, 1);
        m_buffers.get(0).getmImageBufferGroup().setLayoutIndex(0);
        m_buffers.get(1).getmImageBufferGroup().setLayoutIndex(1);
        m_buffers.get(0).setLayoutIndex(0);
        m_buffers.get(1).setLayoutIndex(1);
        ControlStub.ControlStubInterface().getImageParameters().swapParameters();
        ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().swapColorMap();
        ControlStub.ControlStubInterface().getConfigServ().ConfigServSwap(2, 3);
        MMapUtils.getInstance().swapLoadedFileFlagForSaveOperation();
        String firstProbeSN = probeSN[0];
        probeSN[0] = probeSN[1];
        probeSN[1] = firstProbeSN;
        
        // Swaps the two entries by sums and differences: {0,1} becomes {1,0}, and a second call
        // gives {0,1} again.
        swapArray[0] = swapArray[0] + swapArray[1];
        swapArray[1] = swapArray[0] - swapArray[1];
        swapArray[0] = swapArray[0] - swapArray[1];
        LogUtils.d(TAG, "swapLayout: swapArray[0] " + swapArray[0] + " swapArray[1] " + swapArray[1]);
    }
    
    public void checkSwapBack(){
        // When the record is not {0,1}, one swap is undone with the same steps as swapLayout and
        // the record is set back to {0,1}.
        if(swapArray[0] == 0 && swapArray[1] == 1){
            LogUtils.d(TAG, "checkSwapBack: No Need to Swap Back swapArray[0] " + swapArray[0] + " swapArray[1] " + swapArray[1]);
        } else {
            LogUtils.d(TAG, "checkSwapBack: Swap Back swapArray[0] " + swapArray[0] + " swapArray[1] " + swapArray[1]);
            Collections.swap(m_buffers, 0, 1);
            m_buffers.get(0).getmImageBufferGroup().setLayoutIndex(0);
            m_buffers.get(1).getmImageBufferGroup().setLayoutIndex(1);
            m_buffers.get(0).setLayoutIndex(0);
            m_buffers.get(1).setLayoutIndex(1);
            ControlStub.ControlStubInterface().getImageParameters().swapParameters();
            ControlStub.ControlStubInterface().getDataTransInterface().getmColorMapWork().swapColorMap();
            ControlStub.ControlStubInterface().getConfigServ().ConfigServSwap(2, 3);
            MMapUtils.getInstance().swapLoadedFileFlagForSaveOperation();
            String firstProbeSN = probeSN[0];
            probeSN[0] = probeSN[1];
            probeSN[1] = firstProbeSN;
            swapArray[0] = 0;
            swapArray[1] = 1;
        }
    }
    
    // 检查是否发生了层序变换
    public boolean isSwap() {
        // True whenever the record differs from {0,1}.
        if ((swapArray[0] == 0) && (swapArray[1] == 1)) {
            return false;
        }
        
        return true;
    }
    
    public void checkExitLoadState() {
        // With one layout both slots 0 and 1 leave their load state; with two, only the active one
        // does.
        if (m_layoutNumber == 1) {
            m_buffers.get(0).checkExitLoadState();
            m_buffers.get(1).checkExitLoadState();
        } else {
            activeLayoutSonoBuffer().checkExitLoadState();
        }
    }
    
    // 保存实时电影
    public void recordRealTimeStartPlayIndex() {
        // Delegates to the active layout's buffer only.
        activeLayoutSonoBuffer().recordRealTimeStartPlayIndex();
    }
    
    public int beforeRTCinemaFrameSave(String basePath) {
        // First step of a real-time cinema save: after the space check it writes the info file and
        // creates one folder per layout, returning 1, 0 or -1 like the checkAndSave methods.
        if (checkAvailableSpare()) {
            boolean saved = true;
            String infoPath = basePath + minfoFileName;
            // write info file
            try (FileWriter fw = new FileWriter(infoPath);
                 BufferedWriter writer = new BufferedWriter(fw)) {
                writer.write(layoutNumberStr + splitStr + m_layoutNumber);
                writer.newLine();
                writer.write(activeLayoutStr + splitStr + m_activeLayout);
                writer.newLine();
                writer.write(linePointCountStr + splitStr + m_linePointCount);
                writer.newLine();
                writer.write(probeSN0Str + splitStr + probeSN[0]);
                writer.newLine();
                writer.write(probeSN1Str + splitStr + probeSN[1]);
                writer.newLine();
                writer.close();
                fw.close();
            } catch(IOException ex){
                saved = false;
                LogUtils.e(TAG, "saveCinema error:" + ex.getMessage());
            }
            // This check skips the loop when the info write failed; inside, the loop stops at the
            // first layout whose preparation fails.
            if (saved) {
                for(int i = 0; i < m_layoutNumber; i++){
                    if (!saved) {
                        break;
                    }
                    String layoutPath = basePath+i;
                    File layoutFolder = new File(layoutPath);
                    layoutFolder.mkdir();
                    saved = m_buffers.get(i).beforeRTCinemaFrameSave(layoutPath+"/");
                }
            }
            return saved ? 1 : 0;
        } else {
            return -1;
        }
    }
    
    public int saveRTCinemaFrame(String basePath) {
        // Second step, run after beforeRTCinemaFrameSave: it writes into the per-layout folders
        // without creating them, stops at the first failure and returns 1 or 0.
        boolean saved = true;
        for(int i = 0; i < m_layoutNumber; i++){
            if (!saved) {
                break;
            }
            String layoutPath = basePath+i;
            saved = m_buffers.get(i).saveRealTimeCinemaFrame(layoutPath + "/");
        }
        return saved ? 1 : 0;
    }

    public int afterRTCinemaFrameSave(String basePath) {
        // Final step of the real-time cinema save, run over the same folders with the same
        // stop-at-first-failure rule.
        boolean saved = true;
        for(int i = 0; i < m_layoutNumber; i++){
            if (!saved) {
                break;
            }
            String layoutPath = basePath+i;
            saved = m_buffers.get(i).afterRTCinemaFrameSave(layoutPath + "/");
        }
        return saved ? 1 : 0;
    }

    public void recordRealTimeImageSaveIndex(boolean isCinema) {
        // Records the save index on the active layout's buffer only.
        activeLayoutSonoBuffer().recordRealTimeImageSaveIndex(isCinema);
    }
    
    public void resetRealTimeImageSaveIndex() {
        activeLayoutSonoBuffer().resetRealTimeImageSaveIndex();
    }

    public boolean checkFramesEnoughSave() {
        // Checks the frame count of the active layout's buffer only.
        return activeLayoutSonoBuffer().checkFramesEnoughSave();
    }

    public boolean checkFramesEnoughSaveFreeze() {
        return activeLayoutSonoBuffer().checkFramesEnoughSaveFreeze();
    }

    // set by restoreByProbeSet; the next unfreeze skips the parameter update once
    public boolean inProbeSetting = false;

    /**
     * Callback methods required by the base class; this class leaves them empty and reacts only to
     * beamformer parameter keys.
     */
    @Override
    public void updateDopplerCallbackInfo(AutoDopplerCallbackInfo autoDopplerCallbackInfo) {

    }

    @Override
    public void updatePrfDetectCallbackInfo(AutoPrfCallBackInfo autoPrfDetectCallBackInfo) {

    }

    @Override
    public void updateImageBLineList(List<Point> b_crgb) {

    }

    @Override
    public void updateImageDataCallbackInfo(ImageDataCallbackInfo imageDataCallbackInfo) {

    }

    @Override
    public void updateProbeParameter(String key) {

    }
}
