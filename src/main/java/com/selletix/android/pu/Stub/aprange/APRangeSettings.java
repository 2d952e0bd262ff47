/*
 * Singleton that loads per-probe range limits once, on the first getInstance, and caps requested
 * values with them. load takes the known probe names from ControlStub and reads the INI asset with
 * iniToString. apRangeSettingsIniToJson turns the asset's probe sections into JSON arrays, and
 * each array becomes an APRangeGroup. getMaxValue asks isNeedLimit whether the probe and scan mode
 * have a record. isNeedLimit leaves the matching record in the shared apRange field, which
 * getMaxValue reads straight after.
 */
package com.selletix.android.pu.Stub.aprange;

import android.content.Context;
import android.content.res.AssetManager;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APRangeSettings {
    /**
     * Holds the record last matched by isNeedLimit; it is meaningful only right after isNeedLimit
     * returned true.
     */
    private APRange apRange;
    private HashMap<String, APRangeGroup> apRangeGroups;

    private static APRangeSettings instance;
    /**
     * Built on the first call, so the asset is read and parsed once and later file contents are
     * not picked up.
     */
    public static APRangeSettings getInstance() {
        if (instance == null) {
            instance = new APRangeSettings();
        }
        return instance;
    }

    private APRangeSettings() {
        apRangeGroups = new HashMap<>();
        // The ControlStub probe list must already be available, since load reads it here.
        load();
    }


    /**
     * If probe "L1" has a record for scan mode 2 with Max 80, intent 120 gives 80 and intent 50
     * also gives 80. Without a record, intent is returned unchanged.
     */
    public int getMaxValue(String probeName, int scanMode, int intent) {
        int maxValue = intent;
        if (isNeedLimit(probeName, scanMode)) {
            maxValue = apRange.getMax();
        }
        return maxValue;
    }

    private boolean isNeedLimit(String probeName, int scanMode) {
        boolean isNeedLimit = false;
        if (apRangeGroups.containsKey(probeName)) {
            APRangeGroup apRangeGroup = apRangeGroups.get(probeName);
            if (apRangeGroup.contains(scanMode)) {
                // Side effect: this sets the shared apRange field that getMaxValue reads.
                apRange = apRangeGroup.getAPRange(scanMode);
                isNeedLimit = true;
            }
        }

        return isNeedLimit;
    }

    private void load() {
        ArrayList<ProbeStruct> probeList = ControlStub.ControlStubInterface().getProbeParas().getAllProbes();

        try {
            JSONObject jsonObject = readAPRangeSettingsIniToJson(Resource.getAPRangeSettingsFileName());
            Iterator iterator = probeList.iterator();
            while (iterator.hasNext()) {
                ProbeStruct probeStruct = (ProbeStruct) iterator.next();
                String probeName = probeStruct.name();
                // Probes without a section in the file get no group, so getMaxValue passes their
                // intent value through.
                if (jsonObject.has(probeName)) {
                    JSONArray jsonArray = jsonObject.getJSONArray(probeName);
                    APRangeGroup apRangeGroup = new APRangeGroup();
                    apRangeGroup.load(jsonArray);
                    apRangeGroups.put(probeName, apRangeGroup);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String readJsonFile(String fileName) {
        String json = "";
        Context context = BaseApplication.getContext();

        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = assetManager.open(fileName);
            json = convertStreamToString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }

    private String convertStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }

    private JSONObject readAPRangeSettingsIniToJson(String fileName) {
        String apRangeSettings = iniToString(fileName);
        return apRangeSettingsIniToJson(apRangeSettings);
    }

    /**
     * Parses the INI text into a JSON object that maps each known probe name to an array of
     * records with four keys. Sections named after unknown probes, and lines outside any section,
     * are skipped.
     */
    private JSONObject apRangeSettingsIniToJson(String apRangeSettings) {
        ArrayList<ProbeStruct> probeList = ControlStub.ControlStubInterface().getProbeParas().getAllProbes();
        ArrayList<String> probeNames = new ArrayList<>();
        Iterator iterator = probeList.iterator();
        while (iterator.hasNext()) {
            ProbeStruct probeStruct = (ProbeStruct) iterator.next();
            probeNames.add(probeStruct.name());
        }

        // Removes every space, so "Max = 80" becomes "Max=80" and section names also lose their
        // inner spaces before they are compared with probe names.
        String newApRangeSettings = apRangeSettings.replace(" ", "");
        // Splits on both LF and CRLF line ends.
        String[] stringArray = newApRangeSettings.split("\\r?\\n");
        String tmpProbeName = "";

        HashMap<String, ArrayList<HashMap<String, String>>> allProbeHashMap = new HashMap<>();
        HashMap<String, String> probeHashMap = new HashMap<>();
        for (String string : stringArray) {
            // Any line containing "[" starts a section; the name stays current for the following
            // lines until the next section starts.
            if (string.contains("[")) {
                tmpProbeName = string.replace("[", "").replace("]", "");
                // A repeated section reuses its first list, so its records are appended.
                if (!allProbeHashMap.containsKey(tmpProbeName) && probeNames.contains(tmpProbeName)) {
                    ArrayList<HashMap<String, String>> settingsList = new ArrayList<>();
                    allProbeHashMap.put(tmpProbeName, settingsList);
                }
            }

            if (probeNames.contains(tmpProbeName)) {
                if (string.contains("\\")) {
                    // Takes the text between the first and second backslash, e.g. "1\Max=80" gives
                    // "Max=80", which is stored as key "Max" with the string value "80".
                    String s = string.split("\\\\")[1];
                    String[] ss = s.split("=");
                    probeHashMap.put(ss[0], ss[1]);

                    // Once four distinct keys are collected, the record is committed and a new map
                    // is started. A repeated key overwrites its value instead of counting again.
                    // The map is not cleared at a section change, so leftover keys carry into the
                    // next section's first record.
                    if (probeHashMap.size() == APRange.getNumberMax()) {
                        ArrayList<HashMap<String, String>> settingsList = allProbeHashMap.get(tmpProbeName);
                        settingsList.add(probeHashMap);
                        probeHashMap = new HashMap<>();
                    }
                }
            }
        }

        // The map-based JSONObject constructor turns each list into a JSON array of objects;
        // APRange.getInt later converts the numeric strings.
        return new JSONObject(allProbeHashMap);
    }

    /**
     * Reads the whole asset as UTF-8, taking available() as its full size.
     * Returns "" on any error, and then no ranges are loaded.
     */
    private String iniToString(String fileName) {
        Context context = BaseApplication.getContext();
        InputStream inputStream = null;
        String ini = "";
        try {
            inputStream = context.getResources().getAssets().open(fileName);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            new DataInputStream(inputStream).readFully(buffer);
            inputStream.close();
            ini = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return ini;
    }

    /**
     * Logs each probe name, then every record in its group.
     */
    public void printData() {
        Iterator iterator = apRangeGroups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String probeName = (String) entry.getKey();
            LogUtils.e("zzzzzz", "probeName = " + probeName);
            APRangeGroup apRangeGroup = (APRangeGroup) entry.getValue();
            apRangeGroup.printData();
        }
    }
}
