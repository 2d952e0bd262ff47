/*
 * Callbacks reporting progress against a total, state changes, and errors with a code, message and
 * progress.
 */
package com.selletix.android.pu.Utils.Service.Upgrade;

public interface OnUpgradeListener {
    public void onProgressChanged(int progress, int total_num);

    public void onStateChanged(int newState);

    public void onError(int errorCode, String errorMsg, int progress);
}
