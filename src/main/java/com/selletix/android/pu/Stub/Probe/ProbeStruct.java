/*
 * Keeps one probe's parameters in a single property-list dictionary, stored under fixed string
 * keys, and offers accessors that read or write one key each. Raw getters hand back the stored
 * object as it is. Typed readers check that the key is present, cast the value to NSNumber or
 * convert it to a String, and fall back to a per-key default, usually with an error log. Setters
 * put values straight into the same dictionary, so a value must be written before its typed reader
 * can return anything but the default. The dictionary can be shared with the caller, either
 * through the dictionary constructor or through toDic.
 */
package com.selletix.android.pu.Stub.Probe;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import java.util.Locale;

/**
 * 探头参数类，以 NSDictionary 保存探头的各项参数
 */
public class ProbeStruct {
    /**
     * Log tag used by printErr and by a few readers; most other readers log under their own method
     * or key name instead.
     */
    private static final String TAG = "ProbeStruct";

    /**
     * The single backing store for every accessor; each constructor assigns it before any accessor
     * can run.
     */
    private NSDictionary m_ProbeStruct = null;

    /**
     * Empty Constructor
     */
    public ProbeStruct() {
        // Starts with no keys, so every typed reader returns its default until the setters fill
        // the dictionary.
        this.m_ProbeStruct = new NSDictionary();
    }

    /**
     * Copy Constructor
     */
    public ProbeStruct(ProbeStruct copy) {
        // A fresh dictionary is needed so that putting or replacing keys on the copy leaves the
        // source untouched.
        this.m_ProbeStruct = new NSDictionary();
        // putAll copies entry references, so value objects stay shared between the two instances;
        // only the key-to-value mapping is independent.
        this.m_ProbeStruct.putAll(copy.m_ProbeStruct);
    }

    /**
     * Constructor
     */
    public ProbeStruct(NSDictionary dic) {
        // Wraps the given dictionary without copying it, so setters here and writes by whoever
        // holds dic see each other's changes.
        this.m_ProbeStruct = dic;
    }

    /**
     * Returns the stored "Id" object uncast; probeId is the int view of the same key.
     */
    public Object getProbeId() {
        return this.m_ProbeStruct.objectForKey("Id");
    }

    /**
     * There is no containsKey guard, unlike extendLink, so the "UUID" key must already be present
     * before this is called.
     */
    public String probeUUID() { return m_ProbeStruct.objectForKey("UUID").toString(); }
    public void setProbeUUID(Object value) {
        this.m_ProbeStruct.put("UUID", value);
    }

    /*
     * 新探头扩展连接标识
     */
    public String extendLink(){
        // The presence check keeps toString from running on a missing entry. When the key is
        // absent the result is an empty string and nothing is logged.
        if(this.m_ProbeStruct.containsKey("ExtendLink")){
            return this.m_ProbeStruct.objectForKey("ExtendLink").toString();
        }
        return "";
    }
    public void setExtendLink(Object value){
        this.m_ProbeStruct.put("ExtendLink", value);
    }

    public int probeId() {
        int id = 0;
        if (this.m_ProbeStruct.containsKey("Id")) {
            // The cast assumes the value was stored as an NSNumber; any other plist type throws
            // ClassCastException. When the key is absent the method logs and returns 0.
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("Id");
            id = nsNumber.intValue();
        } else {
            LogUtils.e("probeId","ProbeStruct don't contain Id parameter");
        }
        return id;
    }
    public void setProbeId(Object value) {
        this.m_ProbeStruct.put("Id", value);
    }

    /* Code */
    public Object getCode() {
        return this.m_ProbeStruct.objectForKey("Code");
    }
    public int code() {
        // -1 is returned silently when "Code" is absent, so a missing code is distinguishable from
        // a stored 0.
        int code = -1;
        if (this.m_ProbeStruct.containsKey("Code")) {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("Code");
            code = nsNumber.intValue();
        }
        return code;
    }
    public void setCode(Object value) {
        this.m_ProbeStruct.put("Code", value);
    }
    /* Name */
    public Object getName() {
        return this.m_ProbeStruct.objectForKey("Name");
    }
    public void setName(Object value) {
        this.m_ProbeStruct.put("Name", value);
    }
    public String name() {
        // When the key is absent this logs under TAG and returns an empty string, so callers
        // always get a non-null String.
        if (this.m_ProbeStruct.containsKey("Name")) {
            return this.m_ProbeStruct.objectForKey("Name").toString();
        } else {
            LogUtils.e(TAG, "name is empty!");
            return "";
        }
    }

