package com.selletix.android.pu.Utils.Manager.Device;

import com.selletix.android.pu.Base.PUObservable;
import com.selletix.android.pu.Framework.IInterfaceProc;
import com.selletix.android.pu.Model.Home.PUBSteeringScan;
import com.selletix.android.pu.Model.Home.PUDynamic;
import com.selletix.android.pu.Model.Home.PUSNeedleAlphaB;
import com.selletix.android.pu.Model.Home.PUSNeedleSensitivity;
import com.selletix.android.pu.Modulelet.MainProcInstance;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Utils.Helper.Mutex;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.dd.plist.NSDictionary;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds device and imaging state as observables. Each accessor creates its observable on first
 * call, seeds it, and returns that same instance from then on, so observers registered early keep
 * receiving later updates.
 */
public class DeviceManager extends IInterfaceProc {
    private PUObservable<Integer> mCurrentAcousticPower;
    private PUObservable<Integer> mCurrentWallFilter;
    private PUObservable<Integer> mCurrentPixelRatio;
    /**
     * currentDynamic() seeds its observable with this instance, so the field and the observable's
     * initial value are one object. Changes made through either are seen by both.
     */
    private PUDynamic mPUDynamic = new PUDynamic();
    private PUObservable<PUDynamic> mCurrentDynamic;

    private PUObservable<Boolean> mNowNeedHandleProbeButtonAddClick;
    private PUObservable<Boolean> mNowNeedHandleProbeButtonMinusClick;
    private PUObservable<Boolean> mNowNeedHandleProbeButtonPClick;
    private PUObservable<Boolean> mNowNeedHandleProbeButtonFreezeClick;

    //Scan fov 范围
    private PUObservable<List<Integer>> mCurrentSupportedROIDegrees;
    private PUObservable<Integer> mCurrentROIDegreeIndex;
    private PUObservable<ROIData> mCurrentROIData;
    private PUObservable<Integer> mCurrentScanLine;
    private PUObservable<Integer> mCurrentBaseLine;

    private PUObservable<Float> mGateStartMMPW;
    private PUObservable<Integer> mCurrentAnglePW;
    private PUObservable<Float> mMaxVelCMSPW;
    private PUObservable<List<Float>> mSupportedSampleVolumes;
    private PUObservable<Integer> mCurrentSampleVolumeIndex;

    private PUObservable<Boolean> mDScanLineVisable;
    private PUObservable<Boolean> mCWDScanLineVisible;
    private PUObservable<Boolean> mMScanLineVisable;

    /**
     * currentBSteeringScan() shares this instance with its observable in the same way as
     * mPUDynamic.
     */
    private PUBSteeringScan pubSteeringScan = new PUBSteeringScan();
    private PUObservable<PUBSteeringScan> mBSteeringScan;

    /**
     * Both needle objects are handed to their observables as seed values, so the observables start
     * out holding these exact instances.
     */
    private PUSNeedleAlphaB pusNeedleAlphaB = new PUSNeedleAlphaB();
    private PUSNeedleSensitivity pusNeedleSensitivity = new PUSNeedleSensitivity();
    private PUObservable<PUSNeedleAlphaB> mSNeedleAlphaB;
    private PUObservable<PUSNeedleSensitivity> mSNeedleSensitivity;

    private PUObservable<List<Float>> mSuppotedDVelocities;
    private PUObservable<Integer> mCurrentDVelocityIndex;
    private PUObservable<List<Integer>> mSupportedMVelocities;
    private PUObservable<Double> mPixelSizeSec;
    private PUObservable<Integer> mCurrentMVelocityIndex;
    private PUObservable<Integer> mCurrentMScanLine;

    //图像预处理
    private PUObservable<Boolean> mCurrentIsBLeftRightFlipMode;
    private PUObservable<Boolean> mCurrentIsBUpDownInvertMode;
    private PUObservable<Boolean> mCurrentISPWUpDownFlipMode;
    private PUObservable<Boolean> mCurrentIsColorInvertState;

    private PUObservable<Boolean> mCurrentIsPDMode;
    private PUObservable<Boolean> mCurrentIsDPDMode;

    private PUObservable<Integer> mCurrentFrameAverage;
    private PUObservable<Boolean> mCurrentLineDensity;
    private PUObservable<Boolean> mCurrentColorLineDensity;
    private PUObservable<Boolean> mCurrentCompound;
    private PUObservable<Boolean> mCurrentSRA;
    private PUObservable<Boolean> mCurrentTrapezoidMode;
    private PUObservable<Boolean> mCurrentInspectionMode;

