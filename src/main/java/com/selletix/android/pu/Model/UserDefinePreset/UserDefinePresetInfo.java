/*
 * Describes one entry in a probe's preset list: its display and internal names, frequency lists,
 * user-defined and default flags, and the measure, report, body mark and comment type settings.
 * The two ProbePresetInfo constructors build either a built-in entry or a renamed user-defined
 * copy, and set copies another instance field by field. Constructors and set copy the lists into
 * new ArrayLists, while getters and setters hand out and store the lists themselves.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import com.selletix.android.pu.Stub.Probe.ProbePresetInfo;

import java.util.ArrayList;

public class UserDefinePresetInfo {

    private String PresetShowName;
    private String PresetName;
    private ArrayList<String> FreqShowNames;
    private ArrayList<Integer> FreqBIndexs;

    private boolean isUserDefine = false;     // 是否用户自定义的
    private boolean isDefault = false;      // 是否默认

    /**
     * Only the user-defined constructor fills this; PresetReportMap uses it to map a renamed
     * preset back to a report type by its built-in name.
     */
    private String PresetShowNameOri = "";  // 原本的名字

    private int MeasureType = -1;
    /**
     * -1 means not set; PresetReportMap treats any report type of zero or less as unset and
     * derives one from the preset name instead.
     */
    private int ReportType = -1;
    private int BodyMarkType = -1;
    private String CommentType = "";

    public UserDefinePresetInfo() {

    }

    /**
     * Builds a built-in entry whose names come straight from the probe preset; PresetShowNameOri
     * stays "".
     */
    public UserDefinePresetInfo(ProbePresetInfo presetInfo) {
        this.PresetShowName = presetInfo.getPresetShowName();
        this.PresetName = presetInfo.getPresetName();
        // Copying means later edits to this preset's frequency lists leave the ProbePresetInfo's
        // lists unchanged; the ArrayList copy constructor throws NullPointerException if the
        // source list is null.
        this.FreqShowNames = new ArrayList<>(presetInfo.getFreqShowNames());
        this.FreqBIndexs = new ArrayList<>(presetInfo.getFreqIndexList());
        this.isUserDefine = false;
        this.isDefault = false;
        this.MeasureType = presetInfo.getMeasureType();
        this.ReportType = presetInfo.getReportType();
        this.BodyMarkType = presetInfo.getBodyMarkType();
        this.CommentType = presetInfo.getCommentType();
    }

    /**
     * Builds a user-defined entry shown under the new PresetShowName while keeping the source's
     * PresetName, frequency lists and type settings. Example: renaming a built-in "Carotid" stores
     * "Carotid" in PresetShowNameOri, so with no positive report type stored, human mode still
     * resolves it to Vascular.
     */
    public UserDefinePresetInfo(String PresetShowName, ProbePresetInfo presetInfo) {
        this.PresetShowName = PresetShowName;
        this.PresetName = presetInfo.getPresetName();
        this.FreqShowNames = new ArrayList<>(presetInfo.getFreqShowNames());
        this.FreqBIndexs = new ArrayList<>(presetInfo.getFreqIndexList());
        this.isUserDefine = true;
        this.PresetShowNameOri = presetInfo.getPresetShowName();
        this.isDefault = false;
        this.MeasureType = presetInfo.getMeasureType();
        this.ReportType = presetInfo.getReportType();
        this.BodyMarkType = presetInfo.getBodyMarkType();
        this.CommentType = presetInfo.getCommentType();
    }

    /**
     * Turns this instance into a copy of presetInfo, including the flags and original name; the
     * lists are copied, so the two instances never share them.
     */
    public void set(UserDefinePresetInfo presetInfo) {
        this.PresetShowName = presetInfo.PresetShowName;
        this.PresetName = presetInfo.PresetName;
        this.FreqShowNames = new ArrayList<>(presetInfo.FreqShowNames);
        this.FreqBIndexs = new ArrayList<>(presetInfo.FreqBIndexs);
        this.isUserDefine = presetInfo.isUserDefine;
        this.isDefault = presetInfo.isDefault;
        this.PresetShowNameOri = presetInfo.PresetShowNameOri;
        this.MeasureType = presetInfo.getMeasureType();
        this.ReportType = presetInfo.getReportType();
        this.BodyMarkType = presetInfo.getBodyMarkType();
        this.CommentType = presetInfo.getCommentType();
    }

    public String getPresetShowName() {
        return PresetShowName;
    }

    public void setPresetShowName(String presetShowName) {
        PresetShowName = presetShowName;
    }

    public String getPresetName() {
        return PresetName;
    }

    public void setPresetName(String presetName) {
        PresetName = presetName;
    }

    /**
     * Returns the live list, so changes made through it alter this preset.
     */
    public ArrayList<String> getFreqShowNames() {
        return FreqShowNames;
    }

    public void setFreqShowNames(ArrayList<String> freqShowNames) {
        FreqShowNames = freqShowNames;
    }

    public ArrayList<Integer> getFreqBIndexs() {
        return FreqBIndexs;
    }

    public void setFreqBIndexs(ArrayList<Integer> freqBIndexs) {
        FreqBIndexs = freqBIndexs;
    }

    public boolean isUserDefine() {
        return isUserDefine;
    }

    public void setUserDefine(boolean userDefine) {
        isUserDefine = userDefine;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getPresetShowNameOri() {
        return PresetShowNameOri;
    }

    public void setPresetShowNameOri(String presetShowNameOri) {
        PresetShowNameOri = presetShowNameOri;
    }

    public int getMeasureType() {
        return MeasureType;
    }

    public void setMeasureType(int measureType) {
        MeasureType = measureType;
    }

    public int getReportType() {
        return ReportType;
    }

    public void setReportType(int reportType) {
        ReportType = reportType;
    }

    public int getBodyMarkType() {
        return BodyMarkType;
    }

    public void setBodyMarkType(int bodyMarkType) {
        BodyMarkType = bodyMarkType;
    }

    public String getCommentType() {
        return CommentType;
    }

    public void setCommentType(String commentType) {
        CommentType = commentType;
    }
}
