/*
 * Holds one user preset as a flat set of private fields, each exposed through its own getter and
 * setter that only read or overwrite that one field, with no validation, computation or link
 * between fields. Callers build it with the empty constructor, which leaves every field at its
 * declared default, and then set or read values one at a time in any order. Defaults are 0 or
 * false except DynamicRange (7), m_HighDensity (true) and m_Compound (2). The object is mutable
 * and unsynchronized, so every holder of the same reference sees later writes, and use across
 * threads needs outside synchronization for those writes to be visible.
 */
package com.selletix.android.pu.Stub.Parameters.Define;

public class UserPresetValueDef {
    
    /**
     * m_CQYZ is a standalone value, and m_TGC1 to m_TGC8 are eight separate fields rather than an
     * array, so code that handles all of them must call each numbered accessor in turn.
     */
    private int  m_CQYZ = 0;
    private int  m_TGC1 = 0;
    private int  m_TGC2 = 0;
    private int  m_TGC3 = 0;
    private int  m_TGC4 = 0;
    private int  m_TGC5 = 0;
    private int  m_TGC6 = 0;
    private int  m_TGC7 = 0;
    private int  m_TGC8 = 0;
    
    private int  m_BaseLine = 0;
    private int  m_SteeringAngles = 0;
    private int  m_ROISteerAngles = 0;
    /**
     * m_SampleRateDop, m_DSampleRateDop and m_SampleRateDopSNeedle are three independent fields;
     * writing one never changes the others, so a caller must set the one its reader actually
     * queries.
     */
    private int  m_SampleRateDop = 0;
    
    private int  m_BGain = 0;
    private int  m_DGain = 0;
    private int  m_CWDGain = 0;
    private int  m_BFocus = 0;
    /**
     * m_FreqIndex, m_FreqIndexB, m_FreqOfB and m_FreqIndexC are likewise kept apart, and nothing
     * here keeps them consistent with each other.
     */
    private int  m_FreqIndex = 0;
    private int  m_FreqIndexB = 0;
    private int  m_FreqOfB = 0;
    private int  m_ContrastOfB = 0;
    
    private int  m_CGain = 0;
    private int  m_CFocus = 0;
    private int  m_FreqIndexC = 0;
    private int  m_RoiMidLine = 0;
    private int  m_RoiHalfLines = 0;
    
    private int    m_DScanLine = 0;
    private int    m_SampleVolume = 0;
    private int    m_DSampleRateDop = 0;
    private int    m_DopplerTheta = 0;
    private int    m_DVelocity = 0;
    private int    m_MGain = 0;
    private int    m_MScanLine = 0;
    private int    m_MVelocity = 0;
    
    /**
     * These three are doubles measured in millimetres, unlike the int fields around them. Their
     * getters carry the field prefix (getM_RoiMidDepthMM, getM_RoiHalfDepthMM,
     * getM_DopplerStartDepthMM), while their setters drop it, so searches for one name will not
     * find the other.
     */
    private double  m_RoiMidDepthMM = 0;
    private double  m_RoiHalfDepthMM = 0;
    private double  m_DopplerStartDepthMM = 0;
    
    private boolean m_NeedleMode = false;
    private int     m_NeedleAngleIndex = 0;
    /**
     * m_NeedleGain is separate from m_SNeedleGain; the two gains are set and read through
     * different accessor pairs.
     */
    private int     m_NeedleGain = 0;
    private boolean m_PWUpDownFlip = false;
    
    private boolean m_ColorInvertState = false;
    private boolean m_Left = false;
    private boolean m_Up = false;

    private int     m_PixelRatio = 0;
    private int     m_WallFilterDop = 0;

    /**
     * There is one acoustic power value per field, each with its own accessors.
     * m_AcousticPowerSNeedle, declared further down, belongs to the same family but is grouped
     * with the other SNeedle fields.
     */
    private int     m_AcousticPowerColor = 0;
    private int     m_AcousticPowerB = 0;
    private int     m_AcousticPowerDop = 0;
    private int     m_AcousticPowerM = 0;
    private int     m_AcousticPowerBThi = 0;
    private int     m_AcousticPowerMThi = 0;
    /**
     * This is the only field without the m_ prefix, and its default of 7 is one of three non-zero
     * defaults a fresh preset starts with.
     */
    private int     DynamicRange = 7;
    private int     m_FrameAverage = 0;
    
    /**
     * A new preset starts with this flag true while every other boolean starts false, so a caller
     * that never sets it still reads true.
     */
    private boolean m_HighDensity = true;
    private boolean m_ColorLineDensity = false;
    private boolean m_SRA = false;
    /**
     * This starts at 2 rather than 0, so an untouched preset reports 2 from getCompound.
     */
    private int     m_Compound=2;
    