    private PUObservable<Boolean> mCurrentIsGrayCurveChromaMode;

    //图像颜色和灰阶
    private PUObservable<Integer> mColorMapIndexB;
    private PUObservable<Integer> mColorMapIndexD;
    private PUObservable<Integer> mColorMapIndexM;
    private PUObservable<Integer> mColorMapIndexCWD;
    private PUObservable<Integer> mColorMapIndexSNeedle;
    private PUObservable<Integer> mGrayCurveIndexB;
    private PUObservable<Integer> mGrayCurveIndexBTHI;
    private PUObservable<Integer> mGrayCurveIndexD;
    private PUObservable<Integer> mGrayCurveIndexM;
    private PUObservable<Integer> mGrayCurveIndexCWD;

    //HW获取的数据
    private PUObservable<ImageDataCallbackInfo> mBLinesXMXData;
    private PUObservable<AutoDopplerCallbackInfo> mAutoDopplerData;


    public PUObservable<Integer> currentAcousticPower() {
        if (mCurrentAcousticPower == null)
        {
            mCurrentAcousticPower = new PUObservable<>();
            mCurrentAcousticPower.setValue(0);
        }
        return mCurrentAcousticPower;
    }

    public PUObservable<Integer> currentWallFilter() {
        if (mCurrentWallFilter == null)
        {
            mCurrentWallFilter = new PUObservable<>();
            mCurrentWallFilter.setValue(0);
        }
        return mCurrentWallFilter;
    }

    public PUObservable<Integer> currentPixelRatio()
    {
        if (mCurrentPixelRatio == null)
        {
            mCurrentPixelRatio = new PUObservable<>();
            mCurrentPixelRatio.setValue(0);
        }
        return mCurrentPixelRatio;
    }

    public PUObservable<PUDynamic> currentDynamic() {
        if (mCurrentDynamic == null)
        {
            mCurrentDynamic = new PUObservable<>();
            mCurrentDynamic.setValue(mPUDynamic);
        }
        return mCurrentDynamic;
    }

    /**
     * posIndex is passed as the value of the setDefaultTGC target.
     */
    public void resetTGC(int posIndex)
    {
        String targetStr = "setDefaultTGC";
        setParameterValue(targetStr, posIndex);
    }

    /**
     * Uses the same target as resetTGC but builds the request itself, so it can pass
     * isSendControlTable as false. resetTGC goes through setParameterValue instead.
     */
    public void initTGC(int posIndex)
    {
        NSDictionary dic = new NSDictionary();
        String targetStr = "setDefaultTGC";
        dic.put("target", targetStr);
        dic.put("Value", posIndex);
        dic.put("isSendControlTable", false);
        MainProcInstance.CallModuleProc(dic);
    }

    /**
     * Only posIndex 1 to 8 maps to a target. For example, posIndex 3 with value 40 sends
     * setParameterValue("setTGC3", 40). Any other index, 0 included, falls through the switch and
     * nothing is sent.
     */
    public void changeTGC(int posIndex, int value)
    {
        switch (posIndex)
        {
            case 1:
                setParameterValue("setTGC1", value);
                break;
            case 2:
                setParameterValue("setTGC2", value);
                break;
            case 3:
                setParameterValue("setTGC3", value);
                break;
            case 4:
                setParameterValue("setTGC4", value);
                break;
            case 5:
                setParameterValue("setTGC5", value);
                break;
            case 6:
                setParameterValue("setTGC6", value);
                break;
            case 7:
                setParameterValue("setTGC7", value);
                break;
            case 8:
                setParameterValue("setTGC8", value);
                break;
        }
    }

    private Mutex m_Mutex = null;
    private boolean m_VideoPlayStatus = false;       //0-Run,  1-Freeze
    /**
     * Reads and writes of m_VideoPlayStatus both go through m_Mutex, and the getter returns a copy
     * taken while the lock is held.
     */
    public boolean getVideoPlayStatus(){
        boolean playStatus = false;
        m_Mutex.lock();
        playStatus = m_VideoPlayStatus;
        m_Mutex.unlock();
        return  playStatus;
    }

    public void setVideoPlayStatus(boolean playStatus){
        m_Mutex.lock();
        m_VideoPlayStatus = playStatus;
        m_Mutex.unlock();
    }

