/*
 * Holds the presets of one probe in two views: a list in JSON order and a map keyed by display
 * name. load fills both views from a JSON array, whereas user-defined presets enter the map only,
 * so lookups that scan the list never find them. Name lookups translate between display and
 * internal names and fall back to their argument when nothing matches.
 */
package com.selletix.android.pu.Stub.Probe;

import android.text.TextUtils;
import android.util.Log;

import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetOnProbe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProbePresetInfoGroup {
    /**
     * list keeps JSON order; group maps presetShowName to preset and also receives the
     * user-defined entries.
     */
    private ArrayList<ProbePresetInfo> list;
    private HashMap<String, ProbePresetInfo> group;

    public ProbePresetInfoGroup() {
        list = new ArrayList<>();
        group = new HashMap<>();
    }

    /**
     * A JSONException from getJSONObject skips that element and prints its stack trace. An element
     * missing a required key still produces an entry, with null names and therefore a null map
     * key. A later preset with a duplicate display name replaces the earlier one in the map, but
     * both stay in the list.
     */
    public void load(JSONArray array) {
        JSONObject obj = null;
        ProbePresetInfo info = null;
        for (int i = 0; i < array.length(); i++) {
            try {
                obj = array.getJSONObject(i);
                info = new ProbePresetInfo();
                info.load(obj);
                list.add(info);
                group.put(info.getPresetShowName(), info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the failure and returns null when the display name is unknown.
     */
    public ProbePresetInfo getProbePresetInfo(String presetNameShow) {

        if(group.containsKey(presetNameShow))
            return group.get(presetNameShow);
        else {
            String msg = "it don't have ProbePresetInfo for presetShowName = " + presetNameShow;
            Log.e("ProbePresetInfoGroup", msg);
            return null;
        }
    }

    /**
     * Searches only the JSON-loaded list and returns the first preset whose internal name matches.
     */
    public ProbePresetInfo getProbePresetInfoByPresetName(String presetName){

        if(list == null)
            return null;

        for (ProbePresetInfo temp:list) {
            if(temp.getPresetName().equals(presetName))
                return temp;
        }

        String msg = "it don't have ProbePresetInfo for presetName = " + presetName;
        Log.e("ProbePresetInfoGroup", msg);
        return null;
    }

    /**
     * A known display name is returned as is; otherwise map values are searched by internal name.
     * If the map has "Abd" whose presetName is "ABD_1", then "ABD_1" gives "Abd", and "X" is
     * logged and returned as "X".
     */
    public String getShowPresetName(String presetName) {

        if(group.containsKey(presetName)){
            return presetName;
        }else{
            boolean found = false;
            // falls back to the given name when no preset matches
            String name = presetName;
            for (ProbePresetInfo info :group.values()) {
                if(presetName.contentEquals(info.getPresetName())){
                    found = true;
                    name=  info.getPresetShowName();
                    break;
                }
            }

            if(!found)
                Log.e("ProbePresetGroup", "getShowPresetName() "+presetName);
            return name;
        }
    }

    /**
     * Display name to internal name; the argument comes back unchanged when it is not a known
     * display name.
     */
    public String getPresetName(String presetShowName) {

        if(group.containsKey(presetShowName)){
            return group.get(presetShowName).getPresetName();
        }else{
            return presetShowName;
        }
    }

    /**
     * Adds each user preset under its own display name, replacing any entry with the same key; the
     * list is left as it is.
     */
    public void addUserDefine(UserDefinePresetOnProbe temp) {
        if(temp.getPresetList() == null){
            return;
        }

        ProbePresetInfo pp ;
        for (UserDefinePresetInfo info :temp.getPresetList()) {
            pp = new ProbePresetInfo();
            pp.load(info);

            group.put(info.getPresetShowName(),pp);
        }
    }

    /**
     * Stores the preset under the caller's key, not under the info's display name. A null or empty
     * key is ignored.
     */
    public void addUserDefineOne(String presetShowName, UserDefinePresetInfo info) {

        if(TextUtils.isEmpty(presetShowName)){
            return;
        }

        ProbePresetInfo pp = new ProbePresetInfo();
        pp.load(info);

        group.put(presetShowName,pp);
    }

    /**
     * Returns false for names not in the map.
     */
    public boolean isPresetUserDefine(String presetShowName) {
        if(group.containsKey(presetShowName)){
            return group.get(presetShowName).isUserDefine();
        }else {
            return false;
        }
    }

    /**
     * Returns the live map, so caller changes affect later lookups.
     */
    public HashMap<String, ProbePresetInfo> getMap() {
        return group;
    }

    public ArrayList<ProbePresetInfo> getList() {
        return list;
    }
}