    /* ShowName */
    public String showName() {
        // Same default-and-log pattern as name, except the log tag is "showName".
        String showNameStr = "";
        if (this.m_ProbeStruct.containsKey("ShowName")) {
            showNameStr = this.m_ProbeStruct.objectForKey("ShowName").toString();
        } else {
            LogUtils.e("showName","!m_ProbeStruct.containsKey(ShowNameStr)");
        }
        return showNameStr;
    }

    public void setShowName( Object value) {
        this.m_ProbeStruct.put("ShowName", value);
    }
    /* CFM_Freq */
    public String CFM_Freq() {
        // Returns the text form of whatever is stored, so a numeric frequency comes back as its
        // digits; an empty string means the key is absent.
        String cFM_Freq = "";
        if (this.m_ProbeStruct.containsKey("CFM_Freq")) {
            cFM_Freq = this.m_ProbeStruct.objectForKey("CFM_Freq").toString();
        } else {
            LogUtils.e("CFM_Freq","!m_ProbeStruct.containsKey(CFM_Freq)");
        }
        return cFM_Freq;
    }
    public void setCFM_Freq (Object value) {
        this.m_ProbeStruct.put("CFM_Freq", value);
    }
    /* PW_Freq */
    public String PW_Freq() {
        // Same pattern as CFM_Freq but for the "PW_Freq" key.
        String pW_Freq = "";
        if (this.m_ProbeStruct.containsKey("PW_Freq")) {
            pW_Freq = this.m_ProbeStruct.objectForKey("PW_Freq").toString();
        } else {
            LogUtils.e("PW_Freq","!m_ProbeStruct.containsKey(PW_Freq)") ;
        }
        return pW_Freq;
    }
    public void setPW_Freq (Object value) {
        this.m_ProbeStruct.put("PW_Freq", value);
    }
    /* Freqs */
    public Object getFreqs() {
        // Returned as stored; callers must cast it to the plist type they expect.
        return this.m_ProbeStruct.objectForKey("Freqs");
    }
    public void setFreqs(Object value) {
        this.m_ProbeStruct.put("Freqs", value);
    }
    /* FreqsOnThi */
    public Object getFreqsOnThi() {
        return this.m_ProbeStruct.objectForKey("FreqsOnThi");
    }
    public void setFreqsOnThi(Object value) {
        this.m_ProbeStruct.put("FreqsOnThi", value);
    }
    /* FreqsIndex */
    public Object getFreqsIndex() {
        return this.m_ProbeStruct.objectForKey("FreqsIndex");
    }
    public void setFreqsIndex(Object value) {
        this.m_ProbeStruct.put("FreqsIndex", value);
    }
    /* DynData */
    public Object getDynData() {
        // The key is lower-case "dynData", unlike the other keys, and the setter below must use
        // exactly the same spelling.
        return this.m_ProbeStruct.objectForKey("dynData");
    }
    public void setDynData(Object value) {
        this.m_ProbeStruct.put("dynData", value);
    }
    /* HwCode */
    public Object getHwCode() {
        return this.m_ProbeStruct.objectForKey("HwCode");
    }
    public int hwCode(){
        if (this.m_ProbeStruct.containsKey("HwCode")) {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("HwCode");
            // This handles a key that is present but mapped to null. Both that case and an absent
            // key return 0, each with its own log line.
            if(nsNumber != null){
                return nsNumber.intValue();
            }
            LogUtils.e(TAG,"hwCode value is invaild.");
            return 0;
        } else {
            LogUtils.e(TAG, "ProbeStruct don't contain HwCode key.");
        }
        return 0;
    }
    public void  setHwCode(Object value) {
        this.m_ProbeStruct.put("HwCode", value);
    }
    /* WaferStartIndex */
    public int waferStartIndex () {
        // The default start index is 1 and the default stop index is 128, so a dictionary missing
        // both keys describes elements 1 through 128.
        int waferNum = 1;
        if (this.m_ProbeStruct.containsKey("WaferStartIndex")) {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("WaferStartIndex");
            waferNum = nsNumber.intValue();
        } else {
           printErr("it don't contain WaferStartIndex");
        }
        return waferNum;
    }
    public void setWaferStartIndex(Object value) {
        this.m_ProbeStruct.put("WaferStartIndex", value);
    }
    /* WaferStopIndex */
    public int waferStopIndex () {
        // Default used when "WaferStopIndex" is absent; it is logged through printErr.
        int waferStopNum = 128;
        if (this.m_ProbeStruct.containsKey("WaferStopIndex")) {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("WaferStopIndex");
            waferStopNum = nsNumber.intValue();
        } else {
            printErr("it don't contain WaferStopIndex");
        }
        return waferStopNum;
    }
    public void setWaferStopIndex(Object value) {
        this.m_ProbeStruct.put("WaferStopIndex", value);
    }
    /* WaferNum */
    public Object getWaferNum() {
        return this.m_ProbeStruct.objectForKey("WaferNum");
    }
    public int waferNum () {
        // Default count of 128 when "WaferNum" is absent, matching the default stop index.
        int waferNum = 128;
        if (this.m_ProbeStruct.containsKey("WaferNum")) {
            NSNumber nsNumber = (NSNumber) this.m_ProbeStruct.objectForKey("WaferNum");
            waferNum = nsNumber.intValue();
        } else {
            printErr("it don't contain WaferNum");
        }
        return waferNum;
    }
    public void setWaferNum(Object value) {
        this.m_ProbeStruct.put("WaferNum", value);
    }
    /* WaferLength */
    public Object getWaferLength() {
        return this.m_ProbeStruct.objectForKey("WaferLength");
    }

