/*
 * Builds preset storage names from a work mode, a connection type, a probe name and a preset name,
 * all held in one shared process-wide instance. setParameters must run first: it sets the mode and
 * connection enums, stores both names, and joins the lowercase tokens into the relative directory
 * currentPath. The path getters append that directory to the storage root from StorageManager,
 * creating it on disk if needed. They then add per-preset file names for the control table and the
 * beamformer data. Each later setParameters call replaces this state for every caller.
 */
package com.selletix.android.pu.Utility;

import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.util.Vector;

public class UserPresetManagement {
    private static final String TAG = "UserPresetManagement";
    /**
     * It is volatile so the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile UserPresetManagement instance;
    private WorkMode workMode;
    private ConnectionType connectionType;
    private String probeShowName;
    private String presetName;
    private String currentPath;
    private static final String UNDERLINE = "_";

    public static UserPresetManagement getInstance() {
        if(instance == null) {
            synchronized (UserPresetManagement.class) {
                if(instance == null) {
                    instance = new UserPresetManagement();
                }
            }
        }

        return instance;
    }

    private UserPresetManagement() {

    }

    public void setParameters(boolean isHuman, boolean isUsb, String showName, String presetName) {
        if(isHuman) {
            workMode = WorkMode.Human;
        } else {
            workMode = WorkMode.Vet;
        }

        if(isUsb) {
            connectionType = ConnectionType.USB;
        } else {
            connectionType = ConnectionType.WiFi;
        }

        this.probeShowName = showName;
        this.presetName = presetName;

        Vector<String> vector = new Vector<>();
        vector.add(getWorkModeName());
        vector.add(getConnectionTypeName());
        vector.add(getProbeShowName().toLowerCase());
        // For example, setParameters(false, true, "L10", "Abdomen") gives currentPath
        // "vet_usb_l10"; the preset name is not part of the directory.
        currentPath = generateFileName(vector);
    }


    public String getRelativePath() {
        return currentPath;
    }

    /**
     * Every call creates the directory and any missing parents as a side effect; the mkdirs result
     * is not checked, so the returned path may still not exist.
     */
    public String getAbsolutePath() {
        String path = StorageManager.getInstance().getUserPresetSavePath() + File.separator + currentPath;

        File file = new File(path);
        if(!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    public enum WorkMode {
        Human,
        Vet;
    }

    public enum ConnectionType {
        USB,
        WiFi;
    }

    private String getWorkModeName() {
        String workModeName = "human";
        switch (workMode) {
            case Human:
                workModeName = "human";
                break;
            case Vet:
                workModeName = "vet";
                break;
        }

        return workModeName;
    }

    // Both connection types share the "usb" preset directory.
    private String getConnectionTypeName() {
        String connectionTypeName = "usb";
        switch (connectionType) {
            case USB:
                connectionTypeName = "usb";
                break;
            case WiFi:
                connectionTypeName = "usb";
                break;
        }

        return connectionTypeName;
    }

    private String getProbeShowName() {
        return probeShowName;
    }

    private String getPresetName() {
        return presetName;
    }

    /**
     * Joins the tokens with underscores and adds none after the last one; an empty vector yields
     * "".
     */
    private String generateFileName(Vector<String> vector) {
        String fileName = "";
        int size = vector.size() - 1;
        for (int i=0; i<=size; i++) {
            fileName += vector.get(i);
            if(i<size) {
                fileName += UNDERLINE;
            }
        }

        return fileName;
    }

    public String getControlTableFileName() {
        return generateCotrolTableDataFileName();
    }

    public String getControlTableFileNamePath() {
        return getAbsolutePath() + File.separator + generateCotrolTableDataFileName();
    }

    public String getBeamformerFileName() {
        return generateBFParameterDataFileName();
    }

    public String getBeamformerFileNamePath() {
        return getAbsolutePath() + File.separator + generateBFParameterDataFileName();
    }

    /**
     * Uses the preset name from setParameters, so calling any file-name getter before it throws on
     * the null name; "Abdomen" gives "abdomen_controltable.ct".
     */
    private String generateCotrolTableDataFileName() {
        return getPresetName().toLowerCase() + UNDERLINE + "controltable.ct";
    }

    private String generateBFParameterDataFileName() {
        return getPresetName().toLowerCase() + UNDERLINE + "beamformerparamter.bf";
    }
}
