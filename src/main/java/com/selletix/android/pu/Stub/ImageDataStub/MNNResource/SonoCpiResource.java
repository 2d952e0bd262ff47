/*
 * Installs plaque.mnn from assets into the shared vesselmm folder in app storage. It recopies the
 * file when the version saved under its own SPUtil key is not 7 or the file is gone, and getPath
 * returns where the file ends up.
 */
package com.selletix.android.pu.Stub.ImageDataStub.MNNResource;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import java.io.File;
import java.util.ArrayList;

public class SonoCpiResource implements MNNResource {

    public static final  int Version = 7;
    private static final String SP_Ver = "SonoCpiResource_SP_Ver";

    private static final String Mnn_Folder = "vesselmm";
    private static final String Mnn = "plaque.mnn";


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
        // Checks presence only; the version is compared in copyMnn.
        String modelDestPath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + Mnn;
        File mF = new File(modelDestPath);
        if (mF.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void copyMnn() {
        // Example: a device upgraded from an app that saved version 6 sees 6 differ from 7, so the
        // file is copied again and 7 is saved afterwards.
        if (getSavedVersion() != getCurrVersion() || !checkEnv()) {
            copyFile(Mnn_Folder, Mnn);
            saveVersion();
        }
    }

    @Override
    public String getPath() {
        String modelDestPath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + Mnn;
        return modelDestPath;
    }

    @Override
    public ArrayList<String> getPathArray() {
        return null;
    }




    /**
     * Takes the folder and file name as arguments, but is only called with this class's own
     * constants. It deletes an existing copy of that one file, so the other models in vesselmm are
     * left alone.
     */
    private void copyFile(String mnnFolder, String mnn){
        String folderPath = BaseApplication.getContext().getFilesDir() + File.separator + mnnFolder + File.separator;
        File parentFile = new File(folderPath);
        if(!parentFile.exists()){
            parentFile.mkdirs();
        }
        String modelDestPath = folderPath + mnn;

        File mF = new File(modelDestPath);
        if(mF.exists()){
            mF.delete();
        }
        FileOperator.moveAssFileToStorage(mnnFolder + File.separator + mnn, modelDestPath);
    }
}
