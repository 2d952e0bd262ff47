/*
 * Replaces the process-wide uncaught exception handler so that a crash writes a report file, shows
 * a short crash toast and then exits the app. init must run first: it saves the previous default
 * handler and fills mContext and PATH, which the reporting path reads. When no report can be made
 * (null throwable or storage not mounted), the crash goes to the saved handler instead. Otherwise
 * the report holds device info, the stack trace and memory info, the crash folder is trimmed to
 * MaxFileNum files, and the app exits after a three-second pause.
 */
package com.selletix.android.pu.Utils.Helper.Log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    public static final boolean DEBUG = true;

    /**
     * 文件名前缀
     */
    public static final String FILE_NAME = "crash_";
    /**
     * Cap on files in the crash folder, counting the report about to be written.
     */
    private static final int MaxFileNum = 50;

    /**
     * 文件名后缀
     */
    private static final String FILE_NAME_SUFFIX = ".txt";

    private static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * Created eagerly when the class loads; getInstance returns this single object.
     */
    private static CrashHandler sInstance = new CrashHandler();

    /**
     * 系统默认的异常处理器
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    private Context mContext;

    /**
     * 私有结构
     */
    private CrashHandler()
    {
    }

    private String PATH;

    /**
     * @return CrashHandler
     */
    public static CrashHandler getInstance()
    {
        return sInstance;
    }

    public void init()
    {
        // Kept so that crashes this handler declines can still reach the handler installed before
        // it.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = BaseApplication.getContext();
        // The trailing slash is required, because report names are appended to PATH directly.
        PATH = mContext.getExternalCacheDir().getPath() + "/CrashLog/";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException
     * (java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex)
    {
        ex.printStackTrace();

        boolean handled = handleException(ex);
         // A declined crash with no earlier handler falls through to the pause and appExit below,
         // the same as a handled one.
         if (!handled && mDefaultCrashHandler != null)
        {
            // 如果用户没处理则让系统默认的异常处理器来处理
            mDefaultCrashHandler.uncaughtException(thread, ex);
            return;
        }

        try
        {
            // The pause lets the toast thread run and show the crash message before the process
            // exits.
            thread.sleep(3000);
        }
        catch (InterruptedException e)
        {
            LogUtils.e(TAG, "error : ", e);
        }
        BaseApplication.getInstance().appExit();
    }

    private boolean hasToast = false;

    private void showToast()
    {
        LogUtils.d(TAG, "show Toast called");
        if (!hasToast)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    LogUtils.d(TAG, "Toast Thread run");
                    try
                    {
                        // Toast needs a Looper on the calling thread, so this background thread
                        // prepares one, and loop() then runs its message queue so the toast can be
                        // displayed.
                        Looper.prepare();
                        Toast.makeText(mContext, R.string.app_crashed, Toast.LENGTH_SHORT).show();
                        LogUtils.d(TAG, "show toast");
                        Looper.loop();
                        hasToast = true;
                    }
                    catch (Exception e)
                    {
                        LogUtils.e(TAG, "handleException Toast error" + e);
                    }
                }
            }).start();
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex)
    {
        if (ex == null)
        {
            return false;
        }
        // Returning false here sends the crash to the previous handler without writing a report.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            LogUtils.w(TAG, "sdcard unmounted,skip dump exception");
            return false;
        }

        showToast();
        File dir = new File(PATH);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        long current = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(current));
        // Names are crash_ followed by 14 digits running from year to second, then .txt;
        // handleFiles prunes the folder before the name is used.
        File file = handleFiles(PATH + FILE_NAME + time + FILE_NAME_SUFFIX);
        try
        {
            // Report layout: device info, a blank line, the stack trace, a blank line, then the
            // memory listing.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.print(dumpDeviceInfo());
            pw.println();
            ex.printStackTrace(pw);
            pw.println();
            String memoInfo = collectMemInfo();
            pw.print(memoInfo);
            pw.flush();
            pw.close();
            LogUtils.f(TAG, ex);
            LogUtils.f(TAG, memoInfo);
            uploadExceptionToServer();
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "dump crash info failed");
        }
        // Reached even when writing the report threw, so any crash that gets this far counts as
        // handled and leads to the app exit.
        return true;
    }

    private File handleFiles(String path)
    {
        // Lists the whole crash folder rather than the parent of path; with 50 or more entries,
        // the oldest are deleted until 49 remain.
        File[] files = new File(PATH).listFiles();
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
                // Sorts descending by lastModified, so the newest file comes first and the
                // deletion loop below removes from the oldest end.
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


    private String dumpDeviceInfo()
    {
        StringBuilder sb = new StringBuilder();
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi;
        try
        {
            pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Without package info, the report gets only this error text in place of all the
            // device fields.
            return "getPackageInfo ex: " + e.toString();
        }

        sb.append("Device info: \n");
        sb.append("App Version: " + pi.versionName + "\n");
        sb.append("Version code: " + pi.versionCode + "\n");
        sb.append("OS Version: " + Build.VERSION.RELEASE + "\n");
        sb.append("SDK Version: " + Build.VERSION.SDK_INT + "\n");
        sb.append("Vendor: " + Build.MANUFACTURER + "\n");
        sb.append("Model: " + Build.MODEL + "\n");
        sb.append("CPU ABI: \n");

        // One ABI per line, in the order the platform lists them.
        for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++)
        {
            sb.append(Build.SUPPORTED_ABIS[i] + "\n");
        }

        sb.append("core version: " + Constants.getAppAndGitVersion() + "\n");

        return sb.toString();
    }

    private String collectMemInfo()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("\nMem info: \n");

        ArrayList<String> cmdList = new ArrayList<String>();
        cmdList.add("cat");
        cmdList.add("/proc/meminfo");
        cmdList.add(Integer.toString(android.os.Process.myPid()));

        BufferedReader reader = null;
        String line;
        try
        {
            // Runs the command built from cmdList as separate arguments and collects its standard
            // output line by line; on IOException the result is just the header.
            Process process = Runtime.getRuntime().exec(cmdList.toArray(new String[cmdList.size()]));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            while ((line = reader.readLine()) != null)
            {
                sb.append(line).append("\n");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private void uploadExceptionToServer()
    {
    }
}
