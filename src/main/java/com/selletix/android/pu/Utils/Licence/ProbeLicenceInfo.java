/*
 * Per-probe licence record stored in LicenceDecode's probeValidTime map, with numeric values kept
 * as decimal strings. The constructor sets those strings to "0" so that LicenceDecode's
 * Long.parseLong calls succeed on a fresh record, and version and name start as a single space.
 * LicenceDecode updates the fields directly rather than through the accessors.
 */
package com.selletix.android.pu.Utils.Licence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProbeLicenceInfo {
    /**
     * tenancy is read as minutes and may be "-1" from decodeKey. regeditTime, currentTime and
     * lostTime are combined as minute counts in calProbeUsedTime.
     */
    public String licenceVersion,name,timeStamp,tenancy,regeditTime,currentTime,lostTime,timeOut;
    public String  ID;
    public Map<Integer, LicenceFunction> optionLicenceFunction;
    public String functionRender;
    /**
     * Package-private, with no accessor in this class.
     */
    ArrayList<String> otherMsg;

    public ProbeLicenceInfo() {
        licenceVersion = " ";
        name = " ";
        timeStamp = "0";
        tenancy = "0";
        regeditTime = "0";
        currentTime = "0";
        lostTime = "0";
        timeOut = "0";
        ID = "0";
        optionLicenceFunction = new HashMap<Integer, LicenceFunction>();
        functionRender="";
        otherMsg=new ArrayList<>();
    }

    public String getLicenceVersion() {
        return licenceVersion;
    }

    public void setLicenceVersion(String licenceVersion) {
        this.licenceVersion = licenceVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTenancy() {
        return tenancy;
    }

    public void setTenancy(String tenancy) {
        this.tenancy = tenancy;
    }

    public String getRegeditTime() {
        return regeditTime;
    }

    public void setRegeditTime(String regeditTime) {
        this.regeditTime = regeditTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getLostTime() {
        return lostTime;
    }

    public void setLostTime(String lostTime) {
        this.lostTime = lostTime;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

}
