/*
 * Keeps, for the current human or vet mode, the list of imaging presets for each probe. The list
 * is saved as JSON in a list file under a mode folder, and each user preset's control-table and
 * beamformer files sit in a probe/preset subfolder. On construction, and when the mode changes, it
 * loads the list file. If the file is missing, empty or unreadable, it rebuilds the list from the
 * native preset groups. If the MD5 of the bundled asset JSON differs from the stored MD5, it
 * merges the native presets with the user presets whose names still exist. setProbeName picks the
 * probe entry that most getters then read, and an isReady flag stops most public calls while the
 * data reloads.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

import android.content.Context;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfo;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfoGroup;
import com.selletix.android.pu.Stub.Probe.ProbePresetInfoGroups;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Md5Util;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Process-wide singleton. All state lives in one instance, and most accessors return null or false
 * until the constructor, or the latest setParameters, has finished.
 */
public class PresetManager {
    private static final String TAG = PresetManager.class.getSimpleName();
    private static final String Usb = "usb";
    private static final String Wifi = "usb";
    private static final String Human = "human";
    private static final String Vet = "vet";
    /**
     * Name of the JSON list file kept directly inside parentPath.
     */
    private static final String ListFileName = "probe_preset_freqs.txt";
    private static final String UNDERLINE = "_";

    /**
     * Created lazily by getInstance under a class-level lock.
     */
    private static PresetManager instance;
    private String presetName;
    private String presetShowName;
    /**
     * Folder of the preset being added or edited, set by addPreset or preparePresetParas.
     * getAbsolutePath and the file-name getters build on it, so one of those two must run first.
     */
    private String currentPath;
    /**
     * User-define preset root plus "<mode>_usb", e.g. "<root>/human_usb". The constructor and
     * setParameters both always use the Usb suffix.
     */
    private String parentPath;
    /**
     * parentPath plus the selected probe name. It is reassigned only when setProbeName gets a new
     * non-empty name, so clearing the probe keeps the old value.
     */
    private String parentPathProbe;
    private String probeName;

    /**
     * Root model for the current mode, read from the list file or rebuilt from native presets, and
     * written back by saveToFile.
     */
    private UserDefinePreset userDefinePreset;
    private ExceptionalPresetMap exceptionalPresetMap;
    private PresetCommentMap presetCommentMap;
    private PresetBodyMap presetBodyMap;
    private PresetMeasureMap presetMeasureMap;
    private PresetReportMap presetReportMap;

    private Gson gson;
    private boolean isUseDefinePresetUsed;
    private boolean isHuman;
    private boolean isUSBConnected;

