/*
 * Callback that hands over received bytes, their length and a state value.
 */
package com.selletix.android.pu.Utils.Service.Upgrade;

public interface OnUpgradeDataReceivedListener {
    public void onDataReceived(byte[] bytes, int len, int state);
}
