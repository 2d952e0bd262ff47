/*
 * Plain mutable holder for a probe's identity, hardware code, category and FPGA details, read and
 * written only through get/set pairs. resetInfo assigns the same defaults as the constructor, so a
 * reset object matches a newly built one.
 */
package com.selletix.android.pu.Utils.Manager.Device;

public class ProbeDeviceInfo {
    private String mProbeId; //探头ID
    private int mHWcode;//硬件版本号
    private int mProbeType;//探头分类，线阵/凸阵/微凸
    private String mFPGAVersion;//FPGA版本号
    private int mFPGAVersionType;//FPGA版本类型，默认0

    public ProbeDeviceInfo() {
        this.mProbeId = "";
        this.mHWcode = 0;
        // The category starts at 1, not 0, both here and in resetInfo.
        this.mProbeType = 1;
        this.mFPGAVersion = "";
        mFPGAVersionType = 0;
    }

    /**
     * Must stay in step with the constructor: both assign the same five default values.
     */
    public void resetInfo() {
        this.mProbeId = "";
        this.mHWcode = 0;
        this.mProbeType = 1;
        this.mFPGAVersion = "";
        mFPGAVersionType = 0;
    }

    public String getmProbeId() {
        return mProbeId;
    }

    /**
     * Stores the value as given; no check is made here, so a null ID would be returned later by
     * the getter.
     */
    public void setmProbeId(String mProbeId) {
        this.mProbeId = mProbeId;
    }

    public int getmHWcode() {
        return mHWcode;
    }

    public void setmHWcode(int mHWcode) {
        this.mHWcode = mHWcode;
    }

    public int getmProbeType() {
        return mProbeType;
    }

    public void setmProbeType(int mProbeType) {
        this.mProbeType = mProbeType;
    }

    public String getmFPGAVersion() {
        return mFPGAVersion;
    }

    public void setmFPGAVersion(String mFPGAVersion) {
        this.mFPGAVersion = mFPGAVersion;
    }

    public void setmFPGAVersionType(int type) {
        this.mFPGAVersionType = type;
    }
    public int getmFPGAVersionType() {
        return this.mFPGAVersionType;
    }
}
