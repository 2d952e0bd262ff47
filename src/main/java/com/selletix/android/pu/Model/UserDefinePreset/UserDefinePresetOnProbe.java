/*
 * Keeps one probe's preset list, with presets read from the native preset table first and
 * user-defined ones after them. saveNativePresetSize records how many entries exist at that
 * moment, and getUserDefinePresetList returns only entries past that boundary, so the size must be
 * saved after the native presets are added and before any user-defined ones.
 * getPresetShowNameArray and getPreset look entries up by show name.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import com.selletix.android.pu.Stub.Probe.ProbePresetInfo;

import java.util.ArrayList;

public class UserDefinePresetOnProbe {

    private String probeName;
    private ArrayList<UserDefinePresetInfo> presetList = new ArrayList<>();
    private int nativePresetSize = 0;       // 从Native预设中读取到的预设表的大小

    public String getProbeName() {
        return probeName;
    }

    public void setProbeName(String probeName) {
        this.probeName = probeName;
    }

    public ArrayList<UserDefinePresetInfo> getPresetList() {
        return presetList;
    }

    public void setPresetList(ArrayList<UserDefinePresetInfo> presetList) {
        this.presetList = presetList;
    }

    public void addPresetInfoFromNative (ProbePresetInfo presetInfo) {
    }

    public void addPresetInfo (UserDefinePresetInfo presetInfo) {
        if (presetList == null) {
            presetList = new ArrayList<>();
        }
        presetList.add(presetInfo);
    }

    /**
     * Returns null, not an empty array, when there are no presets; otherwise the show names in
     * list order.
     */
    public String[] getPresetShowNameArray () {
        if (presetList == null || presetList.isEmpty()) {
            return null;
        }
        int size = presetList.size();
        ArrayList<String> showNameList = new ArrayList<>();
        for (int i = 0; i < size; i ++) {
            UserDefinePresetInfo userDefinePresetInfo = presetList.get(i);
            showNameList.add(userDefinePresetInfo.getPresetShowName());
        }
        int len = showNameList.size();
        if (len == 0) {
            return null;
        }
        return showNameList.toArray(new String[len]);
    }

    /**
     * Returns the first entry whose show name equals showName, or null when none matches or the
     * list is empty.
     */
    public UserDefinePresetInfo getPreset (String showName) {
        if (presetList == null || presetList.isEmpty()) {
            return null;
        }
        UserDefinePresetInfo result = null;
        for (UserDefinePresetInfo userDefinePresetInfo : presetList) {
            if (userDefinePresetInfo.getPresetShowName().equals(showName)) {
                result = userDefinePresetInfo;
                break;
            }
        }
        return result;
    }

    public int getNativePresetSize() {
        return nativePresetSize;
    }

    /**
     * Example: with 5 native presets loaded this stores 5, and after two user-defined presets are
     * added getUserDefinePresetList returns entries 5 and 6.
     */
    void saveNativePresetSize () {
        if (presetList == null) {
            nativePresetSize = 0;
        }
        else {
            nativePresetSize = presetList.size();
        }
    }

    public ArrayList<UserDefinePresetInfo> getUserDefinePresetList () {
        // A list no longer than the saved native size holds no user-defined entries, so an empty
        // list is returned.
        if (presetList == null || presetList.size() <= nativePresetSize) {
            return new ArrayList<>();
        }
        ArrayList<UserDefinePresetInfo> list = new ArrayList<>();
        int size = presetList.size();
        for (int i = nativePresetSize; i < size; i ++) {
            // The result is a new list holding the same preset objects, so edits to those objects
            // change this probe's list.
            list.add(presetList.get(i));
        }
        return list;
    }

    public int getSize () {
        if (presetList == null) {
            return 0;
        }
        else {
            return presetList.size();
        }
    }
}
