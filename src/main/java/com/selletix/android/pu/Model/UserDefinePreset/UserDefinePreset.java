/*
 * Holds the saved user-defined presets as one UserDefinePresetOnProbe entry per probe, together
 * with a format version and an MD5 string exposed through getMd5 and setMd5. add and remove edit
 * the list in place and do nothing if setUserDefinePresetOnProbes has stored null; isEmpty treats
 * a null list the same as an empty one.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import java.util.ArrayList;

public class UserDefinePreset {

    public static final int Curr_Version = 1;

    /**
     * New instances start at Curr_Version; setVersion overwrites it.
     */
    private int version = Curr_Version;
    private String ori_md5;
    private ArrayList<UserDefinePresetOnProbe> userDefinePresetOnProbes = new ArrayList<>();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ArrayList<UserDefinePresetOnProbe> getUserDefinePresetOnProbes() {
        return userDefinePresetOnProbes;
    }

    public void setUserDefinePresetOnProbes(ArrayList<UserDefinePresetOnProbe> userDefinePresetOnProbes) {
        this.userDefinePresetOnProbes = userDefinePresetOnProbes;
    }

    public void add(UserDefinePresetOnProbe userDefinePresetOnProbe) {
        if (userDefinePresetOnProbes != null) {
            userDefinePresetOnProbes.add(userDefinePresetOnProbe);
        }
    }

    public void remove (UserDefinePresetOnProbe probe) {
        if (userDefinePresetOnProbes != null) {
            userDefinePresetOnProbes.remove(probe);
        }
    }

    public String getMd5() {
        return ori_md5;
    }

    public void setMd5(String md5) {
        this.ori_md5 = md5;
    }

    public boolean isEmpty() {
        return userDefinePresetOnProbes == null || userDefinePresetOnProbes.size() == 0;
    }
}
