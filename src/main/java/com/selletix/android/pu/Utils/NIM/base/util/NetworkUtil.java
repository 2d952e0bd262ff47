/*
 * Reports whether an active network is connected, asking the system connectivity service on every
 * call, so nothing is kept between calls.
 */
package com.selletix.android.pu.Utils.NIM.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtil {

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
