/*
 * Restarts the app by starting SplashActivity in a new task and then killing the current process.
 * When NeteaseRemoteConnectManager reports the video service alive, a restart broadcast goes out
 * first and the restart runs 150 ms later on the main looper. Otherwise the restart happens at
 * once.
 */
package com.selletix.android.pu.Utility;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Splash.SplashActivity;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;

public class RestartAppTool {

    public static void restartApp(Context context) {
        if (NeteaseRemoteConnectManager.getInstance().isVideoServiceAlive()) {
            restartAppWithDelay(context, true);
        } else {
            restartAppWithDelay(context, false);
        }
    }

    private static void restartAppWithDelay(final Context context, boolean useDelay) {
        if (useDelay) {
            // LocalBroadcastManager delivers only to receivers inside this process. The delay
            // gives them main-looper time before the process is killed.
            LocalBroadcastManager.getInstance(context).
                    sendBroadcast(new Intent("android.intent.action.pu.ACTION_SELLETIX_APP_RESTART"));

            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restart(context);
                }
            }, 150);
        } else {
            restart(context);
        }
    }

    private static void restart(final Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Required to start an activity from a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        DeviceManager.getInstance().setUsbConnectStatus(false);
        DeviceManager.getInstance().setWifiConnectStatus(false);
    }
}
