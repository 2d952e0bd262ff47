package com.selletix.android.pu.Utils.NIM.base.util.log;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

/**
 * Debug log of the remote-assistance and remote-service code, written through the app's log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