    public double getWaferMaxAngle() {
        // "WaferRadius" must be present, because floatValue is called on it unconditionally.
        // "WaferLength" is only dereferenced in the non-zero-radius branch.
        NSNumber nsNumber = (NSNumber) getWaferRadius();
        NSNumber lengNum = (NSNumber) getWaferLength();
        double maxAngle = nsNumber.floatValue();
        double div = 0;
        // A radius below 0.0001, including zero or negative, switches to a fixed angle:
        // toRadians(91.8) ≈ 1.6022 divided by 2 gives ≈ 0.8011.
        if(maxAngle < 0.0001){
            div = Math.toRadians(91.8);
            maxAngle = (double)2;
        }else {
            // The half-span uses a fixed 128 elements, not waferNum. For example, length 0.3 and
            // radius 40 give 0.3*128/2 = 19.2, and 19.2/40 = 0.48.
            div = (lengNum.floatValue() * 128) / (double)2;
        }
        return div / maxAngle;
    }

    /**
     * Reads the same "WaferLength" key as waferLength with the same 0 default; only the log tag
     * differs.
     */
    public float waterLength() {
        float waterLength = 0;
        if (this.m_ProbeStruct.containsKey("WaferLength")) {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("WaferLength");
            waterLength = nsNumber.floatValue();
        } else {
            LogUtils.e("waterLength", "!m_ProbeStruct.containsKey(WaferLengthStr)");
        }
        return waterLength;
    }

    /**
     * Also serves as the fallback for getPitch when "Pitch" is missing.
     */
    public float waferLength() {
        float waterLength = 0;
        if (this.m_ProbeStruct.containsKey("WaferLength")) {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("WaferLength");
            waterLength = nsNumber.floatValue();
        } else {
            LogUtils.e("waferLength", "!m_ProbeStruct.containsKey(WaferLengthStr)");
        }
        return waterLength;
    }
    public void setWaferLength(Object value) {
        this.m_ProbeStruct.put("WaferLength", value);
    }

