/*
 * Single process-wide manager that loads a biopsy model from shared preferences as JSON, falling
 * back to an asset text, and saves it back. It also tracks the model currently in use. Edits are
 * bracketed by two calls: beforeEdit keeps a cloned snapshot, and afterEdit reports whether the
 * selected gear's angle and X/Y position still match that snapshot.
 */
package com.selletix.android.pu.Model.Home.Biopsy;

import android.text.TextUtils;

import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.google.gson.Gson;

public class BiopsyStorageManager {
    private static BiopsyStorageManager instance = null;
    private static final Object lock = new Object();
    private Gson gson = new Gson();
    public static final String prefix = "biopsy";

    private BiopsyModel currentModel;
    private BiopsyModel tmpModel;

    private BiopsyStorageManager() {

    }

    /**
     * Built lazily on first call. The lock only guards that first creation.
     */
    public static BiopsyStorageManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new BiopsyStorageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the static reference, so the next getInstance builds a fresh manager with no current
     * model and no snapshot.
     */
    public void destroy() {
        instance = null;
    }

    public BiopsyModel getBiopsyModel(BiopsyModel defaultModel, int presetIndex, String currentGear) {
        // A missing default model, or one without a probe ID ("-1"), clears currentModel and gives
        // null.
        if (defaultModel == null || TextUtils.isEmpty(defaultModel.getProbeID()) || defaultModel.getProbeID().equals("-1")) {
            currentModel = null;
            return null;
        }
        // The preference key is the preset index plus "_biopsy", so preset 3 reads "3_biopsy". A
        // saved value there takes priority over the asset.
        String st_biopsy = getSharePerfMapValue(presetIndex + "_" + prefix);
        if (TextUtils.isEmpty(st_biopsy)) {
            st_biopsy = StorageManager.getInstance().getAssetsBiopsy(presetIndex);
        }
        // If neither source has text, the method returns null and leaves currentModel as it was.
        if (TextUtils.isEmpty(st_biopsy)) {
            return null;
        }
        BiopsyModel biopsyModel = this.gson.fromJson(st_biopsy, BiopsyModel.class);
        // When parsing gives no object, the supplied default becomes the current model.
        if (biopsyModel == null) {
            currentModel = defaultModel;
            return defaultModel;
        }
        // Without a requested gear, fall back to the first stored one
        if (currentGear.equals("") && biopsyModel.getBiopsyGeers().size() > 0) {
            currentGear = biopsyModel.getBiopsyGeers().entrySet().iterator().next().getKey();
        }
        biopsyModel.setCurrentGear(currentGear);
        currentModel = biopsyModel;
        return currentModel;
    }

    public void saveBiopsyModel(BiopsyModel model) {
        // Written under the probe ID plus "_biopsy", so probe 7 writes "7_biopsy". A null model is
        // not written, but it still clears currentModel.
        if (model != null)
            setSharePerfMapValue(model.getProbeID() + "_" + prefix, this.gson.toJson(model));
        currentModel = model;
    }

    public String getSharePerfMapValue(String key) {
        return SPUtil.getString(key, "");
    }

    public void setSharePerfMapValue(String key, String value) {
        SPUtil.saveString(key, value);
    }

    public BiopsyModel getModeBeforeEdit() {
        return tmpModel;
    }

    public BiopsyModel getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(BiopsyModel currentModel) {
        this.currentModel = currentModel;
    }

    public void beforeEdit(BiopsyModel currentModel) {
        if (currentModel == null) {
            this.tmpModel = null;
            return;
        }
        tmpModel = (BiopsyModel) currentModel.clone();
    }

    public boolean afterEdit(BiopsyModel currentModel) {
        if (tmpModel == null || currentModel == null)
            return false;
        // Angles are compared as floats and positions through their string forms. Offsets and
        // ranges are not compared. If neither model has the selected gear, all three values are -1
        // and the result is true.
        return currentModel.getBiopsyAngle() == tmpModel.getBiopsyAngle() &&
                String.valueOf(tmpModel.getBiopsyXPosMM()).equals(String.valueOf(currentModel.getBiopsyXPosMM())) &&
                String.valueOf(tmpModel.getBiopsyYPosMM()).equals(String.valueOf(currentModel.getBiopsyYPosMM()));
    }
}
