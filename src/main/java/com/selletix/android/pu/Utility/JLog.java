/*
 * Singleton that writes raw byte arrays to files in the app's internal files directory, using a
 * fixed default name when none is given. Each write opens the file without append, so it replaces
 * the earlier contents.
 */
package com.selletix.android.pu.Utility;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * desc: 写二进制文件的类
 */

public class JLog {
    private static final String TAG = "JLog";
    private static final String DEFAULT_FILE_NAME = "billboy.dat";
    private static final String SEPARATOR = "/"; // 分割符号
    private static JLog instance;
    private String filePath; // 文件路径

    public static JLog getInstance() {
        if (instance == null) {
            instance = new JLog();
        }
        return instance;
    }

    private JLog() {
        Context context = BaseApplication.getContext();
        // The directory is fixed on the first getInstance, so BaseApplication's context must be
        // ready by then.
        filePath = context.getFilesDir().getAbsolutePath();
    }

    /**
     * Null data or an empty name is logged and ignored; fileName itself must not be null.
     */
    public void write(byte[] data, String fileName) {
        if (data == null) {
            LogUtils.e("JLog", "JLog.write() data is null!!!");
            return;
        }

        if (fileName.isEmpty()) {
            LogUtils.e("JLog", "JLog.write() fileName is empty!!!");
            return;
        }

        // Any failure, such as a name that points into a missing subdirectory, is printed and
        // swallowed, so the caller gets no signal.
        try (FileOutputStream fos = new FileOutputStream(this.filePath + SEPARATOR + fileName)) {
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(byte[] data) {
        write(data, DEFAULT_FILE_NAME);
    }
}
