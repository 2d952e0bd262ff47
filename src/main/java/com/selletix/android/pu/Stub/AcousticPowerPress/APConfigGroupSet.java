/*
 * Builds, on first use, one APConfigGroup for each of this device's probes and keeps them keyed by
 * probe name. The constructor reads an INI-style asset named by Resource.getAPConfigsName and
 * turns its probe sections into a JSON object that maps each probe name to an array of config
 * objects. It then loads one group from each array that belongs to a known probe. After that,
 * lookups are map reads, and getApConfigGroup returns an empty group instead of null.
 */
package com.selletix.android.pu.Stub.AcousticPowerPress;

import android.content.Context;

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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APConfigGroupSet {
    private final int P_SIZE_END_FLAG = 4;
    private final int AP_SIZE_END_FLAG = 2;
    private final int PROBE_PARA_FLAG = 3;
    private final int AP_PARA_FLAG = 5;

    /**
     * Filled during construction and then only through addApConfigGroup, which never replaces an
     * existing key.
     */
    private HashMap<String, APConfigGroup> m_ApConfigGroups;


    private static APConfigGroupSet ourInstance;

    /**
     * The first call builds the instance, so the asset is read and parsed on the caller's thread
     * before this returns.
     */
    public static APConfigGroupSet getInstance() {
        if (null == ourInstance) {
            ourInstance = new APConfigGroupSet();
        }

        return ourInstance;
    }

    private APConfigGroupSet() {
        m_ApConfigGroups = new HashMap<>();
        loadApConfigsData();
    }

    /**
     * The first group stored for a key wins, and a later one with the same key is dropped without
     * notice.
     */
    public void addApConfigGroup(String key, APConfigGroup apConfigGroup) {
        if (!m_ApConfigGroups.containsKey(key)) {
            m_ApConfigGroups.put(key, apConfigGroup);
        }
    }

    public boolean containsGroup(String name) {
        return m_ApConfigGroups.containsKey(name);
    }

    /**
     * An unknown name logs an error and gives a new empty group. Its getApConfig then hands back
     * an empty APConfig.
     */
    public APConfigGroup getApConfigGroup(String name) {
        APConfigGroup apConfigGroup = null;
        if (m_ApConfigGroups.containsKey(name)) {
            apConfigGroup = m_ApConfigGroups.get(name);
        }

        if (apConfigGroup == null) {
            //使用默认应该不大可能
            apConfigGroup = new APConfigGroup();
            LogUtils.e("APConfigGroupSet", String.format(Locale.ENGLISH, "don't contain %s", name));
        }

        return apConfigGroup;
    }

    /**
     * Returns the whole asset joined into one string, or an empty string if the asset can't be
     * opened.
     */
    private String readJsonFile(String fileName) {
        String jsonData = "";
        Context context = BaseApplication.getContext();
        try {
            InputStream in = context.getResources().getAssets()
                    .open(fileName);
            jsonData = convertStreamToString(in);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return jsonData;
    }

    /**
     * readLine strips line terminators and append adds none, so lines are joined with no
     * separator. The stream is closed in the finally block, even when reading fails.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * The buffer size comes from available() and the bytes are decoded as UTF-8. Any exception
     * gives an empty string, which parses to no probes.
     */
    private String iniToString(String fileName) {
        Context context = BaseApplication.getContext();
        String str = "";
        InputStream is = null;
        try {
            is = context.getResources().getAssets()
                    .open(fileName);
            int length = is.available();
            byte[] buffer = new byte[length];

            new DataInputStream(is).readFully(buffer);
            is.close();

            str = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        return str;
    }

    /**
     * 将INI格式的AP配置（[探头名] 段落下的 AP\配置序号\键=值 与 AP\配置序号\P\参数序号\键=值 行）
     * 转换为以探头名为键的JSONObject
     */
    private JSONObject readAPConfigsIniToJson(String fileName) {
        String iniString = iniToString(fileName);
        return apConfigsIniToJson(iniString);
    }


    /**
     * Parses the text line by line while keeping running state: the current section name, the open
     * config index and the open parameter index, each with a JSONObject being filled. When an
     * index changes, the finished object is stored in its array at index minus one. A four-part
     * row closes the parameter array into the current config, and a two-part row files the config
     * array under the section name. Only sections named after one of this device's probes are
     * parsed.
     */
    private JSONObject apConfigsIniToJson(String iniString) {
        JSONObject apConfigsJson = new JSONObject();
        JSONArray apParasArray = new JSONArray();
        JSONObject apPara = new JSONObject();
        JSONArray apConfigArray = new JSONArray();
        JSONObject apConfigJson = new JSONObject();

        //获取当前设备所有探头name到列表中
        ArrayList<ProbeStruct> probeStructs = ControlStub.ControlStubInterface().getProbeParas().getAllProbes();
        ArrayList<String> probeNames = new ArrayList<>();
        for (ProbeStruct struct : probeStructs) {
            probeNames.add(struct.name());
        }

        // Every space is removed, so a line such as "AP\1\DepthMM = 40" splits into a clean key
        // and value.
        iniString = iniString.replace(" ", "");
        // Lines split on "\n" or "\r\n", so no "\r" stays at the end of a line's text.
        String[] strings = iniString.split("\\r?\\n");
        String apProbeName = "";
        String strAPCIndex = "";
        String strAPPIndex = "";
        String[] paraInfos;
        for (String s : strings) {
            // Any line containing "[" is treated as a section header, and both brackets are
            // stripped to give the probe name.
            if (s.contains("[")) {
                apProbeName = s.replace("[", "").replace("]", "");
                // A fresh config array starts only for a known probe that has not been stored yet.
                if (!apConfigsJson.has(apProbeName)) {
                    //数组JSONObject为APConfigJson
                    //如果数组中存在apProbeName探头类型
                    if (probeNames.contains(apProbeName)) {
                        apConfigArray = new JSONArray();
                    }
                }
            }

            // Rows under a section whose name is not one of this device's probes are ignored.
            if (probeNames.contains(apProbeName)) {
                if (s.startsWith("AP")) {

                    // The pattern is a regex for one backslash, so "AP\2\P\1\PRF=1000" gives five
                    // parts.
                    paraInfos = s.split("\\\\");

                    int count = paraInfos.length;

                    // The first segment must be exactly AP, so a row such as "APX\1\DepthMM=40" is
                    // skipped.
                    if (!paraInfos[0].contentEquals("AP"))
                        continue;

                    if (count == 3) {
                        //apConfig
                        if (!paraInfos[1].contentEquals(strAPCIndex)) {

                            if (!strAPCIndex.isEmpty()) {
                                try {
                                    apConfigArray.put(Integer.parseInt(strAPCIndex) - 1, apConfigJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                apConfigJson = new JSONObject();
                            }

                            strAPCIndex = paraInfos[1];
                        }
                        // The row must hold "=" followed by a value, or valueInfos[1] is out of
                        // range. Any text after a second "=" is dropped.
                        String[] valueInfos = paraInfos[2].split("=");

                        parseValueForProbePara(apConfigJson, valueInfos[0], valueInfos[1]);

                    } else if (count == 5) {
                        //apPara
                        if (paraInfos[2].contentEquals("P")) {
                            // The same closing rule applies to parameters: a change from parameter
                            // 1 to parameter 2 stores parameter 1 at position 0.
                            if (!paraInfos[3].contentEquals(strAPPIndex)) {

                                if (!strAPPIndex.isEmpty()) {
                                    try {
                                        apParasArray.put(Integer.parseInt(strAPPIndex) - 1, apPara);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    apPara = new JSONObject();
                                }

                                strAPPIndex = paraInfos[3];
                            }
                            String[] valueInfos = paraInfos[4].split("=");

                            // Only the four APPara keys are kept. Any other key in a parameter row
                            // is ignored.
                            parseValueForAPPara(apPara, valueInfos[0], valueInfos[1]);
                        }

                    } else if (count == 4) {
                        //apParasArray
                        try {
                            // Stores the last open parameter, attaches the array to the config as
                            // APParas, and clears parameter state for the next config. A parameter
                            // row must come first, since an empty index can't be parsed.
                            apParasArray.put(Integer.parseInt(strAPPIndex) - 1, apPara);
                            apConfigJson.put("APParas", apParasArray);

                            apParasArray = new JSONArray();
                            apPara = new JSONObject();
                            strAPPIndex = "";

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (count == 2) {
                        //apConfigGroup
                        try {
                            // Stores the last open config, files the array under the section name,
                            // and clears config state. Like the four-part row, it needs an open
                            // index.
                            apConfigArray.put(Integer.parseInt(strAPCIndex) - 1, apConfigJson);
                            apConfigsJson.put(apProbeName, apConfigArray);

                            apConfigArray = new JSONArray();
                            apConfigJson = new JSONObject();
                            strAPCIndex = "";

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        }
        return apConfigsJson;
    }

    /**
     * Keeps only DepthMM and ScanModeInt. A value that is not a number throws
     * NumberFormatException, which the JSONException handler does not catch.
     */
    private void parseValueForProbePara(JSONObject apConfigJson, String key, String value) {
        if (key.contentEquals("DepthMM")) {
            try {
                apConfigJson.put(key, Double.parseDouble(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (key.contentEquals("ScanModeInt")) {
            try {
                apConfigJson.put(key, Integer.parseInt(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The keys match what APPara.load reads, including the upper-case PRF. Other keys are ignored.
     */
    private void parseValueForAPPara(JSONObject apPara, String key, String value) {

        if (key.contentEquals("ApRatio")) {
            try {
                apPara.put(key, Double.parseDouble(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (key.contentEquals("FocusPos")) {
            try {
                apPara.put(key, Integer.parseInt(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (key.contentEquals("PRF")) {
            try {
                apPara.put(key, Integer.parseInt(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (key.contentEquals("ScanWidth")) {
            try {
                apPara.put(key, Integer.parseInt(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    public void printData() {
        Iterator<Map.Entry<String, APConfigGroup>> iterator = m_ApConfigGroups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, APConfigGroup> entry = iterator.next();

            LogUtils.e("zzzzzz", "probeName = " + entry.getKey());
            APConfigGroup apConfigGroup = entry.getValue();
            apConfigGroup.printData();
        }
    }

    /**
     * Only probes that have an entry in the parsed JSON get a group. For all other probes,
     * containsGroup is false and the calculator leaves their values unchanged.
     */
    private void loadApConfigsData() {
        ArrayList<ProbeStruct> probeStructs = ControlStub.ControlStubInterface().getProbeParas().getAllProbes();

        try {
            JSONObject jsonObject = readAPConfigsIniToJson(Resource.getAPConfigsName());

            for (ProbeStruct struct : probeStructs) {

                String probeName = struct.name();
                if (jsonObject.has(probeName)) {
                    JSONArray jsonArray = jsonObject.getJSONArray(probeName);
                    APConfigGroup apConfigGroup = new APConfigGroup();
                    apConfigGroup.load(jsonArray);

                    addApConfigGroup(probeName, apConfigGroup);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
