/*
 * Keeps one app-wide text log file open through a buffered stream, writes timestamped lines and
 * stack traces to it, and can zip or delete the whole log folder. init prunes the folder to
 * MaxFileNum files, opens a new file named by the current time and writes device info first. It
 * skips any process whose name contains "core"; there outputStream stays null, so every log call
 * returns at once. exportLog and clearLog close the stream, do their work on a background thread
 * and then call init again, so lines logged in between are dropped.
 */
package com.selletix.android.pu.Utils.Helper.Log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.ZipUtils;
import com.selletix.android.pu.Utils.Manager.Storage.OnSaveFileCompleteListener;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class LogManager
{
    private SimpleDateFormat sdf;
    private BufferedOutputStream outputStream;
    private boolean isInit = false;
    private String path = "";
    private static final String FILE_NAME_SUFFIX = ".txt";
    /**
     * 100 KB buffer; lines logged without a flush stay here until it fills or flush or close is
     * called, and are lost if the process dies first.
     */
    private static final int Buffer_Size = 1024 * 100;
    private static final int MaxFileNum = 100;
    private static final String FormatStr = "MM-dd HH:mm:ss.SSS";
    private static LogManager instance;
    /**
     * Volatile because it is cleared from the export thread and read by callers on other threads.
     */
    private volatile boolean isExporting = false;

    /**
     * Lazily creates the single instance with a check, a class lock and a second check, so two
     * first calls can't both construct it.
     */
    public static LogManager getInstance()
    {
        if (instance == null)
        {
            synchronized (LogManager.class)
            {
                if (instance == null)
                {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    private LogManager()
    {
        init();
    }

    public void init()
    {
        String processName = getProcessName();
        if (TextUtils.isEmpty(processName) || processName.contains("core"))
        {
            return;
        }
        // Flushes and closes any stream left by an earlier init, so running init again after an
        // export or clear starts a fresh file instead of leaving the old one open.
        close();
        sdf = new SimpleDateFormat(FormatStr, Locale.getDefault());
        path = StorageManager.getLogPath();

        long current = System.currentTimeMillis();
        // Names carry milliseconds, e.g. a file opened at 09:05:03.042 ends in _09_05_03_042.txt.
        String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.getDefault()).format(new Date(current));
        String logName = path + time + FILE_NAME_SUFFIX;

        try
        {
            File file = handleFiles(logName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            outputStream = new BufferedOutputStream(fileOutputStream, Buffer_Size);
            // 记录设备信息
            String info = dumpDeviceInfo();
            // Written with moreDetail true so the device header reaches disk right away.
            log("Device info", info, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private File handleFiles(String path)
    {
        // Counts every entry in the log folder, then deletes the oldest until MaxFileNum - 1 = 99
        // remain, which leaves room for the new file.
        File[] files = new File(this.path).listFiles();
        if (files == null || files.length < MaxFileNum)
        {
            return new File(path);
        }
        //排序
        Arrays.sort(files, new Comparator<File>()
        {
            @Override
            public int compare(File file1, File file2)
            {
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
        for (int i = MaxFileNum - 1; i < files.length; i++)
        {
            files[i].delete();
        }
        return new File(path);
    }

    public String dumpDeviceInfo()
    {
        StringBuilder sb = new StringBuilder();

        Context context = BaseApplication.getInstance();

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try
        {
            // If the package lookup fails, the two app version lines are left out and the rest of
            // the block is still built.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            sb.append("App Version: " + pi.versionName + "\n");
            sb.append("Version code: " + pi.versionCode + "\n");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        sb.append("Version: " + Constants.getAppAndGitVersion() + "\n");
        sb.append("OS Version: " + Build.VERSION.RELEASE + "\n");
        sb.append("SDK Version: " + Build.VERSION.SDK_INT + "\n");
        sb.append("Vendor: " + Build.MANUFACTURER + "\n");
        sb.append("Model: " + Build.MODEL + "\n");
        // Arrays.toString puts all ABIs on one line, in brackets and comma separated.
        sb.append("CPU ABI: " + Arrays.toString(Build.SUPPORTED_ABIS) + "\n");
        return sb.toString();
    }

    public void log(String tag, String info, boolean moreDetail)
    {
        if (outputStream == null)
        {
            return;
        }
        try
        {
            String time = formatTime();
            StringBuilder sb = new StringBuilder();
            // Line format: time, two spaces, tag, a colon and two spaces, then the text; the bytes
            // use the platform default charset.
            sb.append(time).append("  ").append(tag).append(":  ").append(info).append("\n");
            outputStream.write(sb.toString().getBytes());
            // Without moreDetail the line may stay only in the buffer, so pass true for lines that
            // must survive a crash.
            if (moreDetail)
            {
                outputStream.flush();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void log(String tag, Throwable throwable)
    {
        if (outputStream == null)
        {
            return;
        }
        try
        {
            String time = formatTime();
            StringBuilder sb = new StringBuilder();
            // The Throwable overloads always flush, so exception entries are never left sitting in
            // the buffer.
            sb.append(time).append("  ").append(tag).append(" Exception").append("\n").append(getStackTraceString(throwable)).append("\n");
            outputStream.write(sb.toString().getBytes());
            outputStream.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void log(String tag, String customMsg, Throwable throwable)
    {
        if (outputStream == null)
        {
            return;
        }
        try
        {
            String time = formatTime();
            StringBuilder sb = new StringBuilder();
            sb.append(time).append("  ").append(tag).append(" Exception").append("\n").append(customMsg).append("\n")
                .append(getStackTraceString(throwable)).append("\n");
            outputStream.write(sb.toString().getBytes());
            outputStream.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void flush()
    {
        if (outputStream == null)
        {
            return;
        }
        try
        {
            outputStream.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void close()
    {
        if (outputStream == null)
        {
            return;
        }
        try
        {
            outputStream.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            outputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        outputStream = null;
    }

    /**
     * Synchronized because one SimpleDateFormat is shared across callers, and that class is not
     * thread-safe.
     */
    private synchronized String formatTime()
    {
        return sdf.format(new Date());
    }

    public static String getStackTraceString(Throwable tr)
    {
        if (tr == null)
        {
            return "";
        }
        Throwable tempThr = tr;
        // Walks the cause chain; an UnknownHostException anywhere in it yields an empty string, so
        // such failures log only the header line.
        while (tempThr != null)
        {
            if (tempThr instanceof UnknownHostException)
            {
                return "";
            }
            tempThr = tempThr.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public void exportLog(final OnSaveFileCompleteListener listener)
    {
        // A second export started while one is running is ignored, and its listener is never
        // called.
        if (isExporting)
        {
            return;
        }
        isExporting = true;
        // Marks the export in the current file, then close flushes it so the zip holds complete
        // data.
        log("LogManager", "exportLog begin", true);
        close();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.getDefault());
                String dateStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                File desFile = new File(StorageManager.getExportLogPath() + "log_" + dateStr + ".zip");
                try
                {
                    // Zips the whole log folder, keeping its name as the root entry folder, into a
                    // log_<time>.zip under the export path.
                    ZipUtils.toZip(path, desFile, true);
                    if (listener != null)
                    {
                        listener.onComplete("");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (listener != null)
                    {
                        listener.onError();
                    }
                }
                finally
                {
                    // Runs on success or failure, which reopens a new log file and allows the next
                    // export.
                    isExporting = false;
                    init();
                }
            }
        }).start();
    }

    public void clearLog(final OnSaveFileCompleteListener listener)
    {
        close();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                File dir = new File(path);
                // Passes the folder from the last init to deleteDir; the listener then gets an
                // empty string, and init opens a new file.
                FileOptUtils.deleteDir(dir);
                if (listener != null)
                {
                    listener.onComplete("");
                }
                init();
            }
        }).start();
    }

    public static String getProcessName()
    {
        try
        {
            // cmdline holds the process name followed by NUL bytes; trim removes trailing ones
            // because it strips every char at or below a space.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A null result makes init skip opening a log file, the same as an empty name.
            return null;
        }
    }
}
