/*
 * Holds a process-wide singleton that creates the control components and keeps them in static
 * fields: beamformer and probe parameters, control and image data, detectors, and DICOM and config
 * services. Getters hand these components out. initControlStub must run before most calls, because
 * it builds the mutex, the listener list and the core components that later methods dereference;
 * several detectors are instead created lazily on first request. Registered IInterfaceProc
 * listeners receive beamformer, probe, B-line, image and Doppler updates, and each broadcast runs
 * under the shared mutex. The instance also registers itself as the callback receiver of the
 * beamformer and probe parameter objects it creates.
 */
package com.selletix.android.pu.Stub;

import android.graphics.Point;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Stub.CallbackInterface.BFParameterAgentInterface;
import com.selletix.android.pu.Stub.CallbackInterface.ProbeParameterInterface;
import com.selletix.android.pu.Stub.Config.ConfigServ;
import com.selletix.android.pu.Stub.ControlData.ControlDataInterface;
import com.selletix.android.pu.Stub.Dicom.DicomInterface;
import com.selletix.android.pu.Stub.ImageDataStub.AutoBladderDetection;
import com.selletix.android.pu.Stub.ImageDataStub.AutoEFDetection;
import com.selletix.android.pu.Stub.ImageDataStub.BLineDetection;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.ImageDataInterface;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCalcDetection;
import com.selletix.android.pu.Stub.ImageDataStub.SonoOBDetection;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerDetection;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Stub.Network.DataTransInterface;
import com.selletix.android.pu.Stub.Network.TcpServerInterface;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.Parameters.DicomParameters;
import com.selletix.android.pu.Stub.Parameters.DynamicRangeParas;
import com.selletix.android.pu.Stub.Parameters.ImageParameters;
import com.selletix.android.pu.Stub.Parameters.NeedleParameters;
import com.selletix.android.pu.Stub.Probe.AutoFreeze;
import com.selletix.android.pu.Stub.Probe.PresetParameters;
import com.selletix.android.pu.Stub.Probe.ProbeParas;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControlStub implements BFParameterAgentInterface, ProbeParameterInterface {

    private static final String TAG = ControlStub.class.getSimpleName();
    /**
     * Test-server flag. initControlStub reads it only when the beamformer parameters are first
     * built, and startDebugServer sets it to true; nothing in this class clears it.
     */
    private static boolean bIsForTest = false;
    /**
     * Single shared instance. The component fields are all static, so they outlive this reference
     * when destory clears it.
     */
    private static ControlStub m_ControlStub = null;
    /**
     * Listeners notified by the update methods. Adding and iterating are guarded by m_Mutex, and
     * the list is null until initControlStub runs.
     */
    private static ArrayList<IInterfaceProc> m_IInterfaceProc;
    private static Mutex m_Mutex;
    private static BeamFormerParameters m_BeamFormerParameters;
    private static ProbeParas m_ProbeParas;
    private static ControlDataInterface m_ControlDataInterface;
    private static ImageParameters m_ImageParameters;
    private static ImageDataInterface m_ImageDataInterface;
    private static DataTransInterface m_DataTransInterface;
    private static DicomParameters m_DicomParameters;
    private static TcpServerInterface m_TcpServerInterface;
    private static AutoFreeze m_AutoFreeze;
    private static AutoEFDetection m_AutoEFDetection;
    private static AutoBladderDetection m_AutoBladderDetection;
    private static BLineDetection m_BLineDetection;
    private static SonoCalcDetection m_SonoCalcDetection;
    private static SonoOBDetection m_SonoOBDetection;
    /**
     * Created lazily by getCInterface together with its one-time setup.
     */
    private static CInterface m_CInterface;
    private static ConfigServ m_ConfigServ;
    private static DicomInterface m_DicomInterface;
    private static NeedleParameters m_NeedleParameters;
    private static DynamicRangeParas m_DynamicRangeParas;
    private static AutoDopplerDetection mAutoDopplerDetection;
    /**
     * Assigned nowhere in this class, so getDebugFor4B returns this initial false.
     */
    private static boolean m_Debug4B = false;

    /**
     * One-shot request flag, held per instance rather than statically, and consumed by
     * getCatchImage.
     */
    private  boolean m_IsNeedCatchImage = false;



    /**
     * Private, so instances come only from ControlStubInterface.
     */
    private ControlStub()
    {}

    /**
     * Every later call returns the same object until destory clears it; the next call then builds
     * a new instance that still sees the existing static components.
     */
    public static ControlStub ControlStubInterface()
    {
        if ( null == m_ControlStub )
        {
            LogUtils.f(TAG, "init ");
            m_ControlStub = new ControlStub();
        }

        return m_ControlStub;
    }
    public BeamFormerParameters getBeamFormerParameters()
    {
        return m_BeamFormerParameters;
    }
    public ProbeParas getProbeParas()
    {
        return m_ProbeParas;
    }
    public DataTransInterface getDataTransInterface()
    {
        return m_DataTransInterface;
    }
    public ControlDataInterface getControlDataInterface()
    {
        return m_ControlDataInterface;
    }
    public ImageParameters getImageParameters()
    {
        return m_ImageParameters;
    }
    public ImageDataInterface getImageDataInterface()
    {
        return m_ImageDataInterface;
    }
    /**
     * Delegates to the lazy helper, so the detector is built on first use and built again after
     * destory has released it.
     */
    public AutoEFDetection getAutoEFDetection()
    {
        return autoEFDetection();
    }
    /**
     * Lazy like getAutoEFDetection; destory releases this detector too, and the next call here
     * recreates it.
     */
    public SonoCalcDetection getSonoCalcDetection() { return SonoCalcDetection(); }
    /**
     * Built on first request and kept; destory does not release it.
     */
    public SonoOBDetection getSonoOBDetection() {
        if ( null == m_SonoOBDetection )
        {
            m_SonoOBDetection = new SonoOBDetection();
        }
        return m_SonoOBDetection;
    }
    public AutoBladderDetection getAutoBladderDetection() {
        if ( null == m_AutoBladderDetection )
        {
            m_AutoBladderDetection = new AutoBladderDetection();
        }
        return m_AutoBladderDetection;
    }

    /**
     * Releases and drops only the AutoEF and SonoCalc detectors, then forgets the singleton. Every
     * other static component, including the listener list, stays in place for the next instance.
     */
    public void destory()
    {
        if (null != m_AutoEFDetection) {
            m_AutoEFDetection.release();
            m_AutoEFDetection = null;
        }
        if (null != m_SonoCalcDetection) {
            m_SonoCalcDetection.release();
            m_SonoCalcDetection = null;
        }
        m_ControlStub = null;
    }

    /**
     * Builds each missing component once and leaves fields already set untouched, so a second
     * call, even from a new instance after destory, only fills gaps.
     */
    public void initControlStub()
    {
        LogUtils.f(TAG, "init ControlStub");

        if ( null == m_Mutex )
        {
            m_Mutex = new Mutex();
        }

        if ( null == m_IInterfaceProc )
        {
            m_IInterfaceProc = new ArrayList<IInterfaceProc>();
        }
        if ( null == m_BeamFormerParameters )
        {
            m_BeamFormerParameters = new BeamFormerParameters();
            m_BeamFormerParameters.initBeamFormerParameters();
            // The test server starts here only if startDebugServer set the flag before the
            // beamformer parameters were first created.
            if ( bIsForTest )
            {
                m_TcpServerInterface = new TcpServerInterface();
                m_TcpServerInterface.createTcpServerInterface((short) 25566);
            }

            // Registers this singleton as the callback receiver of the new beamformer parameters.
            m_BeamFormerParameters.setBFParametercallback(this);
        }
        if ( null == m_ProbeParas )
        {
            m_ProbeParas = new ProbeParas();
            m_ProbeParas.initProbeParas();
            m_ProbeParas.setProbeParameterInterfacecallback(this);
        }
        if ( null == m_ControlDataInterface )
        {
            m_ControlDataInterface = new ControlDataInterface();
            m_ControlDataInterface.loadData();
        }
        if ( null == m_ImageParameters )
        {
            m_ImageParameters = new ImageParameters();
        }
        if ( null == m_AutoFreeze )
        {
            m_AutoFreeze = new AutoFreeze();
        }
        if ( null == m_ImageDataInterface )
        {
            m_ImageDataInterface = new ImageDataInterface();
            m_ImageDataInterface.loadData();
        }
        if ( null == m_DataTransInterface )
        {
            m_DataTransInterface = new DataTransInterface();
        }

        if ( null == m_DicomParameters ){
            m_DicomParameters = new DicomParameters();
        }
        if ( null == m_BLineDetection ){
            m_BLineDetection = new BLineDetection();
        }
        if ( null == mAutoDopplerDetection){
            mAutoDopplerDetection = new AutoDopplerDetection();
        }
        if ( null == m_ConfigServ ){
            m_ConfigServ = new ConfigServ();
            m_ConfigServ.ConfigServInvInit();
        }
        if ( null == m_DicomInterface ){
            m_DicomInterface = new DicomInterface();
            m_DicomInterface.DicomInterfaceInit();
        }
        // Depends on m_ProbeParas having been built above. init runs only when the current probe
        // supports super needle; otherwise the object stays uninitialized.
        if ( null == m_NeedleParameters ){
            m_NeedleParameters = new NeedleParameters();
            if(m_ProbeParas.getProbePara().isSupportSuperNeedle()){
                m_NeedleParameters.init(m_ProbeParas.getProbePara().name(),m_ProbeParas.getProbePara().probeId());
            }
        }
    }
    /**
     * Requires initControlStub first, since m_Mutex and the list are created there. There is no
     * duplicate check, so adding the same listener twice makes every broadcast reach it twice; a
     * null entry is kept but skipped when broadcasting.
     */
    public void setcallback ( IInterfaceProc Callback ) {

        m_Mutex.lock();
        m_IInterfaceProc.add(Callback);
        m_Mutex.unlock();
    }
    /**
     * Notifies the listeners under the lock, then forwards the serial number to DataTransInterface
     * after the lock is released.
     */
    public void updateBeamFormParameters ( String SerialNo ) {

        m_Mutex.lock();
        if ( null != m_IInterfaceProc )
        {
            Iterator<IInterfaceProc> itRegistry = m_IInterfaceProc.iterator();
            while ( itRegistry.hasNext() ) {
                IInterfaceProc ifp = itRegistry.next();
                if ( null != ifp )
                {
                    ifp.updateBeamFormParametersValue(SerialNo);
                }
            }
        }
        m_Mutex.unlock();

        if ( null != m_DataTransInterface )
        {
            m_DataTransInterface.updateBeamFormParametersValue(SerialNo);
        }
    }
    public void updateProbeParameter ( String ProbeSerialNo ){

        m_Mutex.lock();
        if ( null != m_IInterfaceProc )
        {
            Iterator<IInterfaceProc> itRegistry = m_IInterfaceProc.iterator();
            while ( itRegistry.hasNext() ) {
                IInterfaceProc ifp = itRegistry.next();
                if ( null != ifp )
                {
                    ifp.updateProbeParameter(ProbeSerialNo);
                }
            }
        }
        m_Mutex.unlock();

        // Goes through the singleton accessor. If initControlStub has not created the image
        // parameters, this dereferences null and throws.
        ControlStubInterface().getImageParameters().updateProbeParameter(ProbeSerialNo);
    }
    /**
     * Broadcasts the same point list to each non-null listener in registration order.
     */
    public void updateImageBLineList( List<Point> pointBLineList)
    {
        m_Mutex.lock();
        if ( null != m_IInterfaceProc )
        {
            Iterator<IInterfaceProc> itRegistry = m_IInterfaceProc.iterator();
            while ( itRegistry.hasNext() ) {
                IInterfaceProc ifp = itRegistry.next();
                if ( null != ifp )
                {
                    ifp.updateImageBLineList(pointBLineList);
                }
            }
        }
        m_Mutex.unlock();
    }
    /**
     * Same broadcast pattern as the B-line update, carrying image callback info.
     */
    public void updateImageDataCallbackInfo(ImageDataCallbackInfo data )
    {
        m_Mutex.lock();
        if ( null != m_IInterfaceProc )
        {
            Iterator<IInterfaceProc> itRegistry = m_IInterfaceProc.iterator();
            while ( itRegistry.hasNext() ) {
                IInterfaceProc ifp = itRegistry.next();
                if ( null != ifp )
                {
                    ifp.updateImageDataCallbackInfo(data);
                }
            }
        }
        m_Mutex.unlock();
    }

    /**
     * Routes the data to each listener's updateDopplerCallbackInfo.
     */
    public void updateAutoDopplerCallbackInfo(AutoDopplerCallbackInfo data )
    {
        m_Mutex.lock();
        if ( null != m_IInterfaceProc )
        {
            Iterator<IInterfaceProc> itRegistry = m_IInterfaceProc.iterator();
            while ( itRegistry.hasNext() ) {
                IInterfaceProc ifp = itRegistry.next();
                if ( null != ifp )
                {
                    ifp.updateDopplerCallbackInfo(data);
                }
            }
        }
        m_Mutex.unlock();
    }

    /**
     * Routes the data to each listener's updatePrfDetectCallbackInfo.
     */
    public void updateAutoPrfCallbackInfo(AutoPrfCallBackInfo data )
    {
        m_Mutex.lock();
        if ( null != m_IInterfaceProc )
        {
            Iterator<IInterfaceProc> itRegistry = m_IInterfaceProc.iterator();
            while ( itRegistry.hasNext() ) {
                IInterfaceProc ifp = itRegistry.next();
                if ( null != ifp )
                {
                    ifp.updatePrfDetectCallbackInfo(data);
                }
            }
        }
        m_Mutex.unlock();
    }

    /**
     * Does nothing unless a test server exists, created either by initControlStub in test mode or
     * by startDebugServer.
     */
    public void sendToDebug ( String value )
    {
        if ( null != m_TcpServerInterface )
        {
            m_TcpServerInterface.sendToDebug(value);
        }
    }

    /**
     * Returns null before initControlStub instead of throwing.
     */
    public PresetParameters getAllPresetParameters( )
    {
        if(m_BeamFormerParameters == null)
            return null;

        return m_BeamFormerParameters.getAllPresetParameters();
    }

    public PresetParameters getCurPresetParameters( )
    {
        if(m_BeamFormerParameters == null)
            return null;
        return m_BeamFormerParameters.getPresetParameters();
    }
    /**
     * A false result means the auto-freeze component has not been created yet, so the sleep time
     * was not applied.
     */
    public boolean setSleepTimeForAutoFreeze(int nSleepTime){
        if(m_AutoFreeze == null)
            return false;
        m_AutoFreeze.setSleepTimeForAutoFree(nSleepTime);
        return true;
    }
    /**
     * Sets a reset bit on the component rather than changing the sleep time directly.
     */
    public boolean resetSleepTimeForAutoFreeze(){

        if(m_AutoFreeze == null)
            return false;
        m_AutoFreeze.setResetSleepTimeBit(true);
        return true;
    }

    public void setCatchImage(){
        m_IsNeedCatchImage = true;
    }
    /**
     * Read-and-clear: after setCatchImage, the first call returns true and resets the flag, and a
     * second call returns false until the next request.
     */
    public boolean getCatchImage(){
        if (m_IsNeedCatchImage)
        {
            m_IsNeedCatchImage = false;
            return  true;
        }
        else
        {
            return m_IsNeedCatchImage;
        }
    }

    /**
     * Requires initControlStub, which creates the B-line detector.
     */
    public void setBLineRunStatus(boolean isBLineRun){
        m_BLineDetection.setRunStatus(isBLineRun);
    }

    public boolean getBLineRunStatus(){
        return  m_BLineDetection.isOpen();
    }

    /**
     * The first call performs one-time setup in a fixed order. DICOM parameters and CInterface are
     * initialized before the B-line detector receives its image and lung parameters. The asset is
     * moved into the cache directory before that same cache path is passed to
     * CreateBanKuaiContext. It needs initControlStub first, because m_DicomParameters and
     * m_BLineDetection are dereferenced here.
     */
    public CInterface getCInterface(){
        if (m_CInterface == null) {
            m_CInterface = new CInterface();
            m_DicomParameters.init();
            CInterface.setLungMachine(0);
            CInterface.Init(StorageManager.getChengineAndMacePath());
            m_BLineDetection.setImageParams();
            m_BLineDetection.setLungDetectParams();
            FileOperator.moveAssFileToStorage("lnzmrds/bankuai.mnn",BaseApplication.getContext().getCacheDir() + "/bankuai.mnn");
            CInterface.CreateBanKuaiContext(BaseApplication.getContext().getCacheDir() + "/bankuai.mnn");
        }
        return m_CInterface;
    }

    public AutoDopplerDetection getAutoDopplerDetection(){
        return mAutoDopplerDetection;
    }

    public BLineDetection getBLineDetection(){
        return m_BLineDetection;
    }
    public boolean getDebugFor4B(){
        return m_Debug4B;
    }
    public ConfigServ getConfigServ(){
        return m_ConfigServ;
    }

    public DicomInterface getDicomInterface(){
        return m_DicomInterface;
    }

    /**
     * Sets the test flag, creates the server only if none exists, and turns on image saving in the
     * control data. It returns the flag, which is true after this call, and it needs
     * initControlStub for m_ControlDataInterface.
     */
    public boolean startDebugServer(){
        if(!bIsForTest){
            bIsForTest = true;
        }
        if ( null == m_TcpServerInterface ) {
            m_TcpServerInterface = new TcpServerInterface();
            m_TcpServerInterface.createTcpServerInterface((short) 25566);
        }
        m_ControlDataInterface.setSaveImageForDebug(true);
        return bIsForTest;
    }

    public boolean getStartDebugServerStatus(){
        return bIsForTest;
    }

    public AutoFreeze getAutoFreeze(){
        return  m_AutoFreeze;
    }

    /**
     * Unlike the object built in initControlStub, a needle object created here never has init
     * called.
     */
    public NeedleParameters getNeedleParameters(){
        if(null == m_NeedleParameters){
            m_NeedleParameters = new NeedleParameters();
        }
        return m_NeedleParameters;
    }

    /**
     * Lazy helper behind getAutoEFDetection; it reuses the existing detector until destory nulls
     * it.
     */
    private AutoEFDetection autoEFDetection()
    {
        if ( null == m_AutoEFDetection )
        {
            m_AutoEFDetection = new AutoEFDetection();
        }

        return m_AutoEFDetection;
    }

    /**
     * Lazy helper behind getSonoCalcDetection, with the same reuse rule.
     */
    private SonoCalcDetection SonoCalcDetection()
    {
        if ( null == m_SonoCalcDetection )
        {
            m_SonoCalcDetection = new SonoCalcDetection();
        }

        return m_SonoCalcDetection;
    }

    /**
     * Built on first request and kept for the life of the process.
     */
    public DynamicRangeParas getDynamicRangeParas(){
        if(null == m_DynamicRangeParas){
            m_DynamicRangeParas= new DynamicRangeParas();
        }
        return m_DynamicRangeParas;
    }

    /**
     * Requires initControlStub, which creates the Doppler detector.
     */
    public void setAutoDopplerStatus(boolean isRun){
        mAutoDopplerDetection.setRunStatus(isRun);
    }

    public boolean getAutoDopplerRunStatus(){
        return mAutoDopplerDetection.isOpen();
    }

    /**
     * Passes the value unchanged to the detector's setDectFrequency.
     */
    public void setAutoDopplerFrequency(int fr){
        mAutoDopplerDetection.setDectFrequency(fr);
    }
}