    /**
     * Forwards the value unchanged to the image data interface obtained from ControlStub.
     */
    public void setBufferIndex(float value)
    {

        ControlStub.ControlStubInterface().getImageDataInterface().setCurrentIndex(value);
    }

    public PUObservable<Boolean> nowNeedHandleProbeButtonAddClick()
    {
        if (mNowNeedHandleProbeButtonAddClick == null)
        {
            mNowNeedHandleProbeButtonAddClick = new PUObservable<>();
            mNowNeedHandleProbeButtonAddClick.setValue(false);
        }
        return mNowNeedHandleProbeButtonAddClick;
    }

    /**
     * Goes through the getter, so the reset works even if nothing has read the flag yet. The
     * observable is then created and ends up false either way.
     */
    public void onHandleProbeButtonAddClickFinished()
    {
        nowNeedHandleProbeButtonAddClick().setValue(false);
    }

    public PUObservable<Boolean> nowNeedHandleProbeButtonMinusClick()
    {
        if (mNowNeedHandleProbeButtonMinusClick == null)
        {
            mNowNeedHandleProbeButtonMinusClick = new PUObservable<>();
            mNowNeedHandleProbeButtonMinusClick.setValue(false);
        }
        return mNowNeedHandleProbeButtonMinusClick;
    }

    /**
     * Same reset-through-getter rule as the Add button flag.
     */
    public void onHandleProbeButtonMinusClickFinished()
    {
        nowNeedHandleProbeButtonMinusClick().setValue(false);
    }

    public PUObservable<Boolean> nowNeedHandleProbeButtonPClick()
    {
        if (mNowNeedHandleProbeButtonPClick == null)
        {
            mNowNeedHandleProbeButtonPClick = new PUObservable<>();
            mNowNeedHandleProbeButtonPClick.setValue(false);
        }
        return mNowNeedHandleProbeButtonPClick;
    }

    /**
     * Same reset-through-getter rule as the Add button flag.
     */
    public void onHandleProbeButtonPClickFinished()
    {
        nowNeedHandleProbeButtonPClick().setValue(false);
    }

    public PUObservable<Boolean> nowNeedHandleProbeButtonFreezeClick()
    {
        if (mNowNeedHandleProbeButtonFreezeClick == null)
        {
            mNowNeedHandleProbeButtonFreezeClick = new PUObservable<>();
            mNowNeedHandleProbeButtonFreezeClick.setValue(false);
        }
        return mNowNeedHandleProbeButtonFreezeClick;
    }

    /**
     * Same reset-through-getter rule as the Add button flag.
     */
    public void onHandleProbeButtonFreezeClickFinished()
    {
        nowNeedHandleProbeButtonFreezeClick().setValue(false);
    }

    /**
     * Starts as an empty list while currentROIDegreeIndex() starts at 0, so a reader must check
     * the size before indexing. The sample volume and velocity lists below also begin empty with
     * their index at 0.
     */
    public PUObservable<List<Integer>> currentSupportedROIDegrees()
    {
        if (mCurrentSupportedROIDegrees == null)
        {
            mCurrentSupportedROIDegrees = new PUObservable<>();
            List<Integer> linearRoiList = new ArrayList<>();
            mCurrentSupportedROIDegrees.setValue(linearRoiList);
        }
        return mCurrentSupportedROIDegrees;
    }

    public PUObservable<Integer> currentROIDegreeIndex()
    {
        if (mCurrentROIDegreeIndex == null)
        {
            mCurrentROIDegreeIndex = new PUObservable<>();
            mCurrentROIDegreeIndex.setValue(0);
        }
        return mCurrentROIDegreeIndex;
    }

    public PUObservable<ROIData> currentROIData()
    {
        if (mCurrentROIData == null)
        {
            mCurrentROIData = new PUObservable<>();
            mCurrentROIData.setValue(new ROIData());
        }
        return mCurrentROIData;

    }

    public PUObservable<Integer> currentScanLine()
    {
        if (mCurrentScanLine == null)
        {
            mCurrentScanLine = new PUObservable<>();
            mCurrentScanLine.setValue(0);
        }
        return mCurrentScanLine;
    }

    public PUObservable<Integer> currentBaseLine()
    {
        if (mCurrentBaseLine == null)
        {
            mCurrentBaseLine = new PUObservable<>();
            mCurrentBaseLine.setValue(0);
        }
        return mCurrentBaseLine;
    }

    public PUObservable<Float> currentGateStartDepthMMPW()
    {
        if (mGateStartMMPW == null)
        {
            mGateStartMMPW = new PUObservable<>();
            mGateStartMMPW.setValue(0f);
        }
        return mGateStartMMPW;
    }

