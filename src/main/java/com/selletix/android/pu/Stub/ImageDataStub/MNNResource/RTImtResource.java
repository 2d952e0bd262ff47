/*
 * Keeps the single rtimt.mnn model in the vesselmm folder of the app's files directory in step
 * with the copy in assets. copyMnn recopies it when the version saved under this class's SPUtil
 * key differs from Version or the file is missing, then saves the version.
 */
package com.selletix.android.pu.Stub.ImageDataStub.MNNResource;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import java.io.File;
import java.util.ArrayList;

public class RTImtResource  implements MNNResource{

    public static final int Version = 2;
    private static final String SP_Ver = "RTImtResource_SP_Ver";


    private static final String Mnn_Folder = "vesselmm";
    private static final String Mnn_Name = "rtimt.mnn";

    @Override
    public int getCurrVersion() {
        return Version;
    }

    @Override
    public int getSavedVersion() {
        return SPUtil.getInt(SP_Ver,0);
    }

    @Override
    public void saveVersion() {
        SPUtil.saveInt(SP_Ver, Version);
    }

    /**
     * Checks only that the file exists; the version comparison happens in copyMnn. Example: a
     * saved version of 0 with the file present still triggers a copy, because 0 differs from 2.
     */
    @Override
    public boolean checkEnv() {
        String modelDestPath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + Mnn_Name;
        File mF = new File(modelDestPath);
        if(mF.exists()){
            return true;
        }
        return false;
    }

    @Override
    public void copyMnn() {
        if(getSavedVersion() != getCurrVersion() || !checkEnv()){
            copyFile();
            // Saved only after copyFile returns, so a copy that throws leaves the old version
            // stored and the next start tries again.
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
     * vesselmm is shared with other models, so only this file is deleted before copying, leaving
     * the others in place. The folder is created first because the copy writes into it.
     */
    private void copyFile(){
        String folderPath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator;
        File parentFile = new File(folderPath);
        if(!parentFile.exists()){
            parentFile.mkdirs();
        }
        String modelDestPath = folderPath + Mnn_Name;

        File mF = new File(modelDestPath);
        if(mF.exists()){
            mF.delete();
        }
        FileOperator.moveAssFileToStorage(Mnn_Folder + File.separator + Mnn_Name, modelDestPath);
    }
}