    /**
     * These seven ints are index values kept per mode (B, BTHI, D, M for gray curves and B, D, M
     * for color maps). No bounds are kept here, so any int, including a negative one, is stored
     * and returned as given.
     */
    private int     m_GrayCurveIndexB = 0;
    private int     m_GrayCurveIndexBTHI = 0;
    private int     m_GrayCurveIndexD = 0;
    private int     m_GrayCurveIndexM = 0;
    private int     m_ColorMapIndexB = 0;
    private int     m_ColorMapIndexD = 0;
    private int     m_ColorMapIndexM = 0;
    
    private int     m_SampleRateDopSNeedle = 0;
    private int     m_SNeedleGain = 0;
    private int     m_AcousticPowerSNeedle = 0;
    

    /**
     * This does nothing beyond field initialization, so each new instance starts from the declared
     * defaults and must be filled by setters.
     */
    public UserPresetValueDef() {
    }
    

    public int getCQYZ() {
        return m_CQYZ;
    }
    
    /**
     * The setters store the argument as given with no range check; any limits on a value must be
     * enforced by the caller or by whatever consumes it.
     */
    public void setCQYZ(int cqyz) {
        m_CQYZ = cqyz;
    }
    
    public int getTGC1() {
        return m_TGC1;
    }
    
    public void setTGC1(int tgc1) {
        m_TGC1 = tgc1;
    }
    
    public int getTGC2() {
        return m_TGC2;
    }
    
    public void setTGC2(int tgc2) {
        m_TGC2 = tgc2;
    }
    
    public int getTGC3() {
        return m_TGC3;
    }
    
    public void setTGC3(int tgc3) {
        m_TGC3 = tgc3;
    }
    
    public int getTGC4() {
        return m_TGC4;
    }
    
    public void setTGC4(int tgc4) {
        m_TGC4 = tgc4;
    }
    
    public int getTGC5() {
        return m_TGC5;
    }
    
    public void setTGC5(int tgc5) {
        m_TGC5 = tgc5;
    }
    
    public int getTGC6() {
        return m_TGC6;
    }
    
    public void setTGC6(int tgc6) {
        m_TGC6 = tgc6;
    }
    
    public int getTGC7() {
        return m_TGC7;
    }
    
    public void setTGC7(int tgc7) {
        m_TGC7 = tgc7;
    }
    
    public int getTGC8() {
        return m_TGC8;
    }
    
    public void setTGC8(int tgc8) {
        m_TGC8 = tgc8;
    }

    /**
     * Paired with setDopplerStartDepthMM below; the getter keeps the m_ prefix in its name.
     */
    public double getM_DopplerStartDepthMM() {
        return m_DopplerStartDepthMM;
    }

    public void setDopplerStartDepthMM(double startDepthMM) {
        m_DopplerStartDepthMM = startDepthMM;
    }


    public int getBaseLine() {
        return m_BaseLine;
    }
    
    public void setBaseLine(int baseline) {
        m_BaseLine = baseline;
    }
    
    public int getSteeringAngles() {
        return m_SteeringAngles;
    }
    
    public void setSteeringAngles(int steeringAngles) {
        m_SteeringAngles = steeringAngles;
    }
    
    public int getROISteerAngles() {
        return m_ROISteerAngles;
    }
    
    public void setROISteerAngles(int roiSteerAngles) {
        m_ROISteerAngles = roiSteerAngles;
    }
    
    public int getSampleRateDop() {
        return m_SampleRateDop;
    }
    
    public void setSampleRateDop(int sampleRateDop) {
        m_SampleRateDop = sampleRateDop;
    }
    
    public int getSampleRateDopSNeedle() {
        return m_SampleRateDopSNeedle;
    }

    public void setSampleRateDopSNeedle(int v) {
        m_SampleRateDopSNeedle = v;
    }

    public int getBGain() {
        return m_BGain;
    }
    
    public void setBGain(int gain) {
        m_BGain = gain;
    }
    
    public int getDGain() {
        return m_DGain;
    }
    
    public void setDGain(int gain) {
        m_DGain = gain;
    }
    
    /**
     * The setter comes before the getter here, unlike most pairs; the behaviour is the same plain
     * store and read.
     */
    public void setCWDGain(int cwdGain){
        m_CWDGain = cwdGain;
    }
    
    public int getCWDGain(){
        return m_CWDGain;
    }
    
    public int getBFocus() {
        return m_BFocus;
    }
    
    public void setBFocus(int focus) {
        m_BFocus = focus;
    }
    
    public int getFreqIndexB() {
        return m_FreqIndexB;
    }
    
    public void setFreqIndexB(int freqIndex) {
        m_FreqIndexB = freqIndex;
    }
    