    public PUObservable<Integer> currentAnglePW()
    {
        if (mCurrentAnglePW == null)
        {
            mCurrentAnglePW = new PUObservable<>();
            mCurrentAnglePW.setValue(0);
        }
        return mCurrentAnglePW;
    }


    public PUObservable<Boolean> dScanLineVisable()
    {
        if (mDScanLineVisable == null)
        {
            mDScanLineVisable = new PUObservable<>();
            mDScanLineVisable.setValue(false);
        }
        return mDScanLineVisable;
    }

    public PUObservable<Boolean> cwdScanLineVisible()
    {
        if (mCWDScanLineVisible == null)
        {
            mCWDScanLineVisible = new PUObservable<>();
            mCWDScanLineVisible.setValue(false);
        }
        return mCWDScanLineVisible;
    }

    public PUObservable<Boolean> mScanLineVisable()
    {
        if (mMScanLineVisable == null)
        {
            mMScanLineVisable = new PUObservable<>();
            mMScanLineVisable.setValue(false);
        }
        return mMScanLineVisable;
    }

    public PUObservable<PUBSteeringScan> currentBSteeringScan()
    {
        if (mBSteeringScan == null)
        {
            mBSteeringScan = new PUObservable<>();
            mBSteeringScan.setValue(pubSteeringScan);
        }
        return mBSteeringScan;
    }

    public PUObservable<PUSNeedleAlphaB> currentSNeedleAlphaB()
    {
        if (mSNeedleAlphaB == null)
        {
            mSNeedleAlphaB = new PUObservable<>();
            mSNeedleAlphaB.setValue(pusNeedleAlphaB);
        }
        return mSNeedleAlphaB;
    }

    public PUObservable<PUSNeedleSensitivity> currentSNeedleSensitivity()
    {
        if (mSNeedleSensitivity == null)
        {
            mSNeedleSensitivity = new PUObservable<>();
            mSNeedleSensitivity.setValue(pusNeedleSensitivity);
        }
        return mSNeedleSensitivity;
    }
	
    public PUObservable<Float> currentMaxVelCMSPW()
    {
        if (mMaxVelCMSPW == null)
        {
            mMaxVelCMSPW = new PUObservable<>();
            mMaxVelCMSPW.setValue(0f);
        }
        return mMaxVelCMSPW;
    }

    public PUObservable<List<Float>> currentSupportedSampleVolumes()
    {
        if (mSupportedSampleVolumes == null)
        {
            mSupportedSampleVolumes = new PUObservable<>();
            List<Float> linearRoiList = new ArrayList<>();
            mSupportedSampleVolumes.setValue(linearRoiList);
        }
        return mSupportedSampleVolumes;
    }

    public PUObservable<Integer> currentSampleVolumeIndex()
    {
        if (mCurrentSampleVolumeIndex == null)
        {
            mCurrentSampleVolumeIndex = new PUObservable<>();
            mCurrentSampleVolumeIndex.setValue(0);
        }
        return mCurrentSampleVolumeIndex;
    }

    public PUObservable<List<Float>> currentSupportedDVelocities()
    {
        if (mSuppotedDVelocities == null)
        {
            mSuppotedDVelocities = new PUObservable<>();
            List<Float> linearRoiList = new ArrayList<>();
            mSuppotedDVelocities.setValue(linearRoiList);
        }
        return mSuppotedDVelocities;
    }

    public PUObservable<Integer> currentDVelocityIndex()
    {
        if (mCurrentDVelocityIndex == null)
        {
            mCurrentDVelocityIndex = new PUObservable<>();
            mCurrentDVelocityIndex.setValue(0);
        }
        return mCurrentDVelocityIndex;
    }

    public PUObservable<List<Integer>> currentSupportedMVelocities()
    {
        if (mSupportedMVelocities == null)
        {
            mSupportedMVelocities = new PUObservable<>();
            List<Integer> linearRoiList = new ArrayList<>();
            mSupportedMVelocities.setValue(linearRoiList);
        }
        return mSupportedMVelocities;
    }

    /**
     * Seeded with 1.0, not 0 like the other numeric values.
     */
    public PUObservable<Double> currentMPixelSizeSec()
    {
        if (mPixelSizeSec == null)
        {
            mPixelSizeSec = new PUObservable<>();
            mPixelSizeSec.setValue(1.0);
        }
        return mPixelSizeSec;
    }

