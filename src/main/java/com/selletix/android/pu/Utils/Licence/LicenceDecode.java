/*
 * Keeps licence state for probes: a key list parsed from JSON into data, and per-probe records in
 * info.probeValidTime keyed by probe ID. It also keeps an application time and a record time that
 * are saved to the licence info file. parseLicenceKey must run before transform or GetMode,
 * because both read data. parseLicenceInfo loads the two saved times and first creates the file
 * with zeros if it is missing; writeLicenceInfo saves them. setProbeValidTime checks a decoded key
 * against the probe's stored record and updates that record, while getProbeValidTime,
 * getProbeTimeStamp and calProbeUsedTime read the records, with tenancy counted in minutes.
 */
package com.selletix.android.pu.Utils.Licence;

import android.util.ArrayMap;

import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenceDecode {

    /**
     * Null until parseLicenceKey has run.
     */
    public JasonBean data;
    public JasonLicenceInfo info;

    private Gson gson;
    /**
     * 60*60*1000 = 3,600,000, one hour when counted in milliseconds.
     */
    public static long preTime = 60 * 60 * 1000L;


    /**
     * JSON property names; writeLicenceInfo and parseLicenceInfo use the application time and
     * record time names.
     */
    private final String licenceVersion = "version", licenceProbeID = "probeid", licenceName = "name", licenceApplicationTime = "applicationTime",
            licenceRecordTime = "recordTime", licenceTimeStamp = "timeStamp", licenceTenancy = "tenancy",
            licenceRegeditTime = "regeditTime", licenceCurrentTime = "currentTime", licenceLostTime = "lostTime",
            licenceProbeValidTime = "probeValidTime", licenceTimeOut = "timeOut";
    /**
     * 24*60 = 1440, the minutes in a day; calProbeUsedTime takes a stored minute count modulo this
     * value to get the minute within its day.
     */
    private long tempTime=24*60L;
    /**
     * 1000*60 = 60,000, one minute when counted in milliseconds.
     */
    public long preProbeTime=1000*60L;

    /**
     * Gson target for the licence key JSON; mode and jasonkeys are filled from properties of the
     * same names.
     */
    public class JasonBean {
        public String mode;
        public List<JasonKeys> jasonkeys;

        public JasonBean() {
            jasonkeys = new ArrayList<>();
        }
    }

    /**
     * The constructor sets both times to "0", so getRecordTime and getApplicationTime parse
     * without error before any file is read.
     */
    public class JasonLicenceInfo {
        public String applicationTime, recordTime;
        public List<String> probeId;
        public Map<String, ProbeLicenceInfo> probeValidTime;

        public JasonLicenceInfo() {
            applicationTime = "0";
            recordTime = "0";
            probeId = new ArrayList<>();
            probeValidTime = new ArrayMap<>();
        }
    }

    public LicenceDecode() {
        gson = new Gson();
        info = new JasonLicenceInfo();
    }

    /**
     * Replaces data with the parsed JSON; a null or empty string gives null, and malformed JSON
     * makes Gson throw, which leaves data unchanged.
     */
    public void parseLicenceKey(String licenceKey) {
        data = gson.fromJson(licenceKey, JasonBean.class);
    }

    /**
     * Overwrites the file with a JSON object that holds only the application and record times; an
     * IOException is printed and not rethrown.
     */
    public void writeLicenceInfo() {
        try (FileWriter fw = new FileWriter(Resource.getLicenceInfoFile())) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(licenceApplicationTime, info.applicationTime);
            jsonObject.addProperty(licenceRecordTime, info.recordTime);
            fw.write(jsonObject.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setProbeDiffTime(int diffTime) {
    }

    public int getRecordTime() {
        // Throws NumberFormatException if recordTime is not a decimal int.
        return Integer.parseInt(info.recordTime);
    }

    public void setRecordTime(int time) {
        info.recordTime = "" + time;
    }

    public int getApplicationTime() {
        return Integer.parseInt(info.applicationTime);
    }

    public void setApplicationtime(int time) {
        info.applicationTime = "" + time;
    }


    /**
     * Decides whether a decoded key may replace the probe's record; timeStamp and tenancy must be
     * decimal strings, or Long.parseLong throws. It returns TimeStampNoMatch for a timestamp too
     * far ahead, OK when the record is stored, and OldKey when the timestamp is not newer than the
     * stored one.
     */
    public LicenceKeyResultMessage.LicenceKeyResultID setProbeValidTime(String ver, String name, String probeID, String timeStamp, String tenancy) {
        ProbeLicenceInfo licenceInfo = getProbeLicenceInfo(probeID);
        long curTime = getProbeTimeStamp(probeID);
        long newTime = Long.parseLong(timeStamp);
        long newTanceny = Long.parseLong(tenancy, 10);
        LogUtils.d("licenceKey", "curTimeStamp :" + curTime + "  newTimeStamp: " + newTime);
        // Rejects a key stamped more than 7*24*3600 = 604,800 seconds after the current time
        // divided by 1000.
        if (newTime > TimeUtils.getCurrentTimeWithoutZone() / 1000 + 7 * 24 * 3600) {
            return LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_TimeStampNoMatch;
        }
        // When there is no record, or the stored timestamp is 0, the key is stored as given, with
        // the registration time set to now and the lost time reset.
        if (curTime == 0) {
            if (licenceInfo != null) {
                licenceInfo.licenceVersion = ver;
                licenceInfo.name = name;
                licenceInfo.tenancy = tenancy;
                licenceInfo.timeStamp = timeStamp;
                licenceInfo.regeditTime = TimeUtils.getCurrentDateTimeWithoutZone() + "";
                licenceInfo.lostTime = "0";
                info.probeValidTime.put(probeID, licenceInfo);
            } else {
                licenceInfo = new ProbeLicenceInfo();
                licenceInfo.licenceVersion = ver;
                licenceInfo.name = name;
                licenceInfo.tenancy = tenancy;
                licenceInfo.timeStamp = timeStamp;
                licenceInfo.regeditTime = TimeUtils.getCurrentDateTimeWithoutZone() + "";
                licenceInfo.lostTime = "0";
                info.probeValidTime.put(probeID, licenceInfo);
            }
            return LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK;
        }
        // A tenancy of -1 is accepted whatever the timestamp order, and the stored timestamp is
        // kept rather than the new one.
        if (newTanceny == -1) {
            if (licenceInfo != null) {
                licenceInfo.licenceVersion = ver;
                licenceInfo.name = name;
                licenceInfo.tenancy = tenancy;
                licenceInfo.timeStamp = curTime + "";
                licenceInfo.regeditTime = TimeUtils.getCurrentDateTimeWithoutZone() + "";
                licenceInfo.lostTime = "0";
                info.probeValidTime.put(probeID, licenceInfo);
            } else {
                licenceInfo = new ProbeLicenceInfo();
                licenceInfo.licenceVersion = ver;
                licenceInfo.name = name;
                licenceInfo.tenancy = tenancy;
                licenceInfo.timeStamp = curTime + "";
                licenceInfo.regeditTime = TimeUtils.getCurrentDateTimeWithoutZone() + "";
                licenceInfo.lostTime = "0";
                info.probeValidTime.put(probeID, licenceInfo);
            }
            return LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK;
        }

        // Only a strictly newer timestamp reaches this branch; equal or older timestamps give
        // OldKey.
        if (newTime > curTime) {
            if (licenceInfo != null) {
                licenceInfo.licenceVersion = ver;
                licenceInfo.name = name;
                licenceInfo.lostTime = "0";

                // Carries over unused time: the old tenancy minus the time elapsed since
                // regeditTime divided by 60. For example, old 1000, elapsed/60 = 400 and new 43200
                // give 43200 + 600 = 43800; if the old tenancy is -1 or nothing is left, the new
                // tenancy is used alone.
                long oldTanceny = Long.parseLong(licenceInfo.tenancy, 10);
                long diffTanceny = oldTanceny - (TimeUtils.getCurrentDateTimeWithoutZone() - Long.parseLong(licenceInfo.regeditTime, 10)) / 60;
                newTanceny = oldTanceny != -1 && diffTanceny > 0 ? newTanceny + diffTanceny : newTanceny;
                licenceInfo.tenancy = newTanceny + "";

                licenceInfo.timeStamp = timeStamp;
                licenceInfo.regeditTime = TimeUtils.getCurrentDateTimeWithoutZone() + "";
                info.probeValidTime.put(probeID, licenceInfo);
            } else {
                licenceInfo = new ProbeLicenceInfo();
                licenceInfo.licenceVersion = ver;
                licenceInfo.name = name;
                licenceInfo.lostTime = "0";
                licenceInfo.tenancy = newTanceny + "";
                licenceInfo.timeStamp = timeStamp;
                licenceInfo.regeditTime = TimeUtils.getCurrentDateTimeWithoutZone() + "";
                info.probeValidTime.put(probeID, licenceInfo);
            }
            return LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OK;
        } else {
            return LicenceKeyResultMessage.LicenceKeyResultID.LICENCE_KEY_OldKey;
        }
    }

    /**
     * Replaces or adds the record without any checks.
     */
    public void updateProbeTime(String probeID, ProbeLicenceInfo licenceInfo) {
        info.probeValidTime.put(probeID, licenceInfo);
    }

    /**
     * The current time divided down to whole days, multiplied by 1440, gives the minute count at
     * the start of today; for example, day 20000 gives 28,800,000.
     */
    public long calCurrentTime() {
        long totalTime = 24 * 60;
        long currentTime = TimeUtils.getCurrentTimeWithoutZone() / 1000 / 60 / 60 / 24;
        return currentTime * totalTime;
    }

    /**
     * Returns the stored currentTime minus regeditTime, both read as minutes; an unknown probe
     * returns 0.
     */
    public long calProbeUsedTime(String probeID) {
        ProbeLicenceInfo licenceInfo = getProbeLicenceInfo(probeID);
        long usedTime = 0;
        if (licenceInfo != null) {
            long recordTime = Long.parseLong(licenceInfo.currentTime, 10);
            long overflow = recordTime % tempTime;
            long curSettingTimer = TimeUtils.getCurrentTimeWithoutZone() / 1000 / 60;
            // Handles a clock that now reads earlier than the stored currentTime. Example:
            // currentTime 1500, now 1400, regeditTime 1000. Then diff is 100 and overflow is 1500
            // % 1440 = 60; regeditTime moves back to 900 and lostTime grows by 60. The records are
            // saved, and the result is 1400 - 60 - 900 = 440.
            if (curSettingTimer < recordTime) {
                long diff = recordTime - curSettingTimer;
                recordTime = curSettingTimer;
                long regetTime = Long.parseLong(licenceInfo.regeditTime, 10) - diff;
                licenceInfo.currentTime = recordTime + "";
                licenceInfo.regeditTime = regetTime + "";
                long lostTime = Long.parseLong(licenceInfo.lostTime, 10) + overflow;
                licenceInfo.lostTime = lostTime + "";
                info.probeValidTime.put(probeID, licenceInfo);
                writeLicenceInfo();
                usedTime = recordTime - lostTime;
            } else {
                usedTime = recordTime;
            }
            // Both branches subtract the registration time, which in the clock-back branch has
            // already been shifted.
            usedTime -= Long.parseLong(licenceInfo.regeditTime, 10);
        }
        return usedTime;
    }


    //获取探头可使用的时间 单位分钟
    public long getProbeValidTime(String probeID) {
        long validTime = 0;
        // An unknown probe gives 0.
        if (info.probeValidTime.containsKey(probeID)) {
            validTime = Long.parseLong(info.probeValidTime.get(probeID).tenancy, 10);
            LogUtils.d("licenceKey", "getProbeValidTime :" + validTime + " probeId:" + probeID);
        }
        return validTime;
    }

    public List<String> getProbeList() {
        // Builds a new list, so a caller's changes do not touch the map.
        List<String> probeID = new ArrayList<>();
        for (String key : info.probeValidTime.keySet()) {
            probeID.add(key);
        }
        return probeID;
    }

    //获取探头时间戳信息
    public long getProbeTimeStamp(String probeID) {
        long timeStamp = 0;
        // An unknown probe gives 0; a non-numeric stored timestamp throws NumberFormatException.
        if (info.probeValidTime.containsKey(probeID)) {
            timeStamp = Long.parseLong(info.probeValidTime.get(probeID).timeStamp);
        }
        return timeStamp;
    }

    public ProbeLicenceInfo getProbeLicenceInfo(String probeID) {
        if (info.probeValidTime.containsKey(probeID)) {
            return info.probeValidTime.get(probeID);
        }
        return null;
    }

    public void parseLicenceInfo() {
        // Creates the file with zero times when it is absent, so the read below always has a file
        // to open.
        if (!new File(Resource.getLicenceInfoFile()).exists()) {
            info.applicationTime = "0";
            info.recordTime = "0";
            writeLicenceInfo();
        }
        // A single read takes at most 1024 characters, and the whole buffer is turned into the
        // string that is parsed.
        char[] temp = new char[1024];
        FileReader fr = null;
        try {
            fr = new FileReader(Resource.getLicenceInfoFile());
            BufferedReader bf = new BufferedReader(fr);
            bf.read(temp);
            String txt = String.valueOf(temp);
            JSONObject jsonObject = new JSONObject(txt);
            if (jsonObject.has(licenceApplicationTime))
                info.applicationTime = jsonObject.getString(licenceApplicationTime);
            if (jsonObject.has(licenceRecordTime))
                info.recordTime = jsonObject.getString(licenceRecordTime);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            LogUtils.e("parseLicenceInfo", e.getMessage());
        } catch (IOException e) {
            LogUtils.e("parseLicenceInfo", e.getMessage());
        }

    }

    /**
     * 转换KeyDescription并存入Map集合中
     */
    public void transform(List<String> keys, Map<String, KeyDescription> keyDescriptionMap) {
        // Needs data from parseLicenceKey. An empty keys list returns without touching the map.
        // Each matching entry is parsed by Gson as a JSON number, and a later entry with the same
        // key overwrites an earlier one.
        if (keys.isEmpty())
            return;
        for (JasonKeys jk : data.jasonkeys) {
            if (keys.contains(jk.getKey())) {
                KeyDescription kd = new KeyDescription();
                kd.funtionMode = gson.fromJson(jk.getMode(), int.class);
                kd.tenancy = gson.fromJson(jk.getTenancy(), short.class);
                kd.timeStamp = gson.fromJson(jk.getTimeStamp(), long.class);
                keyDescriptionMap.put(jk.getKey(), kd);
            }
        }
    }

    public int GetMode() {
        // Reads data.mode, so parseLicenceKey must have run first.
        LogUtils.d("robert", "GetMode" + data.mode);
        return gson.fromJson(data.mode, int.class);
    }
}
