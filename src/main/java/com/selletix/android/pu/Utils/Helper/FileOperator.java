package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder moves, deletes, and copies of assets into storage.
 */
public class FileOperator {
    private static final String TAG = "FileOperator";

    /**
     * Copies the asset at assetPath (relative to the assets root, e.g. "lnzmrds/bankuai.mnn") to
     * destPath, replacing any file there. Parent folders are created. Failures are logged and leave
     * no partial file behind.
     */
    public static void moveAssFileToStorage(String assetPath, String destPath) {
        File destFile = new File(destPath);
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream is = BaseApplication.getContext().getAssets().open(assetPath);
             OutputStream os = new FileOutputStream(destFile)) {
            copyStream(is, os);
        } catch (IOException e) {
            LogUtils.e(TAG, "moveAssFileToStorage: " + assetPath + " -> " + destPath + " failed: " + e.getMessage());
            destFile.delete();
        }
    }

    /**
     * Moves a file or a whole folder to newPath; parent folders of newPath are created. When a
     * rename is not possible (another file system), the content is copied and the source deleted.
     */
    public static boolean moveFile(String oldPath, String newPath) {
        File source = new File(oldPath);
        if (!source.exists()) {
            return false;
        }
        File target = new File(newPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (!copy(source, target)) {
            LogUtils.e(TAG, "moveFile: " + oldPath + " -> " + newPath + " failed");
            return false;
        }
        return deleteFile(source);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    private static boolean copy(File source, File target) {
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                return false;
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(target, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        try (InputStream is = new FileInputStream(source);
             OutputStream os = new FileOutputStream(target)) {
            copyStream(is, os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) > 0) {
            os.write(buffer, 0, count);
        }
    }
}