    public PUObservable<Integer> currentMVelocityIndex()
    {
        if (mCurrentMVelocityIndex == null)
        {
            mCurrentMVelocityIndex = new PUObservable<>();
            mCurrentMVelocityIndex.setValue(0);
        }
        return mCurrentMVelocityIndex;
    }

    /**
     * Seeded with 128, not 0 like the other scan line values.
     */
    public PUObservable<Integer> currentMScanLine()
    {
        if (mCurrentMScanLine == null)
        {
            mCurrentMScanLine = new PUObservable<>();
            mCurrentMScanLine.setValue(128);
        }
        return mCurrentMScanLine;
    }
	
    /**
     * Seeded once from getIsBLeftRighFlipMode() on first access. Later changes behind that getter
     * do not reach the observable unless setValue is called on it. The flip, invert, PD, density,
     * compound, SRA, trapezoid and inspection accessors below follow the same pattern.
     */
    public PUObservable<Boolean> currentIsBLeftRightFlipMode()
    {
        if (mCurrentIsBLeftRightFlipMode == null)
        {
            mCurrentIsBLeftRightFlipMode = new PUObservable<>();
            mCurrentIsBLeftRightFlipMode.setValue(getIsBLeftRighFlipMode());
        }
        return mCurrentIsBLeftRightFlipMode;
    }
    public PUObservable<Boolean> currentIsBUpDownInvertMode()
    {
        if (mCurrentIsBUpDownInvertMode == null)
        {
            mCurrentIsBUpDownInvertMode = new PUObservable<>();
            mCurrentIsBUpDownInvertMode.setValue(getIsBUpDownInvertMode());
        }
        return mCurrentIsBUpDownInvertMode;
    }

    public PUObservable<Boolean> currentIsPWUpDownFlipMode()
    {
        if (mCurrentISPWUpDownFlipMode == null)
        {
            mCurrentISPWUpDownFlipMode = new PUObservable<>();
            mCurrentISPWUpDownFlipMode.setValue(getIsPWUpDownFlipMode());
        }
        return mCurrentISPWUpDownFlipMode;
    }

    public PUObservable<Boolean> currentIsColorInvertState()
    {
        if (mCurrentIsColorInvertState == null)
        {
            mCurrentIsColorInvertState = new PUObservable<>();
            mCurrentIsColorInvertState.setValue(getIsColorInvertState(0));
        }
        return mCurrentIsColorInvertState;
    }

    public PUObservable<Boolean> currentIsPDMode()
    {
        if (mCurrentIsPDMode == null)
        {
            mCurrentIsPDMode = new PUObservable<>();
            mCurrentIsPDMode.setValue(getPDMode(0));
        }
        return mCurrentIsPDMode;
    }

    public PUObservable<Boolean> currentIsDPDMode()
    {
        if (mCurrentIsDPDMode == null)
        {
            mCurrentIsDPDMode = new PUObservable<>();
            mCurrentIsDPDMode.setValue(getDPDMode(0));
        }
        return mCurrentIsDPDMode;
    }

    public PUObservable<Integer> currentFrameAverage()
    {
        if (mCurrentFrameAverage == null)
        {
            mCurrentFrameAverage = new PUObservable<>();
            mCurrentFrameAverage.setValue(getFrameAverage());
        }
        return mCurrentFrameAverage;
    }

    public PUObservable<Boolean> currentLineDensity()
    {
        if (mCurrentLineDensity == null)
        {
            mCurrentLineDensity = new PUObservable<>();
            mCurrentLineDensity.setValue(getLineDensity());
        }
        return mCurrentLineDensity;
    }

    public PUObservable<Boolean> currentColorLineDensity()
    {
        if (mCurrentColorLineDensity == null)
        {
            mCurrentColorLineDensity = new PUObservable<>();
            mCurrentColorLineDensity.setValue(getColorLineDensity());
        }
        return mCurrentColorLineDensity;
    }

    public PUObservable<Boolean> currentCompound()
    {
        if (mCurrentCompound == null)
        {
            mCurrentCompound = new PUObservable<>();
            mCurrentCompound.setValue(getCompound());
        }
        return mCurrentCompound;
    }

    public PUObservable<Boolean> currentSRA()
    {
        if (mCurrentSRA == null)
        {
            mCurrentSRA = new PUObservable<>();
            mCurrentSRA.setValue(getSRA());
        }
        return mCurrentSRA;
    }

