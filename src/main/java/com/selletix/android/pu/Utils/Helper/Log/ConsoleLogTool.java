/*
 * Captures the device console log into timestamped text files under the app's external cache
 * directory by starting a logcat child process that writes straight to a file.
 * startRecordConsoleLog does nothing while a process is held in logProcess, so a second start is
 * ignored until stopConsoleLog or the shutdown hook destroys the process and clears the field.
 * Before a new file is opened, handleFiles trims the Console_log folder so that, with the new
 * file, it holds at most MaxFileNum files.
 */
package com.selletix.android.pu.Utils.Helper.Log;

import android.os.Environment;

import com.selletix.android.pu.Base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class ConsoleLogTool
{
    /**
     * Cap on files kept in Console_log, counting the file about to be created.
     */
    private static final int MaxFileNum = 30;

    private static final String TAG = ConsoleLogTool.class.getSimpleName();
    private static Process logProcess = null;
    private static String PATH;
    /**
     * Makes sure the JVM shutdown hook is registered once, even when recording is stopped and
     * started many times.
     */
    private static boolean shutdownHookAdded = false;

    // To check it is exist or not, and create one if it's not exist.
    public static void startRecordConsoleLog()
    {
        if (logProcess == null)
        {
            PATH = BaseApplication.getInstance().getExternalCacheDir().getPath();
            // To check the sd card is exist or not.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                // The console_log folder is exist or not
                File folder = new File(PATH + "/Console_log/");

                if (!folder.exists())
                {
                    // Create a folder.
                    folder.mkdirs();
                }
                // Names have one-second resolution, so two starts within the same second reuse one
                // name; then the file already exists and the logcat buffer is not cleared before
                // writing to it again.
                String date = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
                String fileName = date + ".txt";

                File file = handleFiles(folder.getAbsolutePath() + "/" + fileName);
                try
                {
                    // A new file gets a cleared logcat buffer first, so lines already buffered
                    // before this call are dropped before recording starts.
                    if (file.exists() == false)
                    {
                        logProcess = Runtime.getRuntime().exec("logcat -c");
                    }
                    // Record the console log to the file.
                    logProcess = Runtime.getRuntime().exec("logcat -v time -f " + file.getAbsolutePath());
                    if (!shutdownHookAdded)
                    {
                        Runtime.getRuntime().addShutdownHook(new Thread()
                        {
                            @Override
                            public void run()
                            {
                                if (logProcess != null)
                                {
                                    logProcess.destroy();
                                    logProcess = null;
                                }
                            }
                        });
                        shutdownHookAdded = true;
                    }

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                LogUtils.e(TAG, "can't find sdcard, startRecordConsoleLog failed");
            }
        }
    }

    private static File handleFiles(String filePath)
    {
        // 只统计日志所在文件夹里的文件
        File[] zipFiles = new File(filePath).getParentFile().listFiles();
        // Below the cap no cleanup is needed; a null listing, from a missing or unreadable folder,
        // is treated the same way.
        if (zipFiles == null || zipFiles.length < MaxFileNum)
        {
            return new File(filePath);
        }
        //排序
        Arrays.sort(zipFiles, new Comparator<File>()
        {
            @Override
            public int compare(File file1, File file2)
            {
                // Sorts newest first: an older file1 gives a negative diff and returns 1, placing
                // it after file2.
                long diff = file1.lastModified() - file2.lastModified();
                if (diff < 0)
                {
                    return 1;
                }
                else if (diff == 0)
                {
                    return 0;
                }
                else
                {
                    return -1;
                }
            }
        });
        // 删除多余的
        for (int i = MaxFileNum - 1; i < zipFiles.length; i++)
        {
            // Keeps the MaxFileNum - 1 newest files so the new one makes MaxFileNum; e.g. 34 files
            // means indexes 29 to 33 are deleted, leaving 29.
            zipFiles[i].delete();
        }
        return new File(filePath);
    }

    public static void stopConsoleLog()
    {
        if (logProcess != null)
        {
            logProcess.destroy();
            logProcess = null;
        }
    }
}