    /**
     * Order matters here: paths and folder first, then load or rebuild the model, then build the
     * maps that take this manager, and only then mark the instance ready.
     */
    private PresetManager() {
        gson = new Gson();
        isUseDefinePresetUsed = false;
        probeName = "";
        currPresetOnProbe = null;
        defaultPreset = null;
        activePreset = null;
        loadPresetArray=new UserDefinePresetInfo[2];
        exceptionalList = new ArrayList<>();
        isReady = false;
        // Mode captured once here; setParameters later compares against it to decide whether
        // anything must reload.
        isHuman = HumanVetManager.getInstance().isCurrentHumanMode();
        isUSBConnected = Resource.isUSBConnected();
        String parentFileFix = isHuman ? Human : Vet;
        String usbFileFix = Usb;
        // e.g. for vet mode the result is "<root>/vet_usb".
        parentPath = StorageManager.getInstance().getUserDefinePresetPath() + File.separator + parentFileFix + UNDERLINE + usbFileFix;
        File file = new File(parentPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // loadData returns false on a missing, empty or unparsable file and leaves an empty model.
        // The native presets then fill that model, and saving it means the next start reads the
        // file instead of rebuilding.
        if (!loadData()) {
            loadNativePresetsWhenEmpty();
            saveToFile();
        }
        // Created only here, so unlike the four maps from initMap it is not rebuilt on a mode
        // change.
        exceptionalPresetMap = new ExceptionalPresetMap();
        initMap();
        // Set last, so callers polling isReady never see the half-built state.
        isReady = true;
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from building two instances.
     */
    public static PresetManager getInstance() {
        if (instance == null){
            synchronized(PresetManager.class){
                if(instance == null) {
                    instance = new PresetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Entry in userDefinePreset whose probe name equals probeName. It is null while no probe is
     * selected or the probe has no entry.
     */
    private UserDefinePresetOnProbe currPresetOnProbe;
    private UserDefinePresetInfo defaultPreset;
    /**
     * Volatile so a reader on another thread sees it drop to false while setParameters reloads,
     * and rise again afterwards.
     */
    private volatile boolean isReady;

    /**
     * Presets hidden by exceptionalPresetMap during the latest getPresetList call. saveEditedList
     * appends them back so a save from a filtered list does not drop them.
     */
    private ArrayList<UserDefinePresetInfo> exceptionalList;

    private UserDefinePresetInfo activePreset;
    /**
     * Two slots indexed by the active layout from ControlStub. A filled slot takes priority over
     * activePreset in the getters below, and any index other than 0 or 1 throws.
     */
    private UserDefinePresetInfo loadPresetArray[];
    /**
     * Reacts only to a change of the human flag. A call where only the USB state differs returns
     * at once without storing it. On a change it reloads everything for the new mode and then
     * reselects the probe that was selected before.
     */
    public synchronized void setParameters(boolean currentHuman, boolean isUSBConnected) {
        if(currentHuman == isHuman) {
            return;
        }
        // Dropped first so concurrent getters return null or false instead of reading the model
        // while it is swapped.
        isReady = false;
        LogUtils.f(TAG, "setParameters updated" +
                "   isHuman: " + currentHuman +
                "  isUSBConnected:" + isUSBConnected);
        this.isHuman = currentHuman;
        this.isUSBConnected = isUSBConnected;
        String selectedProbe = probeName;
        // Cleared so that setProbeName(selectedProbe) below does not stop at its same-name check.
        // It then rebuilds parentPathProbe under the new parentPath and looks the probe up in the
        // newly loaded model.
        probeName = "";
        currPresetOnProbe = null;
        defaultPreset = null;
        File file;
        String humanOrVet = isHuman ? Human : Vet;
        String usbOrWifi = Usb;
        parentPath = StorageManager.getInstance().getUserDefinePresetPath() + File.separator + humanOrVet + UNDERLINE + usbOrWifi;
        file = new File(parentPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!loadData()) {
            loadNativePresetsWhenEmpty();
            saveToFile();
        }
        // The maps are rebuilt after the model so they are created against the new mode's data.
        initMap();
        isReady = true;
        setProbeName(selectedProbe);
    }


    /**
     * Each map is handed this manager. It is called from the constructor and setParameters only
     * after userDefinePreset has been loaded.
     */
    public void initMap() {
        presetMeasureMap = new PresetMeasureMap(this);
        presetBodyMap = new PresetBodyMap(this);
        presetReportMap = new PresetReportMap(this);
        presetCommentMap = new PresetCommentMap(this);
    }

    public boolean isHuman() {
        return isHuman;
    }

    public PresetMeasureMap getPresetMeasureMap() {
        return presetMeasureMap;
    }

    public PresetReportMap getPresetReportMap() {
        return presetReportMap;
    }

    public PresetBodyMap getPresetBodyMap() {
        return presetBodyMap;
    }

    public PresetCommentMap getPresetCommentMap() {
        return presetCommentMap;
    }


    /**
     * Does nothing while not ready. An empty name clears the selection, and an unchanged name
     * returns early. Otherwise it finds the probe's entry and its default preset.
     */
    public void setProbeName(String probeName) {
        if (!isReady) {
            return;
        }
        if (TextUtils.isEmpty(probeName)) {
            this.probeName = "";
            currPresetOnProbe = null;
            defaultPreset = null;
            return;
        }
        // this.probeName is never null: it starts as "" and is only ever set to "" or a non-empty
        // argument.
        if (this.probeName.equals(probeName)) {
            return;
        }
        this.probeName = probeName;
        currPresetOnProbe = null;
        defaultPreset = null;
        parentPathProbe = parentPath + File.separator + this.probeName;
        if (userDefinePreset.getUserDefinePresetOnProbes() != null) {
            for (UserDefinePresetOnProbe item : userDefinePreset.getUserDefinePresetOnProbes()) {
                if (item.getProbeName().equals(this.probeName)) {
                    currPresetOnProbe = item;
                    break;
                }
            }
        }
        if (currPresetOnProbe != null && currPresetOnProbe.getPresetList() != null) {
            for (UserDefinePresetInfo item : currPresetOnProbe.getPresetList()) {
                // There is no break here, so if several presets are flagged default, the last one
                // in list order wins.
                if(item.isDefault()){
                    defaultPreset=item;
                }
            }
        }
    }




    /**
     * Fills the empty model from the native preset groups for the current mode. Probes whose
     * native list is empty get no entry.
     */
    private void loadNativePresetsWhenEmpty() {
        ProbePresetInfoGroups probePresetInfoGroups = ProbePresetInfoGroups.getInstance();
        probePresetInfoGroups.setParameters(isHuman, isUSBConnected);
        String currentMd5 = getNativeFileMd5();
        // The MD5 is stored even when the native map turns out empty, so a later loadData with the
        // same asset will not run upgrade.
        userDefinePreset.setMd5(currentMd5);
        HashMap<String, ProbePresetInfoGroup> map = probePresetInfoGroups.getMap();
        if (map == null || map.size() <= 0) {
            return;
        }
        String aProbeName;
        ProbePresetInfoGroup group;
        Iterator<Map.Entry<String, ProbePresetInfoGroup>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ProbePresetInfoGroup> entry = iterator.next();
            aProbeName = entry.getKey();
            group = entry.getValue();
            ArrayList<ProbePresetInfo> list = group.getList();
            if (list == null || list.size() <= 0) {
                continue;
            }
            UserDefinePresetOnProbe userDefinePresetOnProbe = new UserDefinePresetOnProbe();
            userDefinePresetOnProbe.setProbeName(aProbeName);
            for (ProbePresetInfo probePresetInfo : list) {
                userDefinePresetOnProbe.addPresetInfo(new UserDefinePresetInfo(probePresetInfo));
            }
            if(userDefinePresetOnProbe.getPresetList().size() > 0) {
                // Called while the entry holds only native presets.
                userDefinePresetOnProbe.saveNativePresetSize();
                userDefinePreset.add(userDefinePresetOnProbe);
            }
        }
    }

    /**
     * Joins the parts with "_", e.g. ["Abd", "controltable.ct"] gives "Abd_controltable.ct". For
     * an empty vector maxNum is -1, the loop never runs, and the result is "".
     */
    private String generateFileName(Vector<String> vector) {
        StringBuilder sb = new StringBuilder();
        int maxNum = vector.size() - 1;
        for (int i = 0; i <= maxNum; i++) {
            sb.append(vector.get(i));
            if (i < maxNum) {
                sb.append(UNDERLINE);
            }
        }
        return sb.toString();
    }


    /**
     * Returns true only when the list file existed, had text and parsed. In that case the model
     * may also have been upgraded against the current native asset.
     */
    private boolean loadData() {
        LogUtils.f(TAG, "loadData begin");
        File file = new File(parentPath + File.separator + ListFileName);
        String jsonStr;
        if (!file.exists()) {
            userDefinePreset = new UserDefinePreset();
            LogUtils.f(TAG, "loadData cannot find the file");
            return false;
        }
        jsonStr = FileOptUtils.readTxt(file);
        if (TextUtils.isEmpty(jsonStr)) {
            userDefinePreset = new UserDefinePreset();
            LogUtils.f(TAG, "loadData file is empty");
            return false;
        }
        try {
            // If the JSON has no md5 field, getMd5 gives null, equals fails and upgrade runs.
            userDefinePreset = gson.fromJson(jsonStr, UserDefinePreset.class);
            String currMd5Code = getNativeFileMd5();
            if (!currMd5Code.equals(userDefinePreset.getMd5())) {
                LogUtils.f(TAG, "MD5 is not the same. File modified. " +
                        " old md5: " + userDefinePreset.getMd5() +
                        "  new md5:" + currMd5Code +
                        "  need update" );
                upgrade(currMd5Code);
            }
        } catch (Exception e) {
            userDefinePreset = new UserDefinePreset();
            LogUtils.f(TAG, "loadData ex:");
            LogUtils.f(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Builds a new model from the native groups. For each probe, the native presets come first,
     * followed by old user presets whose preset name matches a native name; the folders of the
     * rest are deleted. Probes with an empty native list, and old probes missing from the native
     * map, lose their user folders. For example, with native names [A, B] and old user presets A
     * and C, A is kept after the natives and C's folder is removed.
     */
    private void upgrade(String currMd5Code) {
        ProbePresetInfoGroups probePresetInfoGroups = ProbePresetInfoGroups.getInstance();
        probePresetInfoGroups.setParameters(isHuman, isUSBConnected);
        UserDefinePreset newUserDefinePreset = new UserDefinePreset();
        newUserDefinePreset.setMd5(currMd5Code);
        HashMap<String, ProbePresetInfoGroup> map = probePresetInfoGroups.getMap();
        // On this early return the old model and its old MD5 stay in place, so the next loadData
        // tries the upgrade again.
        if (map == null || map.size() <= 0) {
            LogUtils.f(TAG, "Error, get native preset failed, upgrade failed");
            return;
        }
        String aProbeName;
        ProbePresetInfoGroup group;
        Iterator<Map.Entry<String, ProbePresetInfoGroup>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ProbePresetInfoGroup> entry = iterator.next();
            aProbeName = entry.getKey();
            group = entry.getValue();
            ArrayList<ProbePresetInfo> list = group.getList();
            if (list == null || list.size() <= 0) {
                UserDefinePresetOnProbe userDefinePresetOnProbe = findUDPresets(aProbeName);
                if(userDefinePresetOnProbe != null) {
                    removeParaOnProbe(aProbeName, userDefinePresetOnProbe.getUserDefinePresetList());
                }
                // Each handled probe is taken out of the old model, so the loop after the while
                // sees only probes absent from the native map.
                userDefinePreset.remove(userDefinePresetOnProbe);
                continue;
            }
            UserDefinePresetOnProbe newUserDefinePresetOnProbe = new UserDefinePresetOnProbe();
            newUserDefinePresetOnProbe.setProbeName(aProbeName);
            ArrayList<String> newPresetNames = new ArrayList<>();
            for (ProbePresetInfo probePresetInfo : list) {
                newUserDefinePresetOnProbe.addPresetInfo(new UserDefinePresetInfo(probePresetInfo));
                newPresetNames.add(probePresetInfo.getPresetName());
            }
            // Called before the kept user presets are appended below.
            newUserDefinePresetOnProbe.saveNativePresetSize();
            UserDefinePresetOnProbe oldUserDefinePresetsOnProbe = findUDPresets(aProbeName);
            if(oldUserDefinePresetsOnProbe != null) {
                ArrayList<UserDefinePresetInfo> oldList = oldUserDefinePresetsOnProbe.getUserDefinePresetList();
                ArrayList<UserDefinePresetInfo> deleteDirtyList = new ArrayList<>();
                int oldListLen = oldList.size();
                for(int index = 0; index < oldListLen; index++) {
                    if(newPresetNames.contains(oldList.get(index).getPresetName())) {
                        newUserDefinePresetOnProbe.addPresetInfo(oldList.get(index));
                    } else {
                        deleteDirtyList.add(oldList.get(index));
                    }
                }
                removeParaOnProbe(aProbeName, deleteDirtyList);
            }
            newUserDefinePreset.add(newUserDefinePresetOnProbe);
            userDefinePreset.remove(oldUserDefinePresetsOnProbe);
        }
        // What is left in the old model belongs to probes no longer in the native map, so their
        // user preset folders are deleted.
        for(UserDefinePresetOnProbe item:userDefinePreset.getUserDefinePresetOnProbes()) {
            removeParaOnProbe(item.getProbeName(), item.getUserDefinePresetList());
        }
        // The in-memory model is swapped before saveToFile so the written JSON carries the new
        // MD5.
        userDefinePreset = newUserDefinePreset;
        saveToFile();
    }

    /**
     * Overwrites the whole list file with the current model serialised by Gson.
     */
    private void saveToFile() {
        LogUtils.f(TAG, "saveToFile");
        FileOptUtils.writeTxt(parentPath + File.separator + ListFileName, gson.toJson(userDefinePreset));
    }


    /**
     * Hashes the bundled asset "paras/exammode_<mode>/usb/probe_preset_freqs.json". Because
     * convertStreamToString drops line breaks, the hash covers the joined lines rather than the
     * raw bytes.
     */
    private String getNativeFileMd5() {
        String humanVet = isHuman ? "human" : "vet";
        String usbWifi = "usb";
        StringBuilder sb = new StringBuilder();
        sb.append("paras/").append("exammode_").append(humanVet).append("/").append(usbWifi).append("/").append("probe_preset_freqs.json");
        LogUtils.f(TAG, "path:" + sb.toString());
        String json = readJsonFile(sb.toString());
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        return Md5Util.md5(json);
    }

    /**
     * Deletes the whole user-define preset root, covering every mode folder, along with the preset
     * save folder, then restarts the app. In-memory state is not cleared because the restart
     * rebuilds it.
     */
    public synchronized void reset(){
        LogUtils.f(TAG,"reset");
        String parentPath = StorageManager.getInstance().getUserDefinePresetPath();
        File file = new File(parentPath);
        FileOptUtils.deleteDir(file);
        String savePath = StorageManager.getInstance().getUserPresetSavePath();
        file = new File(savePath);
        FileOptUtils.deleteDir(file);

        RestartAppTool.restartApp(BaseApplication.getInstance());
    }

    /**
     * Deletes the folders of the selected probe's presets and its model entry, rebuilds the entry
     * from native presets, saves, deletes that probe's save folder and restarts. A probe must be
     * selected, since currPresetOnProbe is read at once. If the native map is empty it returns
     * early, without saving or restarting.
     */
    public synchronized void resetCurrProbe(){
        LogUtils.f(TAG,"reset");
        removePara(currPresetOnProbe.getPresetList());
        userDefinePreset.remove(currPresetOnProbe);
        currPresetOnProbe =null;

        ProbePresetInfoGroups probePresetInfoGroups = ProbePresetInfoGroups.getInstance();
        probePresetInfoGroups.setParameters(isHuman, isUSBConnected);
        HashMap<String, ProbePresetInfoGroup> map = probePresetInfoGroups.getMap();
        if (map == null || map.size() <= 0) {
            return;
        }
        String aProbeName = probeName;
        // Null when the probe has no native group. In that case no entry is re-added, and the
        // saved model simply lacks this probe.
        ProbePresetInfoGroup group = map.get(aProbeName);
        UserDefinePresetOnProbe userDefinePresetOnProbe = new UserDefinePresetOnProbe();
        userDefinePresetOnProbe.setProbeName(aProbeName);

        if(group != null && group.getList() != null) {

            ArrayList<ProbePresetInfo> list = group.getList();
            if (list != null && list.size() > 0) {
                for (ProbePresetInfo probePresetInfo : list) {
                    userDefinePresetOnProbe.addPresetInfo(new UserDefinePresetInfo(probePresetInfo));
                }
                if(userDefinePresetOnProbe.getPresetList().size() > 0) {
                    userDefinePresetOnProbe.saveNativePresetSize();
                    userDefinePreset.add(userDefinePresetOnProbe);

                }
            }
        }

        saveToFile();

        // Builds "<save path>/<mode>_usb_<probe show name in lower case>". The middle part is
        // "usb" in both branches because both constants hold "usb".
        String savePath = StorageManager.getInstance().getUserPresetSavePath();
        savePath=savePath+File.separator;

        savePath=savePath+(isHuman?Human:Vet);
        savePath = savePath + UNDERLINE;
        savePath = savePath + (isUSBConnected?Usb:Wifi);
        savePath = savePath + UNDERLINE + DeviceManager.getInstance().getProbeShowName().toLowerCase();
        LogUtils.f("wzk@@@@", "delete path:" + savePath);
        File file = new File(savePath);
        FileOptUtils.deleteDir(file);

        RestartAppTool.restartApp(BaseApplication.getInstance());
    }

    /**
     * Points the name fields and currentPath at an existing preset so the file-path getters
     * address its folder. It builds on parentPathProbe, so a probe must have been selected.
     */
    public void preparePresetParas(String oldShowName, String oldName) {
        presetShowName = oldShowName;
        presetName = oldName;
        currentPath = parentPathProbe + File.separator + oldShowName;
    }

    /**
     * Changes only the in-memory model. The list file is written on a later saveToFile call, e.g.
     * from saveEditedList. currentPath is built from the selected probe's folder even if the
     * probeName argument names another probe.
     */
    public void addPreset(String probeName, UserDefinePresetInfo defineData) {
        if (!isReady) {
            LogUtils.f(TAG, "addPreset failed, is not ready");
            return;
        }
        LogUtils.f(TAG, "addPreset: probeName:" + probeName + "   obj:" + gson.toJson(defineData));
        presetShowName = defineData.getPresetShowName();
        presetName = defineData.getPresetName();
        currentPath = parentPathProbe + File.separator + presetShowName;
        UserDefinePresetOnProbe userDefinePresetOnProbe = findUDPresets(probeName);
        if (userDefinePresetOnProbe != null) {
            LogUtils.f(TAG, "addPreset find the probe");
            userDefinePresetOnProbe.getPresetList().add(defineData);
        } else {
            LogUtils.f(TAG, "addPreset find null, add it");
            userDefinePresetOnProbe = new UserDefinePresetOnProbe();
            userDefinePresetOnProbe.setProbeName(probeName);
            ArrayList<UserDefinePresetInfo> list = new ArrayList<>();
            list.add(defineData);
            userDefinePresetOnProbe.setPresetList(list);
            userDefinePreset.add(userDefinePresetOnProbe);
            // A new entry for the selected probe becomes currPresetOnProbe so later getters see
            // it. In the branch above, the entry's list is the one currPresetOnProbe already holds
            // when the probes match.
            if (probeName.equals(this.probeName)) {
                currPresetOnProbe = userDefinePresetOnProbe;
            }
        }
    }

    /**
     * Linear search by exact probe name. It returns null for an empty name, an empty model or no
     * match.
     */
    private UserDefinePresetOnProbe findUDPresets(String probeName) {
        if (TextUtils.isEmpty(probeName)) {
            return null;
        }
        if (userDefinePreset.isEmpty()) {
            return null;
        }
        for (UserDefinePresetOnProbe item : userDefinePreset.getUserDefinePresetOnProbes()) {
            if (probeName.equals(item.getProbeName())) {
                return item;
            }
        }
        return null;
    }


    /**
     * Returns the show names of a probe's presets, minus those disabled in exceptionalPresetMap.
     * The filtered path returns null when every preset is disabled, while the unfiltered path
     * returns the entry's own array.
     */
    public String[] getUserDefineExamMode(String probeName) {
        if(!isReady) {
            LogUtils.f(TAG,"getUserDefineExamMode, not ready");
            return null;
        }
        if (TextUtils.isEmpty(probeName)) {
            return null;
        }
        UserDefinePresetOnProbe userDefinePresetOnProbe = findUDPresets(probeName);
        if (userDefinePresetOnProbe == null) {
            return null;
        }
        if (exceptionalPresetMap.isContains(probeName)) {
            exceptionalList.clear();
            // Copied so that removing disabled presets does not change the stored list.
            ArrayList<UserDefinePresetInfo> list = new ArrayList<>(userDefinePresetOnProbe.getPresetList());
            HashMap<String, EnableFactor> exceptionalMap = exceptionalPresetMap.getAllByProbe(probeName);
            EnableFactor enableFactor;
            UserDefinePresetInfo userDefinePresetInfo;
            String curPresetName;
            for (Iterator<UserDefinePresetInfo> it = list.iterator(); it.hasNext();) {
                userDefinePresetInfo = it.next();
                curPresetName = userDefinePresetInfo.getPresetName();
                // Presets with no factor in the map are kept; only those whose factor is present
                // and disabled are dropped.
                enableFactor = exceptionalPresetMap.getEnableFactor(exceptionalMap, curPresetName);
                if (enableFactor != null) {
                    if (!enableFactor.isEnable()) {
                        exceptionalList.add(userDefinePresetInfo);
                        it.remove();
                    }
                }
            }
            int len = list.size();
            ArrayList<String> nameList = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                nameList.add(list.get(i).getPresetShowName());
            }
            // Cleared again, so, unlike getPresetList, this call leaves exceptionalList empty.
            exceptionalList.clear();
            int listLen = nameList.size();
            if (listLen == 0) {
                return null;
            }
            return nameList.toArray(new String[listLen]);
        }
        return userDefinePresetOnProbe.getPresetShowNameArray();
    }

    /**
     * Creates the folder on demand. currentPath must have been set by addPreset or
     * preparePresetParas.
     */
    public String getAbsolutePath() {
        File file = new File(currentPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return currentPath;
    }


    public String getControlTableFileName() {
        return generateControlTableDataFileName();
    }

    /**
     * e.g. with presetShowName "Abd": "<probe folder>/Abd/Abd_controltable.ct".
     */
    public String getControlTableFileNamePath() {
        return getAbsolutePath() + File.separator + generateControlTableDataFileName();
    }

    public String getBeamformerFileName() {
        return generateBFParameterDataFileName();
    }

    /**
     * e.g. "<probe folder>/Abd/Abd_beamformerparamter.bf", the same names presetRename moves.
     */
    public String getBeamformerFileNamePath() {
        return getAbsolutePath() + File.separator + generateBFParameterDataFileName();
    }

    private String generateControlTableDataFileName() {
        Vector<String> vector = new Vector<>();

        vector.add(presetShowName);
        vector.add("controltable.ct");
        return  generateFileName(vector);
    }

    private String generateBFParameterDataFileName() {
        Vector<String> vector = new Vector<>();

        vector.add(presetShowName);
        vector.add("beamformerparamter.bf");
        return  generateFileName(vector);
    }

    /**
     * False also means "cannot check": it is returned when not ready, when the name is empty or
     * when no probe is selected. True means the selected probe's getPreset found nothing for the
     * name.
     */
    public boolean checkNameNotUsed(String name) {
        if(!isReady) {
            LogUtils.f(TAG,"checkNameNotUsed, not ready");
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if(currPresetOnProbe == null) {
            return false;
        }
        UserDefinePresetInfo userDefinePresetInfo = currPresetOnProbe.getPreset(name);
        return userDefinePresetInfo == null;
    }


    /**
     * Reads as false while not ready, whatever was last stored.
     */
    public boolean isUseDefinePresetUsed() {
        if(!isReady) {
            return false;
        }
        return isUseDefinePresetUsed;
    }

    public void setUseDefinePresetUsed(boolean useDefinePresetUsed) {
        isUseDefinePresetUsed = useDefinePresetUsed;
    }


    /**
     * The preset loaded for the active layout wins over activePreset. If neither exists the result
     * is "".
     */
    public String getActivePresetShowName() {
        int index=ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        if(loadPresetArray[index]!=null) {
            return loadPresetArray[index].getPresetShowName();
        }
        else if(activePreset!=null)
            return  activePreset.getPresetShowName();
        else
            return "";
    }


    /**
     * Finds a preset by show name on the given probe. For the selected probe it uses the cached
     * entry, and for any other probe it searches the model.
     */
    public UserDefinePresetInfo getUserDefinePresetInfo(String targetProbeName, String targePresetShowName) {
        if(!isReady) {
            LogUtils.f(TAG,"getUserDefinePresetInfo, not ready");
            return null;
        }
        if (TextUtils.isEmpty(targetProbeName) || TextUtils.isEmpty(targePresetShowName)) {
            return null;
        }
        UserDefinePresetOnProbe temp;
        if (targetProbeName.equals(probeName)) {
            temp = currPresetOnProbe;
        } else {
            temp = findUDPresets(targetProbeName);
        }
        if (temp == null) {
            return null;
        }
        if (temp.getPresetList() == null) {
            return null;
        }
        for (UserDefinePresetInfo info : temp.getPresetList()) {
            if (info.getPresetShowName().equals(targePresetShowName)) {
                return info;
            }
        }
        return null;
    }
    /**
     * Same show-name lookup, limited to the selected probe.
     */
    public UserDefinePresetInfo getUserDefinePresetInfo(String targePresetShowName) {
        if(!isReady) {
            LogUtils.f(TAG,"getUserDefinePresetInfo, not ready");
            return null;
        }
        UserDefinePresetOnProbe temp;
        temp = currPresetOnProbe;
        if (temp == null) {
            return null;
        }
        if (temp.getPresetList() == null) {
            return null;
        }
        if (TextUtils.isEmpty(targePresetShowName)) {
            return null;
        }
        for (UserDefinePresetInfo info : temp.getPresetList()) {
            if (info.getPresetShowName().equals(targePresetShowName)) {
                return info;
            }
        }
        return null;
    }


    /**
     * Returns a new ProbePresetInfo built from the match rather than the stored object.
     */
    public ProbePresetInfo getProbePresetInfo(String targetProbeName, String targePresetShowName) {
        if(!isReady) {
            LogUtils.f(TAG,"getProbePresetInfo, not ready");
            return null;
        }
        if (TextUtils.isEmpty(targetProbeName) || TextUtils.isEmpty(targePresetShowName)) {
            return null;
        }
        UserDefinePresetOnProbe temp;
        if (targetProbeName.equals(probeName)) {
            temp = currPresetOnProbe;
        } else {
            temp = findUDPresets(targetProbeName);
        }
        if (temp == null) {
            return null;
        }
        if (temp.getPresetList() == null) {
            return null;
        }
        for (UserDefinePresetInfo info : temp.getPresetList()) {
            if (info.getPresetShowName().equals(targePresetShowName)) {
                return new ProbePresetInfo(info);
            }
        }
        return null;
    }


    /**
     * Delegates to the two-argument lookup, which repeats the ready and empty checks.
     */
    public String getPresetName(String targetProbeName, String targePresetShowName) {
        if(!isReady) {
            LogUtils.f(TAG,"getPresetName, not ready");
            return null;
        }
        UserDefinePresetInfo info = getUserDefinePresetInfo(targetProbeName, targePresetShowName);
        if (info != null) {
            return info.getPresetName();
        }
        return null;
    }


    /**
     * Renames the selected probe's preset whose show name is oldShowName and returns true once
     * found, even if a file move failed (results are only logged). For a user preset it moves the
     * files, e.g. ".../Abd/Abd_controltable.ct" to ".../Abd2/Abd2_controltable.ct". For a native
     * preset it changes only the show name. The list file is not written here.
     */
    public boolean presetRename(String oldShowName, String newName) {
        if (!isReady) {
            LogUtils.f(TAG,"presetRename, not ready");
            return false;
        }
        if (TextUtils.isEmpty(oldShowName) || TextUtils.isEmpty(newName)) {
            LogUtils.f(TAG,"presetRename, para empty");
            return false;
        }
        if(currPresetOnProbe == null) {
            return false;
        }
        ArrayList<UserDefinePresetInfo> listUserDefinePresetInfo = currPresetOnProbe.getPresetList();
        if(listUserDefinePresetInfo == null) {
            return false;
        }

        for(UserDefinePresetInfo item:listUserDefinePresetInfo) {
            if(item.getPresetShowName().equals(oldShowName)) {

                if(item.isUserDefine()) {
                    String ctOldPath = parentPathProbe + File.separator + oldShowName
                            + File.separator + oldShowName + "_controltable.ct";
                    File oldCtFile = new File(ctOldPath);
                    File newFolder = new File(parentPathProbe + File.separator + newName);
                    newFolder.mkdirs();
                    String ctNewPath = parentPathProbe + File.separator + newName
                            + File.separator + newName + "_controltable.ct";
                    File newCtFile = new File(ctNewPath);
                    boolean ret = oldCtFile.renameTo(newCtFile);
                    LogUtils.f(TAG,"presetRename, rename ct res:" + ret);
                    String bfOldPath = parentPathProbe + File.separator + oldShowName
                            + File.separator + oldShowName + "_beamformerparamter.bf";
                    File oldBfFile = new File(bfOldPath);
                    String bfNewPath = parentPathProbe + File.separator + newName
                            + File.separator + newName + "_beamformerparamter.bf";
                    File newBfFile = new File(bfNewPath);
                    ret = oldBfFile.renameTo(newBfFile);
                    LogUtils.f(TAG,"presetRename, rename bf res:" + ret);
                    item.setPresetShowName(newName);
                    // Runs after both moves, so anything else still in the old folder is deleted
                    // with it.
                    FileOptUtils.deleteDir(new File(parentPathProbe + File.separator + oldShowName));
                } else {
                    // Set only while empty, so after repeated renames it still holds the first
                    // show name.
                    if(TextUtils.isEmpty(item.getPresetShowNameOri())) {
                        item.setPresetShowNameOri(item.getPresetShowName());
                    }
                    item.setPresetShowName(newName);
                }
                return true;
            }
        }
        return false;
    }



    /**
     * Empties exceptionalList and refills it with the presets this call hides. For a probe in
     * exceptionalPresetMap it returns a filtered copy; otherwise it returns the live stored list,
     * so edits to it change the model directly.
     */
    public ArrayList<UserDefinePresetInfo> getPresetList() {
        if(!isReady) {
            LogUtils.f(TAG,"getPresetList, not ready");
            return null;
        }
        if (currPresetOnProbe == null) {
            return null;
        }
        exceptionalList.clear();
        String probeName = currPresetOnProbe.getProbeName();
        if (exceptionalPresetMap.isContains(probeName)) {
            ArrayList<UserDefinePresetInfo> list = new ArrayList<>(currPresetOnProbe.getPresetList());
            HashMap<String, EnableFactor> exceptionalMap = exceptionalPresetMap.getAllByProbe(probeName);
            EnableFactor enableFactor;
            UserDefinePresetInfo userDefinePresetInfo;
            String curPresetName;
            for (Iterator<UserDefinePresetInfo> it = list.iterator(); it.hasNext();) {
                userDefinePresetInfo = it.next();
                curPresetName = userDefinePresetInfo.getPresetName();
                enableFactor = exceptionalPresetMap.getEnableFactor(exceptionalMap, curPresetName);
                if (enableFactor != null) {
                    if (!enableFactor.isEnable()) {
                        exceptionalList.add(userDefinePresetInfo);
                        it.remove();
                    }
                }
            }
            return list;
        }
        return currPresetOnProbe.getPresetList();
    }


    /**
     * Delegates to the entry's getUserDefinePresetList; null while not ready or with no probe
     * selected.
     */
    public ArrayList<UserDefinePresetInfo> getUserDefinePresetList() {
        if(!isReady) {
            LogUtils.f(TAG,"getUserDefinePresetList, not ready");
            return null;
        }
        if (currPresetOnProbe == null) {
            return null;
        }
        return currPresetOnProbe.getUserDefinePresetList();
    }

    /**
     * Uses the active layout from ControlStub as the slot index. A loaded preset in that slot wins
     * over activePreset.
     */
    public UserDefinePresetInfo getActivePreset() {
        int index=ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();
        if(loadPresetArray[index]!=null)
            return loadPresetArray[index];
        else
            return activePreset;
    }

    /**
     * Same priority for an explicit slot; the index must be 0 or 1.
     */
    public UserDefinePresetInfo getActivePreset(int index) {
        if(loadPresetArray[index]!=null)
            return loadPresetArray[index];
        else
            return activePreset;
    }

    public void setActivePreset(UserDefinePresetInfo info) {
        this.activePreset = info;
    }

    public void setLoadPresetArray(UserDefinePresetInfo info,int index){
        loadPresetArray[index]=info;
    }
    public UserDefinePresetInfo getLoadPresetArray(int index){
        return loadPresetArray[index];
    }



    /**
     * Replaces the selected probe's list with a copy of the given list plus exceptionalList,
     * appended at the end, then writes the file. It relies on exceptionalList still holding what
     * the latest getPresetList call hid.
     */
    public synchronized void saveEditedList(ArrayList<UserDefinePresetInfo> list) {
        if(!isReady) {
            LogUtils.f(TAG,"saveEditedList, not ready");
            return;
        }
        if (currPresetOnProbe == null) {
            return;
        }
        ArrayList<UserDefinePresetInfo> tempList = new ArrayList<>(list);
        if (!exceptionalList.isEmpty()) {
            tempList.addAll(exceptionalList);
        }
        currPresetOnProbe.setPresetList(tempList);

        saveToFile();
    }


    public void clearExceptionalList() {
        exceptionalList.clear();
    }

    /**
     * Returns the live list, so changes by the caller affect what saveEditedList appends.
     */
    public ArrayList<UserDefinePresetInfo> getExceptionalList() {
        return exceptionalList;
    }

    /**
     * Uses List.contains, so the match follows UserDefinePresetInfo.equals on the selected probe's
     * list.
     */
    public boolean isPresetObjExists(UserDefinePresetInfo obj) {
        if(!isReady) {
            LogUtils.f(TAG,"isPresetObjExists, not ready");
            return false;
        }
        if (currPresetOnProbe == null) {
            return false;
        }
        if (currPresetOnProbe.getPresetList() != null && currPresetOnProbe.getPresetList().contains(obj)) {
            return true;
        } else {
            LogUtils.f(TAG,"isPresetObjExists: no");
            return false;
        }
    }

    /**
     * Deletes preset folders under parentPathProbe, which is the selected probe, whichever probe
     * the given infos came from. The model is not changed.
     */
    public void removePara(Collection<UserDefinePresetInfo> listAll) {
        if(listAll == null || listAll.size() == 0) {
            return;
        }
        String presetPath;
        Iterator<UserDefinePresetInfo> it = listAll.iterator();
        UserDefinePresetInfo userDefinePresetInfo;
        while (it.hasNext()) {
            userDefinePresetInfo = it.next();
            presetPath = parentPathProbe + File.separator +
                    userDefinePresetInfo.getPresetShowName();
            FileOptUtils.deleteDir(new File(presetPath));
        }
    }

    /**
     * Like removePara, but builds the folder from the given probe name, so upgrade can clean
     * probes other than the selected one.
     */
    private void removeParaOnProbe(String aProbeName, Collection<UserDefinePresetInfo> listAll) {
        if(listAll == null || listAll.size() == 0) {
            return;
        }
        String probePath = parentPath + File.separator + aProbeName;
        for (UserDefinePresetInfo info : listAll) {
            FileOptUtils.deleteDir(new File(probePath + File.separator + info.getPresetShowName()));
        }
    }

    /**
     * Reads a file from the app's assets. On IOException it prints the stack trace and returns
     * whatever was read before the failure, which is "" when opening failed.
     */
    private String readJsonFile(String fileName) {
        Context context = BaseApplication.getContext();
        String jsonStr = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            jsonStr = convertStreamToString(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Joins lines with no separator and decodes with the default charset. Both the stream and the
     * reader are closed in finally.
     */
    private String convertStreamToString(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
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
                in.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Swaps the two slots. When both are filled, their contents are exchanged through set(), and
     * the temporary copy is needed because set overwrites. When only one is filled, a copy moves
     * to the other slot and the source becomes null. When both are null nothing happens.
     */
    public void swapLoadPresetArray() {
        if(loadPresetArray[0]!=null&&loadPresetArray[1]!=null) {
            UserDefinePresetInfo info = new UserDefinePresetInfo();
            info.set(loadPresetArray[0]);
            loadPresetArray[0].set(loadPresetArray[1]);
            loadPresetArray[1].set(info);
        }else if(loadPresetArray[1]!=null){
            loadPresetArray[0]=new UserDefinePresetInfo();
            loadPresetArray[0].set(loadPresetArray[1]);
            loadPresetArray[1]=null;
        }else if(loadPresetArray[0]!=null){
            loadPresetArray[1]=new UserDefinePresetInfo();
            loadPresetArray[1].set(loadPresetArray[0]);
            loadPresetArray[0]=null;
        }
    }

    /**
     * Empties both slots, so the getters fall back to activePreset.
     */
    public void clearLoadPresetArray(){
        loadPresetArray[0]=null;
        loadPresetArray[1]=null;
    }
}
