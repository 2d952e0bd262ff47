/*
 * Copies seven bundled model files into a "sonomsk" folder under the app's internal files
 * directory and gives out their absolute paths. The source is the relative path folder/fileName,
 * passed to FileOperator.moveAssFileToStorage. copyMnn compares the version saved in shared
 * preferences with the built-in Version and recopies all seven files when they differ or when
 * checkEnv fails, then saves the new version. checkEnv looks only at the BBLA file, so a missing
 * file other than BBLA does not by itself cause a recopy. Each per-model getter builds the same
 * path that copyFile writes to.
 */
package com.selletix.android.pu.Stub.ImageDataStub.MNNResource;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.FileOperator;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import java.io.File;
import java.util.ArrayList;

public class SonoMSKResource implements MNNResource {

    private static final String Mnn_Folder = "sonomsk";
     private static final String MNN_BBLA = "bbla_8s_256_best_v1.mnn";
    private static final String MNN_BBSA = "bbsa_8s_256_best_v1.mnn";
    private static final String MNN_ISPLA = "ispla_msk.mnn";
    private static final String MNN_SSPLA = "sspla_msk.mnn";
    private static final String MNN_SUBLA = "subla_msk.mnn";
    private static final String MNN_SUBSA = "subsa_msk.mnn";
    private static final String MNN_TMLA = "tmla_msk.mnn";
    private static final String SP_Ver = "SonoMSKResource_SP_Ver";

    /**
     * Raising this value makes every device recopy all models on its next copyMnn call. For
     * example, with 2 saved and Version 3 the values differ, so all seven files are copied and
     * then 3 is stored.
     */
    public static final int Version = 3;

    @Override
    public int getSavedVersion() {
        // Defaults to 0 when nothing has been saved yet, so a fresh install never matches Version
        // and always copies.
        return SPUtil.getInt(SP_Ver, 0);
    }

    @Override
    public void saveVersion() {
        SPUtil.saveInt(SP_Ver, Version);
    }

    @Override
    public boolean checkEnv() {
        // The BBLA file alone stands for the whole set; the other six files are not checked.
        String filepath = BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + MNN_BBLA;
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
        // The version is saved only after all seven copyFile calls return, so an exception partway
        // through leaves the old version stored and the next call tries again.
        if (saveVersion != currVersion || !checkEnv()) {
            copyFile(Mnn_Folder, MNN_BBSA);
            copyFile(Mnn_Folder, MNN_BBLA);
            copyFile(Mnn_Folder, MNN_ISPLA);
            copyFile(Mnn_Folder, MNN_SSPLA);
            copyFile(Mnn_Folder, MNN_SUBLA);
            copyFile(Mnn_Folder, MNN_SUBSA);
            copyFile(Mnn_Folder, MNN_TMLA);
            saveVersion();
        }
    }

    @Override
    public String getPath() {
       // This resource has several models, so the single-path accessor returns an empty string;
       // callers should use the per-model getters below instead.
       return  "";
    }


    public String getPathBBLA() {
        return BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + MNN_BBLA;
    }


    public String getPathBBSA() {
        return BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + MNN_BBSA;
    }

    public String getPathISPLA() {
        return BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + MNN_ISPLA;
    }
    public String getPathSSPLA() {
        return BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + MNN_SSPLA;
    }

    public String getPathSUBLA() {
        return BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + MNN_SUBLA;
    }
    public String getPathSUBSA() {
        return BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + MNN_SUBSA;
    }
    public String getPathTMLA() {
        return BaseApplication.getContext().getFilesDir() + File.separator + Mnn_Folder + File.separator + MNN_TMLA;
    }

    private void copyFile(String folder, String fileName) {
        // The folder path ends with a separator, so the file path below is a plain concatenation.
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
        // Returns null rather than an empty list, so a caller that iterates the result must check
        // for null first.
        return null;
    }
}