    public int getFreqIndex() {
        return m_FreqIndex;
    }
    
    public void setFreqIndex(int freqIndex) {
        m_FreqIndex = freqIndex;
    }
    
    public int getFreqOfB() {
        return m_FreqOfB;
    }
    
    public void setFreqOfB(int freq) {
        m_FreqOfB = freq;
    }
    
    public int getContrastOfB() {
        return m_ContrastOfB;
    }
    
    public void setContrastOfB(int contrast) {
        m_ContrastOfB = contrast;
    }
    
    public int getCGain() {
        return m_CGain;
    }
    
    public void setCGain(int gain) {
        m_CGain = gain;
    }

    /**
     * These SNeedle gain accessors are written on single lines but behave like the other pairs.
     */
    public int getSNeedleGain() { return m_SNeedleGain; }

    public void setSNeedleGain(int gain) {  m_SNeedleGain = gain; };
    
    public int getCFocus() {
        return m_CFocus;
    }
    
    public void setCFocus(int foucs) {
        m_CFocus = foucs;
    }
    
    public int getFreqIndexC() {
        return m_FreqIndexC;
    }
    
    public void setFreqIndexC(int freqIndex) {
        m_FreqIndexC = freqIndex;
    }
    
    public int getRoiMidLine() {
        return m_RoiMidLine;
    }
    
    public void setRoiMidLine(int roiMidLine) {
        m_RoiMidLine = roiMidLine;
    }
    
    public int getRoiHalfLines() {
        return m_RoiHalfLines;
    }
    
    public void setRoiHalfLines(int roiHalfLines) {
        m_RoiHalfLines = roiHalfLines;
    }

    /**
     * Pairs with setRoiMidDepthMM; the value is returned in millimetres exactly as last set, or
     * 0.0 if never set.
     */
    public double getM_RoiMidDepthMM() {
        return m_RoiMidDepthMM;
    }

    public void setRoiMidDepthMM(double roiMidDepthMM) {
        m_RoiMidDepthMM = roiMidDepthMM;
    }

    public double getM_RoiHalfDepthMM() {
        return m_RoiHalfDepthMM;
    }

    public void setRoiHalfDepthMM(double roiHalfDepthMM) {
        m_RoiHalfDepthMM = roiHalfDepthMM;
    }

    public int getDScanLine() {
        return m_DScanLine;
    }
    
    public void setDScanLine(int scanLine) {
        m_DScanLine = scanLine;
    }
    
    public int getSampleVolume() {
        return m_SampleVolume;
    }
    
    public void setSampleVolume(int sampleVolume) {
        m_SampleVolume = sampleVolume;
    }
    
    public int getDSampleRateDop() {
        return m_DSampleRateDop;
    }
    
    public void setDSampleRateDop(int sampleRate) {
        m_DSampleRateDop = sampleRate;
    }
    
    public int getDopplerTheta() {
        return m_DopplerTheta;
    }
    
    public void setDopplerTheta(int theta) {
        m_DopplerTheta = theta;
    }
    
    public int getMGain() {
        return m_MGain;
    }
    
    public void setMGain(int gain) {
        m_MGain = gain;
    }
    
    public int getMScanLine() {
        return m_MScanLine;
    }
    
    public void setMScanLine(int scanLine) {
        m_MScanLine = scanLine;
    }
    
    public int getDVelocity() {
        return m_DVelocity;
    }
    
    public void setDVelocity(int velocity) {
        m_DVelocity = velocity;
    }
    
    public int getMVelocity() {
        return m_MVelocity;
    }
    
    public void setMVelocity(int velocity) {
        m_MVelocity = velocity;
    }
    
    /**
     * Boolean values use a get prefix rather than is, so code that looks accessors up by the is
     * convention will not find them.
     */
    public boolean getNeedleMode() {
        return m_NeedleMode;
    }
    
    public void setNeedleMode(boolean mode) {
        m_NeedleMode = mode;
    }
    
    public int getNeedleAngleIndex() {
        return m_NeedleAngleIndex;
    }
    
    public void setNeedleAngleIndex(int angleIndex) {
        m_NeedleAngleIndex = angleIndex;
    }
    
    public int getNeedleGain() {
        return m_NeedleGain;
    }
    
    public void setNeedleGain(int gain) {
        m_NeedleGain = gain;
    }
    
    public boolean getPWUpDownFlip() {
        return m_PWUpDownFlip;
    }
    
    public void setPWUpDownFlip(boolean updownFlip) {
        m_PWUpDownFlip = updownFlip;
    }

    /**
     * getColorInvertState, getLeft and getUp hold three independent flags, each defaulting to
     * false, and no accessor keeps them consistent with one another.
     */
    public boolean getColorInvertState(){
        return m_ColorInvertState;
    }