    /* WaferRadius */
    public Object getWaferRadius() {
        return this.m_ProbeStruct.objectForKey("WaferRadius");
    }
    public float waferRadius() {
        // Defaults to 0 when the key is absent. Note that getWaferMaxAngle reads the raw object
        // instead and does not use this default.
        float waterRadius = 0;
        if (this.m_ProbeStruct.containsKey("WaferRadius")) {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("WaferRadius");
            waterRadius = nsNumber.floatValue();
        } else {
            LogUtils.e("WaferRadiusStr", "!m_ProbeStruct.containsKey(WaferRadiusStr)");
        }
        return waterRadius;
    }
    public void setWaferRadius(Object value) {
        this.m_ProbeStruct.put("WaferRadius", value);
    }

    /* MaxDepthCM */
    public Object getMaxDepthCM() {
        return this.m_ProbeStruct.objectForKey("MaxDepthCM");
    }

    public int getMaxDepthCMInt() {
        // There is no presence check, so "MaxDepthCM" must hold an NSNumber before this is called.
        NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("MaxDepthCM");
        return nsNumber.intValue();
    }
    public void setMaxDepthCM(Object value) {
        this.m_ProbeStruct.put("MaxDepthCM", value);
    }
    /* MinDepthCM */
    public Object getMinDepthCM() {
        return this.m_ProbeStruct.objectForKey("MinDepthCM");
    }
    public void setMinDepthCM(Object value) {
        this.m_ProbeStruct.put("MinDepthCM", value);
    }
    /* MaxCQYZ */
    public Object getMaxCQYZ() {
        return this.m_ProbeStruct.objectForKey("MaxCQYZ");
    }
    public int maxCQYZ () {
        // Returns 0 when absent, after logging under TAG.
        if (this.m_ProbeStruct.containsKey("MaxCQYZ")) {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("MaxCQYZ");
            return nsNumber.intValue();
        } else {
            LogUtils.e(TAG, "This isn't no MaxCQYZ key!!!");
        }
        return 0;
    }
    public void setMaxCQYZ(Object value) {
        this.m_ProbeStruct.put("MaxCQYZ", value);
    }
    /* MinCQYZ */
    public Object getMinCQYZ() {
        return this.m_ProbeStruct.objectForKey("MinCQYZ");
    }
    public void setMinCQYZ(Object value) {
        this.m_ProbeStruct.put("MinCQYZ", value);
    }
    /* AppType */
    public Object getAppType() {
        return this.m_ProbeStruct.objectForKey("AppType");
    }
    public void setAppType(Object value) {
        this.m_ProbeStruct.put("AppType", value);
    }
    /* IsDeep */
    public Object getIsDeep() {
        return this.m_ProbeStruct.objectForKey("IsDeep");
    }
    public boolean isDeep() {
        if (this.m_ProbeStruct.containsKey("IsDeep")) {
            // boolValue maps the stored number to a boolean; an absent key yields false with a log
            // line.
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("IsDeep");
            return nsNumber.boolValue();
        } else {
            LogUtils.e("isDeep", "!m_ProbeStruct.containsKey(IsDeepStr)");
            return false;
        }
    }
    public void setIsDeep(Object value) {
        this.m_ProbeStruct.put("IsDeep", value);
    }
    /* IsLinear */
    public Object getIsLinear() {
        return this.m_ProbeStruct.objectForKey("IsLinear");
    }
    public boolean isLinear() {
        boolean isLinear = false;
        // Same as isDeep for "IsLinear", but logged under TAG.
        if (this.m_ProbeStruct.containsKey("IsLinear")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("IsLinear");
            isLinear = nsnumber.boolValue();
        } else {
            LogUtils.e(TAG, "There isn't IsLinear key!");
        }
        return isLinear;
    }
    public void setIsLinear(Object value) {
        this.m_ProbeStruct.put("IsLinear", value);
    }
    /* probeType */
    public Object getProbeType() {
        return this.m_ProbeStruct.objectForKey("ProbeType");
    }
    public int probeType() {
        // -1 covers both an absent key and a key present with a null value, and neither case logs.
        if(!this.m_ProbeStruct.containsKey("ProbeType")) {
            return -1;
        } else {
            NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.objectForKey("ProbeType");
            if(nsNumber == null) {
                return -1;
            }
            return nsNumber.intValue();
        }
    }
    public void setProbeType(Object value) {
        this.m_ProbeStruct.put("ProbeType", value);
    }

