/*
 * Installs carotid_vessel_detect.ce from assets into the shared vesselmm folder under the app's
 * files directory and reports where it lives. Its version is stored under a key of its own, so
 * raising Version here recopies only this file, not the other models.
 */
package com.selletix.android.pu.Stub.ImageDataStub.MNNResource;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import java.io.File;
import java.util.ArrayList;

public class SonoAVResource implements MNNResource {

    public static final int Version = 1;
    private static final String SP_Ver = "SonoAVResource_SP_Ver";

    private static final String Mnn_Folder = "vesselmm";
    private static final String Mnn_Name = "carotid_vessel_detect.ce";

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

    /**
     * Checks presence only; an outdated file still passes here.
     */
    @Override
    public boolean checkEnv() {
        String modelDestPath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + Mnn_Name;
        File mF = new File(modelDestPath);
        if (mF.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void copyMnn() {
        // Copies when either test fails: a first run has saved version 0, which is not 1, and a
        // deleted file fails checkEnv. The new version is written only after copyFile returns.
        if (getSavedVersion() != getCurrVersion() || !checkEnv()) {
            copyFile();
            saveVersion();
        }
    }

    @Override
    public String getPath() {
        String modelDestPath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + Mnn_Name;
        return modelDestPath;
    }

    @Override
    public ArrayList<String> getPathArray() {
        return null;
    }


    /**
     * Creates the folder if it is absent, removes only this class's own file from the shared
     * folder, then copies the asset to the same relative path.
     */
    private void copyFile() {
        String folderPath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator;
        File parentFile = new File(folderPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        String modelDestPath = folderPath + Mnn_Name;

        File mF = new File(modelDestPath);
        if (mF.exists()) {
            mF.delete();
        }
        FileOperator.moveAssFileToStorage(Mnn_Folder + File.separator + Mnn_Name, modelDestPath);
    }


}