    public void setColorInvertState(boolean mode){
        m_ColorInvertState = mode;
    }

    public boolean getLeft(){
        return m_Left;
    }

    public void setLeft(boolean mode){
        m_Left = mode;
    }

    public boolean getUp(){
        return m_Up;
    }

    public void setUp(boolean mode){
        m_Up = mode;
    }

    public int getPixelRatio(){
        return m_PixelRatio;
    }

    public void setPixelRatio(int ratio){
        m_PixelRatio = ratio;
    }

    public int getWallFilterDop(){
        return m_WallFilterDop;
    }

    public void setWallFilterDop(int mode){
        m_WallFilterDop = mode;
    }

    public int getAcousticPowerB() {
        return m_AcousticPowerB;
    }

    public int getAcousticPowerColor() {
        return m_AcousticPowerColor;
    }

    public int getAcousticPowerDop() {
        return m_AcousticPowerDop;
    }

    public int getAcousticPowerM() {
        return m_AcousticPowerM;
    }

    public int getAcousticPowerBThi() {
        return m_AcousticPowerBThi;
    }

    public int getAcousticPowerMThi() {
        return m_AcousticPowerMThi;
    }

    public void setAcousticPowerB(int v) {
        m_AcousticPowerB = v;
    }

    public void setAcousticPowerColor(int v) {
        m_AcousticPowerColor = v;
    }

    /**
     * The SNeedle acoustic power accessors sit between the other acoustic power setters, but they
     * read and write their own field only.
     */
    public void setAcousticPowerSNeedle(int v) {
        m_AcousticPowerSNeedle = v;
    }

    public int getAcousticPowerSNeedle() {
        return m_AcousticPowerSNeedle;
    }

    public void setAcousticPowerDop(int v) {
        m_AcousticPowerDop = v;
    }

    public void setAcousticPowerM(int v) {
        m_AcousticPowerM = v;
    }

    public void setAcousticPowerBThi(int v) {
        m_AcousticPowerBThi = v;
    }

    public void setAcousticPowerMThi(int v) {
        m_AcousticPowerMThi = v;
    }

    /**
     * Returns 7 until setDynamicRange is called, because of the field's initializer.
     */
    public int getDynamicRange(){
        return DynamicRange;
    }

    public void setDynamicRange(int v){
        DynamicRange = v;
    }

    public int getFrameAverage(){
        return m_FrameAverage;
    }

    public void setFrameAverage(int v){
        m_FrameAverage = v;
    }

    /**
     * Returns true on a fresh preset, unlike the other boolean getters.
     */
    public boolean getHighDensity(){
        return m_HighDensity;
    }

    public void setHighDensity(boolean v){
        m_HighDensity = v;
    }

    public boolean getColorLineDensity(){
        return m_ColorLineDensity;
    }

    public void setColorLineDensity(boolean v){
        m_ColorLineDensity = v;
    }

    public boolean getSRA(){
        return m_SRA;
    }

    public void setSRA(boolean v){
        m_SRA = v;
    }

    /**
     * Returns 2 on a fresh preset because of the field's initializer.
     */
    public int getCompound(){
        return m_Compound;
    }

    public void setCompound(int v){
        m_Compound = v;
    }

    public int getGrayCurveIndexB(){
        return m_GrayCurveIndexB;
    }

    public void setGrayCurveIndexB(int v){
        m_GrayCurveIndexB = v;
    }

    public int getGrayCurveIndexBTHI(){
        return m_GrayCurveIndexBTHI;
    }

    public void setGrayCurveIndexBTHI(int v){
        m_GrayCurveIndexBTHI = v;
    }

    public int getGrayCurveIndexD(){
        return m_GrayCurveIndexD;
    }

    public void setGrayCurveIndexD(int v){
        m_GrayCurveIndexD = v;
    }

    public int getGrayCurveIndexM(){
        return m_GrayCurveIndexM;
    }

    public void setGrayCurveIndexM(int v){
        m_GrayCurveIndexM = v;
    }


    /**
     * Color map indexes for B, D and M each have an accessor pair, and setting one leaves the
     * other two unchanged.
     */
    public int getColorMapIndexB(){
        return m_ColorMapIndexB;
    }

    public void setColorMapIndexB(int v){
        m_ColorMapIndexB = v;
    }

    public int getColorMapIndexD(){
        return m_ColorMapIndexD;
    }

    public void setColorMapIndexD(int v){
        m_ColorMapIndexD = v;
    }

    public int getColorMapIndexM(){
        return m_ColorMapIndexM;
    }

    /**
     * This last setter, like all the others, overwrites the previous value with no record of it.
     */
    public void setColorMapIndexM(int v){
        m_ColorMapIndexM = v;
    }
}