    /* m_ProbeStruct */
    public NSDictionary toDic() {
        // Returns the live backing dictionary, not a copy. Values put through it bypass the
        // setters, and a non-NSNumber value stored this way makes the typed readers' casts fail.
        return this.m_ProbeStruct;
    }
    /* DeepsArray深度查找表 */
    public Object getDeepsArray() {
        // The stored key is "depthArray", not the accessor's name, so the getter and setter must
        // keep the same spelling.
        return this.m_ProbeStruct.objectForKey("depthArray");
    }

    public void setDeepsArray(Object value) {
        this.m_ProbeStruct.put("depthArray", value);
    }

    /* noUseLine */
    public Object getNoUseLine() {
        // Raw view of "NoUseLine"; this key is also written by setNoUseLine(int) and read as an
        // int by noUseLine.
        return this.m_ProbeStruct.objectForKey("NoUseLine");
    }
    public void setNoUseLine(Object value) {
        this.m_ProbeStruct.put("NoUseLine", value);
    }

    /* IsSupportSuperNeedle 是否支持穿刺线 */
    public boolean isSupportSuperNeedle(){
        // Returns false without logging when the key is absent; no setter for this key exists in
        // this class.
        if (this.m_ProbeStruct.containsKey("IsSupportSuperNeedle")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("IsSupportSuperNeedle");
            return nsnumber.boolValue();
        }
        return false;
    }

    /* IsPhasedArray */
    public boolean isPhasedArray() {
        boolean isPhasedArray = false;
        if (this.m_ProbeStruct.containsKey("IsPhasedArray")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("IsPhasedArray");
            isPhasedArray = nsnumber.boolValue();
        } else {
            LogUtils.e("isPhasedArray","!m_ProbeStruct.containsKey(IsPhasedArrayStr)");
        }
        return isPhasedArray;
    }
    public void setIsPhasedArray(boolean isPhasedArray) {
        // The boolean overload of put stores an NSNumber, which is the type isPhasedArray casts
        // to.
        this.m_ProbeStruct.put("IsPhasedArray", isPhasedArray);
    }
    /* IsMEProbe */
    public boolean getIsMEProbe() {
        // An absent key yields false with a log line; setIsMEProbe stores a boolean NSNumber that
        // this reads back.
        if (this.m_ProbeStruct.containsKey("IsMEProbe")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("IsMEProbe");
            return nsnumber.boolValue();
        } else {
            LogUtils.e("getIsMEProbe","!m_ProbeStruct.containsKey(IsMEProbeStr)");
            return false;
        }
    }
    public void setIsMEProbe(boolean isMEProbe) {
        this.m_ProbeStruct.put("IsMEProbe", isMEProbe);
    }

    /* WaferNumDiff */
    public int getWaferNumDiff() {
        if (this.m_ProbeStruct.containsKey("WaferNumDiff")) {
            // The default of 128 when the key is absent matches the default element count used by
            // waferNum.
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("WaferNumDiff");
            return nsnumber.intValue();
        } else {
            LogUtils.e("getWaferNumDiff","!m_ProbeStruct.containsKey(WaferNumDiffStr)");
        }
        return 128;
    }
    public void setWaferNumDiff(int waferNumDiff) {
        this.m_ProbeStruct.put("WaferNumDiff", waferNumDiff);
    }

    public boolean getIsHighFreqPhasedProbe() {
        // Same boolean pattern as the other flags: false plus a log line when the key is absent.
        if (this.m_ProbeStruct.containsKey("IsHighFreqPhasedProbe")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("IsHighFreqPhasedProbe");
            return nsnumber.boolValue();
        }  else {
            LogUtils.e("HighFreqPhasedProbe", "!m_ProbeStruct.containsKey(IsHighFreqPhasedProbeStr)");
            return false;
        }
    }
    public void setIsHighFreqPhasedProbe(boolean IsHighFreqPhasedProbe) {
        this.m_ProbeStruct.put("IsHighFreqPhasedProbe", IsHighFreqPhasedProbe);
    }

