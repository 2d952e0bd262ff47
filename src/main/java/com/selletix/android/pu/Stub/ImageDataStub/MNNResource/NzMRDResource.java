/*
 * Manages a whole folder of nz MRD model files under the app's files directory, tracked by a
 * version number saved under its own SPUtil key. copyMnn replaces the folder from assets when the
 * saved version differs from Version or the folder is missing. The class also supplies a cache
 * folder inside the model folder and a log file on external storage.
 */
package com.selletix.android.pu.Stub.ImageDataStub.MNNResource;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.AssetsCopyer;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class NzMRDResource implements MNNResource {

    public static final int Version = 8;
    private static final String SP_Ver = "NzMRDResource_SP_Ver";
    /**
     * Built from the application context when the object is constructed, so that context must
     * already be available.
     */
    private String rootPath = BaseApplication.getContext().getFilesDir() + File.separator;
    private static final String Mnn_Folder = "mnnnzmrds";

    /**
     * path always ends with a separator, and cachePath nests under it.
     */
    private String path = rootPath + Mnn_Folder + File.separator;
    private String cachePath = path + "cache/";

    @Override
    public int getCurrVersion() {
        return Version;
    }

    @Override
    public int getSavedVersion() {
        return SPUtil.getInt(SP_Ver, 0);
    }

    @Override
    public void saveVersion() {
        SPUtil.saveInt(SP_Ver, Version);
    }

    @Override
    public boolean checkEnv() {
        File file = new File(path);
        // The version is checked first. A fresh install has saved value 0, which differs from 8,
        // so the folder is recopied even if it exists.
        if (getSavedVersion() != getCurrVersion()) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void copyMnn() {
        if (!checkEnv()) {
            copyFile();
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    public void buildCacheFolder() {
        File cFile = new File(cachePath);
        if (!cFile.exists()) {
            cFile.mkdirs();
        }
    }

    @Override
    public ArrayList<String> getPathArray() {
        return null;
    }

    /**
     * Deletes the whole folder first, including the cache subfolder, then releases the asset
     * folder into rootPath. The version is saved only after releaseAssets returns.
     */
    private void copyFile() {
        String destPath = path;
        File file = new File(destPath);
        if (file.exists()) {
            FileOptUtils.deleteDir(file);
        }
        file.mkdirs();
        AssetsCopyer.releaseAssets(BaseApplication.getInstance(), Mnn_Folder+File.separator, rootPath);
        saveVersion();
    }

    /**
     * Creates the nzMRD folder on external storage and an empty mrdlog.txt if they are missing. An
     * IOException is only printed, and the path is returned either way.
     */
    public String getLogPath() {
        String logPath = StorageManager.getExternalPath() + File.separator + "nzMRD/";
        File lFile = new File(logPath);
        if (!lFile.exists()) {
            lFile.mkdirs();
        }
        logPath += "mrdlog.txt";
        File logFile = new File(logPath);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return logPath;
    }
}
