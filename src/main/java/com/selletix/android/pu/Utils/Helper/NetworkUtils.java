/*
 * Reports whether the device has an active network and which transport it uses, by asking the
 * system ConnectivityManager obtained from the BaseApplication instance. All three checks follow
 * the same path: on API 23 (M) and above they read the NetworkCapabilities of the active network
 * and test transport flags, and below that they use the legacy NetworkInfo and its connection
 * type. Only transport flags or the connected state are checked, not whether the network actually
 * reaches the internet. A missing service, missing capabilities or no active network info each end
 * in false.
 */
package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.selletix.android.pu.Base.BaseApplication;

public class NetworkUtils {

    /**
     * True when the active network has a Wi-Fi, cellular or Ethernet transport on API 23+, or when
     * the legacy NetworkInfo reports connected on older releases; a network whose only transport
     * is none of those three returns false on the newer path.
     */
    public static boolean iConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                // Null capabilities, for example with no active network, skip the return and fall
                // through to the final false.
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Same lookup as iConnected but accepts only a Wi-Fi transport.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // The legacy path needs the network to be connected and of TYPE_WIFI; a connected
                // mobile network gives false.
                return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return false;
    }

    /**
     * Same lookup as isWifiConnected but accepts only a cellular transport, or TYPE_MOBILE on
     * older releases.
     */
    public static boolean isMobileData(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
        return false;
    }

}