    /* BiopsyAngle */
    public int getBiopsyAngle() {
        // -1 is returned when the key is absent, so 0 remains a valid stored angle.
        // getBiopsyAngleOffset follows the same rule.
        if (this.m_ProbeStruct.containsKey("BiopsyAngle")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("BiopsyAngle");
            return nsnumber.intValue();
        } else {
            LogUtils.e("getBiopsyAngle","!m_ProbeStruct.containsKey(BiopsyAngleStr)");
            return -1;
        }
    }
    public void setBiopsyAngle(int angle) {
        this.m_ProbeStruct.put("BiopsyAngle", angle);
    }
    /* BiopsyXPosMM */
    public float getBiopsyXPosMM() {
        // Missing positions default to 0.0f, the same default used by the Y position and both
        // offsets.
        if (this.m_ProbeStruct.containsKey("BiopsyXPosMM")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("BiopsyXPosMM");
            return nsnumber.floatValue();
        } else {
            LogUtils.e("getBiopsyXPosMM", "!m_ProbeStruct.containsKey(BiopsyXPosMMStr)");
            return (float) 0;
        }
    }
    public void setBiopsyXPosMM(float BiopsyXPosMM) {
        this.m_ProbeStruct.put("BiopsyXPosMM", BiopsyXPosMM);
    }
    /* BiopsyYPosMM */
    public float getBiopsyYPosMM() {
        if (this.m_ProbeStruct.containsKey("BiopsyYPosMM")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("BiopsyYPosMM");
            return nsnumber.floatValue();
        } else {
            LogUtils.e("getBiopsyYPosMM", "!m_ProbeStruct.containsKey(BiopsyYPosMMStr)");
            return (float) 0;
        }
    }
    public void setBiopsyYPosMM(float BiopsyYPosMM) {
        this.m_ProbeStruct.put("BiopsyYPosMM", BiopsyYPosMM);
    }

    /* BiopsyAngleOffset */
    public int getBiopsyAngleOffset() {
        // -1 marks a missing offset, mirroring getBiopsyAngle.
        if (this.m_ProbeStruct.containsKey("BiopsyAngleOffset")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("BiopsyAngleOffset");
            return nsnumber.intValue();
        } else {
            LogUtils.e("getBiopsyAngleOffset", "!m_ProbeStruct.containsKey(BiopsyAngleOffsetStr)");
            return -1;
        }
    }
    public void setBiopsyAngleOffset(int BiopsyAngleOffset) {
        this.m_ProbeStruct.put("BiopsyAngleOffset", BiopsyAngleOffset);
    }
    /* BiopsyXPosMMOffset */
    public float getBiopsyXPosMMOffset() {
        // Returns 0.0f and logs when "BiopsyXPosMMOffset" is absent.
        if (this.m_ProbeStruct.containsKey("BiopsyXPosMMOffset")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("BiopsyXPosMMOffset");
            return nsnumber.floatValue();
        } else {
            LogUtils.e("getBiopsyXPosMMOffset", "!m_ProbeStruct.containsKey(BiopsyXPosMMOffsetStr)");
            return (float) 0;
        }
    }
    public void setBiopsyXPosMMOffset(float BiopsyXPosMMOffset) {
        this.m_ProbeStruct.put("BiopsyXPosMMOffset", BiopsyXPosMMOffset);
    }
    /* BiopsyYPosMMOffset */
    public float getBiopsyYPosMMOffset() {
        // Returns 0.0f and logs when "BiopsyYPosMMOffset" is absent.
        if (this.m_ProbeStruct.containsKey("BiopsyYPosMMOffset")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("BiopsyYPosMMOffset");
            return nsnumber.floatValue();
        } else {
            LogUtils.e("getBiopsyYPosMMOffset", "!m_ProbeStruct.containsKey(BiopsyYPosMMOffsetStr)");
            return (float) 0;
        }
    }
    public void setBiopsyYPosMMOffset(float BiopsyYPosMMOffset) {
        this.m_ProbeStruct.put("BiopsyYPosMMOffset", BiopsyYPosMMOffset);
    }

