/*
 * Puts a single model file, needle.mnn, into a "superneedle" folder under the app's internal files
 * directory and returns its path. copyMnn recopies the file when the version saved in shared
 * preferences differs from Version or when the file is missing. It saves Version only after the
 * copy call returns.
 */
package com.selletix.android.pu.Stub.ImageDataStub.MNNResource;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import java.io.File;
import java.util.ArrayList;

public class SuperNeedleAutoAngleResource implements MNNResource {

    private static final String Mnn_Folder = "superneedle";
    private static final String Mnn = "needle.mnn";

    private static final String SP_Ver = "SuperNeedleResource_SP_Ver";

    /**
     * A fresh install reads 0, which differs from 1 and forces the first copy; raising this value
     * forces a recopy on every device.
     */
    public static final int Version = 1;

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
        String filepath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + Mnn;
        File file = new File(filepath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void copyMnn() {
        int saveVersion = getSavedVersion();
        int currVersion = getCurrVersion();
        // Either condition is enough: a deleted file is restored even when the saved version
        // already matches.
        if (saveVersion != currVersion || !checkEnv()) {
            copyFile(Mnn_Folder, Mnn);
            saveVersion();
        }
    }

    @Override
    public String getPath() {
        // Returns the same path that copyFile writes to and checkEnv tests, so it is valid once
        // copyMnn has run.
        return BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + Mnn;
    }


    private void copyFile(String folder, String fileName) {
        String folderPath = BaseApplication.getContext().getFilesDir() + File.separator + folder + File.separator;
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }

        String filePath = folderPath + fileName;
        File outFile = new File(filePath);
        //删除旧的
        if (outFile.exists()) {
            outFile.delete();
        }

        FileOperator.moveAssFileToStorage(folder + File.separator + fileName, filePath);
    }

    @Override
    public int getCurrVersion() {
        return Version;
    }

    @Override
    public ArrayList<String> getPathArray() {
        // Returns null rather than a list, so callers must check for null before iterating.
        return null;
    }
}
