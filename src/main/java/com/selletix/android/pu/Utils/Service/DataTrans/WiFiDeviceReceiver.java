package com.selletix.android.pu.Utils.Service.DataTrans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

/**
 * Reports Wi-Fi being switched off or on (WifiManager.WIFI_STATE_CHANGED_ACTION). The states in
 * between (disabling, enabling, unknown) are not reported.
 */
public class WiFiDeviceReceiver extends BroadcastReceiver {
    private static final String TAG = "WiFiDeviceReceiver";

    private IWiFiDeviceListener mWiFiDeviceListener;

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    public WiFiDeviceReceiver(IWiFiDeviceListener wiFiDeviceListener) {
        mWiFiDeviceListener = wiFiDeviceListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        LogUtils.d(TAG, "onReceive: wifi state " + state);
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            mWiFiDeviceListener.onWiFiDisabled();
        } else if (state == WifiManager.WIFI_STATE_ENABLED) {
            mWiFiDeviceListener.onWiFiEnabled();
        }
    }

    /**
     * Callback for Wi-Fi switched off or on.
     */
    public interface IWiFiDeviceListener {
        void onWiFiDisabled();

        void onWiFiEnabled();
    }
}