    public PUObservable<Boolean> currentTrapezoidMode()
    {
        if (mCurrentTrapezoidMode == null)
        {
            mCurrentTrapezoidMode = new PUObservable<>();
            mCurrentTrapezoidMode.setValue(getTrapezoidMode());
        }
        return mCurrentTrapezoidMode;
    }

    public PUObservable<Boolean> currentInspectionMode()
    {
        if (mCurrentInspectionMode == null)
        {
            mCurrentInspectionMode = new PUObservable<>();
            mCurrentInspectionMode.setValue(getInspectionMode());
        }
        return mCurrentInspectionMode;
    }

    /**
     * Seeded with false directly instead of from a getter, unlike the other image mode flags.
     */
    public PUObservable<Boolean> currentIsGrayCurveChromaMode()
    {
        if (mCurrentIsGrayCurveChromaMode == null)
        {
            mCurrentIsGrayCurveChromaMode = new PUObservable<>();
            mCurrentIsGrayCurveChromaMode.setValue(false);
        }
        return mCurrentIsGrayCurveChromaMode;
    }

    public PUObservable<Integer> currentColorMapIndexB() {
        if (mColorMapIndexB == null) {
            mColorMapIndexB = new PUObservable<>();
            mColorMapIndexB.setValue(0);
        }
        return mColorMapIndexB;
    }

    public PUObservable<Integer> currentColorMapIndexD() {
        if (mColorMapIndexD == null) {
            mColorMapIndexD = new PUObservable<>();
            mColorMapIndexD.setValue(0);
        }
        return mColorMapIndexD;
    }

    public PUObservable<Integer> currentColorMapIndexM() {
        if (mColorMapIndexM == null) {
            mColorMapIndexM = new PUObservable<>();
            mColorMapIndexM.setValue(0);
        }
        return mColorMapIndexM;
    }

    public PUObservable<Integer> currentColorMapIndexCWD() {
        if (mColorMapIndexCWD == null) {
            mColorMapIndexCWD = new PUObservable<>();
            mColorMapIndexCWD.setValue(0);
        }
        return mColorMapIndexCWD;
    }

    public PUObservable<Integer> currentColorMapIndexSNeedle() {
        if (mColorMapIndexSNeedle == null) {
            mColorMapIndexSNeedle = new PUObservable<>();
            mColorMapIndexSNeedle.setValue(0);
        }
        return mColorMapIndexSNeedle;
    }

    public PUObservable<Integer> currentGrayCurveIndexB() {
        if (mGrayCurveIndexB == null) {
            mGrayCurveIndexB = new PUObservable<>();
            mGrayCurveIndexB.setValue(0);
        }
        return mGrayCurveIndexB;
    }

    public PUObservable<Integer> currentGrayCurveIndexBTHI() {
        if (mGrayCurveIndexBTHI == null) {
            mGrayCurveIndexBTHI = new PUObservable<>();
            mGrayCurveIndexBTHI.setValue(0);
        }
        return mGrayCurveIndexBTHI;
    }

    public PUObservable<Integer> currentGrayCurveIndexD() {
        if (mGrayCurveIndexD == null) {
            mGrayCurveIndexD = new PUObservable<>();
            mGrayCurveIndexD.setValue(0);
        }
        return mGrayCurveIndexD;
    }

    public PUObservable<Integer> currentGrayCurveIndexM() {
        if (mGrayCurveIndexM == null) {
            mGrayCurveIndexM = new PUObservable<>();
            mGrayCurveIndexM.setValue(0);
        }
        return mGrayCurveIndexM;
    }

    public PUObservable<Integer> currentGrayCurveIndexCWD() {
        if (mGrayCurveIndexCWD == null) {
            mGrayCurveIndexCWD = new PUObservable<>();
            mGrayCurveIndexCWD.setValue(0);
        }
        return mGrayCurveIndexCWD;
    }

    /**
     * Unlike the other observables, no starting value is set here. Observers must cope with having
     * no data until the first value arrives from the hardware side.
     */
    public PUObservable<ImageDataCallbackInfo> currentBlinesXMXData()
    {
        if (mBLinesXMXData == null)
        {
            mBLinesXMXData = new PUObservable<>();
        }
        return mBLinesXMXData;
    }

    /**
     * Same as the B-lines data: created without a seed value.
     */
    public PUObservable<AutoDopplerCallbackInfo> currentAutoDopplerData()
    {
        if (mAutoDopplerData == null)
        {
            mAutoDopplerData = new PUObservable<>();
        }
        return mAutoDopplerData;
    }
}
