/*
 * Static helpers that read device facts: OS version, battery capacity, RAM, CPU name, screen
 * diagonal and data-partition size. Each method reads its source directly from the platform or
 * from /proc, with no shared state, so they can be called in any order. Most return 0 or null
 * rather than throwing when a source can't be read. formatSize and doubleToString turn the raw
 * numbers into display values.
 */
package com.selletix.android.pu.View.AutoCheck;

import android.content.Context;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;

public class SystemUtil
{

    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }


    /**
     * Reads the design capacity through reflection on the internal PowerProfile class: it builds
     * an instance with the context, then calls getBatteryCapacity on it. Any failure, such as the
     * class or method not being reachable, is caught and leaves the result at 0.
     */
    public static double getBatteryTotal(Context context)
    {
        Object mPowerProfile_ = null;
        double batteryCapacity = 0;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        try
        {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(context);
            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile_);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    /**
     * Estimates full capacity from the current charge counter and charge percentage. Example: a
     * counter of 1,500,000 at 50% gives 1,500,000 / 50 * 100 = 3,000,000. The result is 0 below
     * API 21, or when either reading is zero or negative.
     */
    public static long getBatteryCapacity(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            Long chargeCounter = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            Long capacity = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY); // in %

            if (chargeCounter != null && capacity != null && chargeCounter > 0 && capacity > 0)
            {
                return (long) (((float)chargeCounter / (float)capacity) * 100f);
            }
        }

        return 0l;
    }

    /**
     * Takes the MemTotal line, which is the first line of /proc/meminfo, and turns its kB value
     * into whole gigabytes, rounded up.
     */
    public static double getTotalRAM(Context context)
    {
        String totalMemory = null;
        try
        {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader bf = new BufferedReader(fr, 8192);

            String firstLine = bf.readLine();
            // A line such as "MemTotal:   3891234 kB" splits into ["MemTotal:", "3891234", "kB"],
            // so index 1 holds the kB count.
            String[] fields = firstLine.split("\\s+");
            totalMemory = fields[1];
            bf.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // kB / 1024² gives GB, and ceil rounds up: 3891234 / 1048576 ≈ 3.71, which becomes 4. Any
        // read or parse failure leaves totalMemory null, and the method returns 0.
        return totalMemory != null ? (int) Math.ceil(Float.valueOf(Float.valueOf(totalMemory) / (1024 * 1024))) : 0;
    }


    /**
     * Scans every line of /proc/cpuinfo and keeps the last hardware value and the last model-name
     * value it sees. The text after the colon is returned untrimmed, so it keeps its leading
     * space. Returns null when neither key appears or the file can't be opened.
     */
    public static String getCPUName()
    {
        String value = null;
        String modelName = null;
        String cpuInfo = null;
        try
        {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader bf = new BufferedReader(fr);
            while ((cpuInfo = bf.readLine()) != null)
            {
                LogUtils.d("CPU", cpuInfo);
                String cpuInfoLowCase = cpuInfo.toLowerCase();
                if (cpuInfoLowCase.contains("hardware"))
                {
                    value = cpuInfo.split(":")[1];
                }
                else if (cpuInfoLowCase.contains("model name"))
                {
                    modelName = cpuInfo.split(":")[1];
                }
                else if  (cpuInfoLowCase.contains("model_name"))
                {
                    modelName = cpuInfo.split(":")[1];
                }
            }
            bf.close();
        }
        catch (IOException e)
        {
            // cpuinfo not readable, fall through with what was found
        }
        // prefer the hardware name over the model name
        if (null != value)
        {
            return value;
        }
        else
        {
            return modelName;
        }
    }


    /**
     * Screen diagonal in inches. The real pixel size includes system bars, and dividing it by the
     * per-axis dpi gives inches on each side. Example: 1080×1920 at 400 dpi gives 2.7 and 4.8, so
     * √(7.29 + 23.04) ≈ 5.51.
     */
    public static double getPhysicsScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(point); //api17

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double diagonalPixels = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));

        return  diagonalPixels;
    }

    /**
     * Total bytes of the data partition, computed as block count × block size.
     */
    public static long getTotalROM()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Scales a byte count down by 1024 up to three times and returns the number without a unit, so
     * the caller can't tell KB, MB or GB apart from the result. Example: 5,368,709,120 → 5,242,880
     * → 5120 → 5.0. Any size under 1024 returns 0.
     */
    public static double formatSize(long size)
    {
        float fSize = 0.0f;
        if (size >= 1024)
        {
            // This first step is long division, so the KB value is truncated to a whole number
            // before the float divisions that follow.
            fSize = size / 1024;
            if (fSize >= 1024.0f)
            {
                fSize = fSize / 1024.0f;
                if (fSize >= 1024.0f)
                {
                    fSize = fSize / 1024.0f;
                }
            }
        }
        return fSize;
    }

    /**
     * Formats with the default locale's NumberFormat and no grouping separators. That format keeps
     * at most three fraction digits, so 5.12345 becomes "5.123", and the decimal mark follows the
     * locale. The result is also printed to stdout.
     */
    public static String doubleToString(double num) {

        Double result = new Double(num);

        NumberFormat format = NumberFormat.getInstance();

        format.setGroupingUsed(false);

        String dou_str = format.format(result);
        System.out.println("dou_str is:"+dou_str);

        return dou_str;
    }
}
