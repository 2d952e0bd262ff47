/*
 * Lazily created single instance mapping probe names to their ProbePresetInfoGroup, built from a
 * JSON asset. load reads the asset named by Resource and takes the probe list from ControlStub's
 * ProbeParas. It creates a group for each probe whose name is a top-level key of the JSON.
 * setParameters rebuilds the map when the human mode flag changes. Lookups forward to the probe's
 * group and return null, or the given name, when the probe is unknown.
 */
package com.selletix.android.pu.Stub.Probe;

import android.content.Context;
import android.util.Log;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProbePresetInfoGroups {

    /**
     * Created by the first getInstance call. Construction loads presets, so ProbeParas must
     * already hold its probes at that point.
     */
    private static ProbePresetInfoGroups instance;

    /**
     * Field initializers run before the constructor body, so both flags reflect the state when the
     * instance was first built.
     */
    private boolean isHuman = HumanVetManager.getInstance().isCurrentHumanMode();
    private boolean isUSBConnected = Resource.isUSBConnected();

    public static ProbePresetInfoGroups getInstance(){
        if(instance == null){
            instance = new ProbePresetInfoGroups();
        }

        return instance;
    }

    /**
     * Only a change of isHuman causes a reload. A change of isUSBConnected alone is ignored, and
     * that flag is stored only when the mode changes.
     */
    public void setParameters(boolean isHuman, boolean isUSBConnected){
        if(this.isHuman == isHuman){
            return;
        }

        this.isHuman = isHuman;
        this.isUSBConnected = isUSBConnected;

        // A new map replaces the old one, so groups fetched earlier keep the presets they had.
        map = new HashMap<>();
        load();
    }

    /**
     * Key is ProbeStruct.name(), not the show name.
     */
    HashMap<String,ProbePresetInfoGroup> map ;

    private ProbePresetInfoGroups(){
        map = new HashMap<>();
        load();
    }

    public ProbePresetInfo getProbePresetInfo(String probeName, String presetNameShow) {

        if(map.containsKey(probeName)){
            return map.get(probeName).getProbePresetInfo(presetNameShow);
        }else {
            String msg = "it don't have ProbePresetInfo for probeName ="+probeName;
            Log.e("ProbePresetInfoGroups", msg);
            return null;
        }
    }

    public ProbePresetInfo getProbePresetInfoByPresetName(String probeName, String presetName) {

        if(map.containsKey(probeName)){
            return map.get(probeName).getProbePresetInfoByPresetName(presetName);
        }else {
            String msg = "it don't have ProbePresetInfo for probeName ="+probeName;
            Log.e("ProbePresetInfoGroups", msg);
            return null;
        }
    }

    public ProbePresetInfoGroup getProbePresetGroup(String probeName) {
        if(map.containsKey(probeName)){
            return map.get(probeName);
        }else {
            String msg = "it don't have ProbePresetInfo for probeName ="+probeName;
            Log.e("ProbePresetInfoGroups", msg);
            return null;
        }
    }


    /**
     * Falls back to the given name when no group exists for the probe.
     */
    public String getShowPresetName(String probeName, String presetName) {
        if(map.containsKey(probeName)){
            return map.get(probeName).getShowPresetName(presetName);
        }else {
            return presetName;
        }
    }

    public String getPresetName(String probeName, String ppgName) {
        if(map.containsKey(probeName)){
            return map.get(probeName).getPresetName(ppgName);
        }else {
            return ppgName;
        }
    }


    /**
     * A missing asset yields "", and new JSONObject("") throws a JSONException that is printed,
     * leaving the map empty. A bad array for one probe stops the loop, and only groups stored
     * before it remain.
     */
    private void load(){
        String json = readJsonFile(Resource.getProbePresetPreqFileName());

        ArrayList<ProbeStruct> ps = ControlStub.ControlStubInterface().getProbeParas().getAllProbes();

        try {
            JSONObject obj = new JSONObject(json);

            ProbePresetInfoGroup ppig ;
            JSONArray array;
            String key;
            for (ProbeStruct probeStruct :ps) {

                key = probeStruct.name();
                if(obj.has(key)){
                    array = obj.getJSONArray(key);
                    ppig = new ProbePresetInfoGroup();
                    ppig.load(array);
                    map.put(key,ppig);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the asset cannot be opened.
     */
    private String readJsonFile(String filename) {

        Context context = BaseApplication.getContext();
        String json = "";
        try {
            InputStream is = context.getResources().getAssets().open(filename);

            json = convertStreamToString(is);

        } catch (IOException ex) {
            ex.printStackTrace();
            return json;
        }
        return json;
    }

    /**
     * Lines are joined without separators, using the platform default charset. Since JSON treats
     * line breaks as whitespace, dropping them leaves the structure intact.
     */
    private  String convertStreamToString(InputStream stream) {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public HashMap<String, ProbePresetInfoGroup> getMap() {
        return map;
    }
}