    /* Clamp */
    public boolean getClamp() {
        // This is the only boolean reader here that defaults to true when its key is absent.
        if (this.m_ProbeStruct.containsKey("Clamp")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("Clamp");
            return nsnumber.boolValue();
        } else {
            LogUtils.e("getClamp","!m_ProbeStruct.containsKey(ClampStr)");
            return true;
        }
    }
    public void setClamp(boolean clamp) {
        this.m_ProbeStruct.put("Clamp", clamp);
    }
    /* IsSupportECG */
    public boolean getIsSupportECG() {
        // An absent key yields false with a log line.
        if (this.m_ProbeStruct.containsKey("IsSupportECG")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("IsSupportECG");
            return nsnumber.boolValue();
        } else {
            LogUtils.e("getIsSupportECG","!m_ProbeStruct.containsKey(IsSupportECGStr)");
            return false;
        }
    }
    public void setIsSupportECG(boolean isSupportECG) {
        this.m_ProbeStruct.put("IsSupportECG", isSupportECG);
    }

    /* IsNonPhasedProbeCW */
    public boolean getIsNonPhasedProbeCW() {
        // An absent key yields false with a log line.
        if (this.m_ProbeStruct.containsKey("IsNonPhasedProbeCW")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("IsNonPhasedProbeCW");
            return nsnumber.boolValue();
        } else {
            LogUtils.e("getIsNonPhasedProbeCW","!m_ProbeStruct.containsKey(IsNonPhasedProbeCWStr)");
            return false;
        }
    }

    public void setIsNonPhasedProbeCW(boolean isNonPhasedProbeCW) {
        this.m_ProbeStruct.put("IsNonPhasedProbeCW", isNonPhasedProbeCW);
    }

    /* Pitch */
    public float getPitch() {
        // When "Pitch" is absent this falls back to waferLength, which itself falls back to 0. A
        // dictionary missing both keys therefore returns 0 and logs twice.
        if (this.m_ProbeStruct.containsKey("Pitch")) {
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("Pitch");
            return nsnumber.floatValue();
        } else {
            LogUtils.e("getPitch", "!m_ProbeStruct.containsKey(PitchStr)");
            return waferLength();
        }
    }
    public void setPitch(float pitch) {
        this.m_ProbeStruct.put("Pitch", pitch);
    }
    public void setNoUseLine(int noUseLine) {
        // Writes the same "NoUseLine" key as the Object overload, storing the int as an NSNumber.
        this.m_ProbeStruct.put("NoUseLine", noUseLine);
    }
    /* noUseLine */
    public int noUseLine() {
        // Three outcomes: an absent key returns 5, a key mapped to null logs and returns 0, and a
        // stored NSNumber returns its int value (for example, 3 returns 3).
        int noUseLine = 0x5;
        if(!this.m_ProbeStruct.containsKey("NoUseLine")) {
            return noUseLine;
        }

        // Uses the map's get rather than objectForKey; it reads the same backing entry.
        NSNumber nsNumber = (NSNumber)this.m_ProbeStruct.get("NoUseLine");
        if(nsNumber == null) {
            printErr(String.format(Locale.ENGLISH, "value is wrong data type for parameter %s", "NoUseLine"));
            return noUseLine = 0;
        }
        noUseLine = nsNumber.intValue();
        return noUseLine;
    }

    private void printErr(String errString) {
        // Shared logger that always uses TAG. The wafer readers and noUseLine report through it.
        LogUtils.e(TAG, errString);
    }

    /* PhasedArrayMode */
    public boolean getPhasedArrayMode() {
        if (this.m_ProbeStruct.containsKey("PhasedArrayMode")) {
            // The setter accepts any Object, so the value it stores must end up as an NSNumber for
            // this cast to succeed. An absent key yields false.
            NSNumber nsnumber = (NSNumber)this.m_ProbeStruct.objectForKey("PhasedArrayMode");
            return nsnumber.boolValue();
        } else {
            LogUtils.e("PhasedArrayMode", "!m_ProbeStruct.containsKey(PhasedArrayModeStr)");
            return false;
        }
    }
    public void setPhasedArrayMode(Object value) {
        this.m_ProbeStruct.put("PhasedArrayMode", value);
    }
}
