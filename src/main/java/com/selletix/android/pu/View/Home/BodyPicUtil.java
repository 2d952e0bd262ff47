/*
 * Keeps one list of drawable ids per category for the current human or vet mode, and exposes them
 * through a lazily created singleton. init fills dataList by probing resource names built from
 * pres or vetpres, and getPicId and getTypePics index into it. Both getters return 0 or null until
 * init has completed. init must be called again after a mode switch so that the category count and
 * lists match the new mode.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ResourceUtil;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.util.ArrayList;

/**
 * Caches, for each category, the drawable ids found by the naming convention prefix + two-digit
 * number. The cache is built on first use and rebuilt when the human/vet mode changes.
 */
public class BodyPicUtil {

    private static final String TAG = "BodyPicUtil";
    private static final boolean DEBUG = false;
    /**
     * Created on the first getInstance call.
     */
    public static BodyPicUtil instance;
    private Context mContext;
    private ArrayList<Integer> cardiacList = new ArrayList<>();
    private ArrayList<Integer> emList = new ArrayList<>();
    private ArrayList<Integer> gynList = new ArrayList<>();
    private ArrayList<Integer> nerveList = new ArrayList<>();
    private ArrayList<Integer> normalList = new ArrayList<>();
    private ArrayList<Integer> obList = new ArrayList<>();
    private ArrayList<Integer> smallPartsList = new ArrayList<>();
    private ArrayList<Integer> uroList = new ArrayList<>();
    private ArrayList<Integer> vesselList = new ArrayList<>();
    private ArrayList<Integer> equineList = new ArrayList<>();
    private ArrayList<Integer> felineList = new ArrayList<>();
    private ArrayList<Integer> bovineList = new ArrayList<>();
    private ArrayList<Integer> canineList = new ArrayList<>();
    private ArrayList<Integer> ovineList = new ArrayList<>();

    private boolean isInit = false;
    /**
     * Records the mode the lists were built for; together with isInit, it decides whether init
     * rebuilds.
     */
    private boolean initHumanMode;
    /**
     * The array is sized from the mode when the instance is created, and init() resizes it when it
     * fills it for a different mode.
     */
    ArrayList<Integer>[] dataList = new ArrayList[getTypeMax()];

    /**
     * The prefix at position i fills category i, so this order must match the human labels in
     * BodyPicDialog.
     */
    String[] pres = new String[]{
            "bm_cardiology_",
            "bm_em_",
            "bm_gyn_",
            "bm_nerve_",
            "bm_normal_",
            "bm_ob_",
            "bm_smallparts_",
            "bm_uro_",
            "bm_vessel_"
    };
    /**
     * Vet prefixes follow the same position rule as pres.
     */
    String[] vetpres = new String[]{
            "bm_equine_",
            "bm_feline_",
            "bm_bovine_",
            "bm_canine_",
            "bm_ovine_",
    };

    private BodyPicUtil() {

    }

    public static BodyPicUtil getInstance() {
        return instance == null ? instance = new BodyPicUtil() : instance;
    }

    public boolean isInit() {
        return isInit;
    }

    public int getTypeMax() {
        // 9 and 5 equal pres.length and vetpres.length, which init uses to size dataList.
        return HumanVetManager.getInstance().isCurrentHumanMode() ? 9 : 5;
    }

    /**
     * After the first run every call returns at once, unless the human/vet mode has changed
     * since.
     */
    public void init() {
        // The mode is read once, so the array size, list assignments and prefixes all agree.
        boolean human = HumanVetManager.getInstance().isCurrentHumanMode();
        if (isInit && human == initHumanMode) {
            return;
        }
        // Cleared first so that the getters report "not init" while the lists are being rebuilt.
        isInit = false;
        mContext = BaseApplication.getInstance();
        // After a switch to vet mode the array has 5 slots, so getTypePics(8) fails the bounds
        // check.
        dataList = new ArrayList[human ? pres.length : vetpres.length];
        if (human) {
            dataList[0] = cardiacList;
            dataList[1] = emList;
            dataList[2] = gynList;
            dataList[3] = nerveList;
            dataList[4] = normalList;
            dataList[5] = obList;
            dataList[6] = smallPartsList;
            dataList[7] = uroList;
            dataList[8] = vesselList;
        } else {
            dataList[0] = equineList;
            dataList[1] = felineList;
            dataList[2] = bovineList;
            dataList[3] = canineList;
            dataList[4] = ovineList;
        }
        for (int i = 0; i < dataList.length; i++) {
            // The lists are reused across rebuilds, so clearing them prevents duplicate ids.
            dataList[i].clear();
            initPic(i, human ? pres[i] : vetpres[i]);
        }
        initHumanMode = human;
        isInit = true;
    }

    // Collects drawable ids named pre01, pre02, ... until the first missing one
    private void initPic(int type, String pre) {
        // Numbering starts at 01, so if pre01 is absent the category stays empty.
        int index = 1;
        while (true) {
            int id = findId(pre, index);
            // The scan stops at the first zero id, so a gap such as a missing pre03 also leaves
            // out pre04 onward.
            if (id != 0) {
                dataList[type].add(id);
                index++;
            } else {
                break;
            }
        }
    }

    private int findId(String pre, int index) {
        String str;
        // Pads to two digits: 7 becomes "07", 12 stays "12", and 100 becomes "100".
        if (index < 10) {
            str = "0" + index;
        } else {
            str = String.valueOf(index);
        }

        String name = pre + str;
        return ResourceUtil.getPicId(mContext, name);
    }

    /**
     * Returns 0 when not initialised or when type or index is out of range. For example, in human
     * mode, type 4 and index 2 give the third normal picture.
     */
    public int getPicId(int type, int index) {
        LogUtils.e(TAG, "getPicId type: " + type + " index:" + index);
        if (!isInit) {
            LogUtils.e(TAG, "Not init yet ");
            return 0;
        }
        if (type > dataList.length - 1 || type < 0) {
            LogUtils.e(TAG, "Bad Body Mark Type: " + type);
            return 0;
        }
        if (index < 0 || index >= dataList[type].size()) {
            LogUtils.e(TAG, "Bad Body Mark index:  Type " + type + "  Index: " + index);
            return 0;
        }
        return dataList[type].get(index);
    }

    /**
     * Returns the cached list itself, so changes made by a caller alter the cache, and the next
     * rebuild clears the list the caller holds.
     */
    public ArrayList getTypePics(int type) {
        if (!isInit) {
            LogUtils.e(TAG, "Not init yet ");
            return null;
        }
        if (type > dataList.length - 1 || type < 0) {
            LogUtils.e(TAG, "Bad Body Mark Type: " + type);
            return null;
        }
        return dataList[type];
    }

}
