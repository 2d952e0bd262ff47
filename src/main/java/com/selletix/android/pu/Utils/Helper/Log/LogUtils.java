/*
 * Wraps android.util.Log so each console call first checks isDebuggable, and the e overloads also
 * drop empty messages. The f overloads hand the entry to the LogManager singleton, and the message
 * forms of f then echo it at verbose level when debuggable. Since isDebuggable returns a constant
 * false, every console branch is skipped and LogManager is the only output path.
 */
package com.selletix.android.pu.Utils.Helper.Log;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils
{
    /**
     * Single gate for every console write in this class; with its fixed false no method here ever
     * reaches Log.
     */
    public static boolean isDebuggable()
    {
        return false;
    }
    public static void e(String tag, String msg)
    {
        // Null or empty messages are dropped before the debug check, so e never writes a blank
        // entry even when debuggable.
        if(TextUtils.isEmpty(msg))
        {
            return;
        }
        if(!isDebuggable())
        {
            return;
        }
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if(TextUtils.isEmpty(msg))
        {
            return;
        }
        if(!isDebuggable())
        {
            return;
        }
        Log.e(tag, msg, tr);
    }

    public static void i(String tag, String msg)
    {
        if(!isDebuggable())
        {
            return;
        }
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg)
    {
        if(!isDebuggable())
        {
            return;
        }
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        if(!isDebuggable())
        {
            return;
        }
        Log.d(tag, msg, tr);
    }

    public static void v(String tag, String msg)
    {
        if(!isDebuggable())
        {
            return;
        }
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg)
    {
        if(!isDebuggable())
        {
            return;
        }
        Log.w(tag, msg);
    }


    //file log
    public static void f(String tag, String msg)
    {
        // The file log is written before the debug check, so it happens whatever isDebuggable
        // returns; this two-argument form passes false as the action flag.
        LogManager.getInstance().log(tag, msg, false);
        if(!isDebuggable())
        {
            return;
        }
        Log.v(tag, msg);
    }

    public static void f(String tag, String msg, boolean actionlog)
    {
        LogManager.getInstance().log(tag, msg, actionlog);
        if(!isDebuggable())
        {
            return;
        }
        Log.v(tag, msg);
    }

    /**
     * The Throwable forms go only to LogManager and are never echoed to the console.
     */
    public static void f(String tag, Throwable ex)
    {
        LogManager.getInstance().log(tag, ex);
    }

    public static void f(String tag, String msg, Throwable ex)
    {
        LogManager.getInstance().log(tag, msg, ex);
    }

    /**
     * Routes through the file-logging path under a fixed tag, so it is recorded even when console
     * output is off.
     */
    public static void snDebug(String msg)
    {
        LogUtils.f("snDebug", msg);
    }
}
