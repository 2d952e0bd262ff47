/*
 * Holds one imaging preset of a probe: internal and display names, parallel lists of frequency
 * display names and frequency indices, and optional measure, report, body mark and comment
 * settings. It is filled from a JSON object or a UserDefinePresetInfo, either through a
 * constructor or through load(). getShowFreqIndex and getFreqIndex translate between a position
 * shown to the user and the frequency index stored at that position.
 */
package com.selletix.android.pu.Stub.Probe;

import android.util.Log;

import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProbePresetInfo {
    /**
     * JSON keys read by load(JSONObject). The four name and frequency keys are required; the four
     * type keys are optional.
     */
    private static final String PRESET_NAME = "PresetName";
    private static final String PRESET_SHOW_NAME = "PresetShowName";

    private static final String FREQ_SHOW_NAMES = "FreqShowNames";
    private static final String FREQ_INDEXS = "FreqBIndexs";

    private static final String Measure_Type = "MeasureType";
    private static final String Report_Type = "ReportType";
    private static final String BodyMark_Type = "BodyMarkType";
    private static final String Comment_Type = "CommentType";


    private String presetName;
    private String presetShowName;

    private ArrayList<String> freqShowNames;
    /**
     * Position i here holds the frequency index for display position i, so getFreqIndex(i) returns
     * entry i.
     */
    private ArrayList<Integer> freqIndexList;
    private boolean isUserDefine = false;

    private boolean isDefault = false;
    private String presetShowNameOri = "";
    /**
     * The -1 values and the empty string stay in place when load(JSONObject) finds no value for
     * them.
     */
    private int MeasureType = -1;
    private int ReportType = -1;
    private int BodyMarkType = -1;
    private String CommentType = "";

    /**
     * The lists start empty so that either load() can append to them.
     */
    public ProbePresetInfo() {
        freqShowNames = new ArrayList<>();
        freqIndexList = new ArrayList<>();
    }

    /**
     * Wraps the source lists in new ArrayLists, so later additions to either side's list do not
     * reach the other.
     */
    public ProbePresetInfo(UserDefinePresetInfo info) {
        presetShowName = info.getPresetShowName();
        presetName = info.getPresetName();
        freqShowNames = new ArrayList<>(info.getFreqShowNames());
        freqIndexList = new ArrayList<>(info.getFreqBIndexs());
        isUserDefine = info.isUserDefine();
        isDefault = info.isDefault();
        presetShowNameOri = info.getPresetShowNameOri();
        MeasureType = info.getMeasureType();
        ReportType = info.getReportType();
        BodyMarkType = info.getBodyMarkType();
        CommentType = info.getCommentType();

    }

    /**
     * Copies the names, both lists, and the four type settings. isUserDefine, isDefault and
     * presetShowNameOri keep their field initial values.
     */
    public ProbePresetInfo(ProbePresetInfo info) {
        freqShowNames = new ArrayList<>(info.freqShowNames);
        freqIndexList = new ArrayList<>(info.freqIndexList);

        presetName = info.presetName;
        presetShowName = info.presetShowName;

        MeasureType = info.MeasureType;
        ReportType = info.ReportType;
        BodyMarkType = info.BodyMarkType;
        CommentType = info.CommentType;
    }

    public String getPresetShowName() {
        return presetShowName;
    }

    public void setPresetShowName(String showName) {
        presetShowName = showName;
    }

    public String getPresetName() {
        return presetName;
    }

    /**
     * Returns the live list, so changes made by the caller alter this preset.
     */
    public ArrayList<String> getFreqShowNames() {
        return freqShowNames;
    }

    public ArrayList<Integer> getFreqIndexList() {
        return freqIndexList;
    }

    /**
     * Returns the first display position holding freqBIndex, or 0 if it is absent. With [3,5,7], 5
     * gives 1 and 9 gives 0.
     */
    public int getShowFreqIndex(int freqBIndex) {

        for (int i = 0; i < freqIndexList.size(); i++) {
            if (freqBIndex == freqIndexList.get(i).intValue()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Bounds-checked inverse of getShowFreqIndex. With [3,5,7], 2 gives 7, while -1 or 3 gives 0.
     */
    public int getFreqIndex(int showFreqIndex) {

        if (showFreqIndex >= 0 && showFreqIndex < freqIndexList.size()) {
            return freqIndexList.get(showFreqIndex).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Changes nothing unless all four required keys are present. The lists are appended to, so
     * loading twice into the same object doubles their entries.
     */
    public void load(JSONObject jsonObject) {

        if (!jsonObject.has(PRESET_SHOW_NAME) || !jsonObject.has(PRESET_NAME)
                || !jsonObject.has(FREQ_SHOW_NAMES) || !jsonObject.has(FREQ_INDEXS)) {

            String msg = "load() failed!";
            Log.e("ProbePresetInfo", msg);
            return;
        }

        try {
            presetShowName = jsonObject.getString(PRESET_SHOW_NAME);
            presetName = jsonObject.getString(PRESET_NAME);

            JSONArray jsonArray = jsonObject.getJSONArray(FREQ_SHOW_NAMES);
            for (int i = 0; i < jsonArray.length(); i++) {
                freqShowNames.add(jsonArray.getString(i));
            }

            jsonArray = jsonObject.getJSONArray(FREQ_INDEXS);
            for (int i = 0; i < jsonArray.length(); i++) {
                freqIndexList.add(jsonArray.getInt(i));
            }
            // Optional values are read in order inside their own try. The first missing or
            // mistyped one stops the rest, but values read before it stay set: with MeasureType
            // and ReportType present and BodyMarkType absent, CommentType stays "".
            try {
                MeasureType = jsonObject.getInt(Measure_Type);
                ReportType = jsonObject.getInt(Report_Type);
                BodyMarkType = jsonObject.getInt(BodyMark_Type);
                CommentType = jsonObject.getString(Comment_Type);
            } catch (Exception e) {

            }

        } catch (JSONException e) {
            // A failure in the required part keeps the names and list entries assigned before it.
            e.printStackTrace();
        }
    }

    /**
     * Appends the source lists to the existing ones and copies the remaining fields. Any exception
     * is printed, and fields assigned before it stay set.
     */
    public void load(UserDefinePresetInfo info) {

        try {
            presetShowName = info.getPresetShowName();
            presetName = info.getPresetName();
            freqShowNames.addAll(info.getFreqShowNames());
            freqIndexList.addAll(info.getFreqBIndexs());
            isUserDefine = info.isUserDefine();
            isDefault = info.isDefault();
            presetShowNameOri = info.getPresetShowNameOri();
            MeasureType = info.getMeasureType();
            ReportType = info.getReportType();
            BodyMarkType = info.getBodyMarkType();
            CommentType = info.getCommentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void debug(String msg) {
        Log.i("ProbePresetInfo", msg);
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
        return presetShowNameOri;
    }

    public void setPresetShowNameOri(String presetShowNameOri) {
        this.presetShowNameOri = presetShowNameOri;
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
