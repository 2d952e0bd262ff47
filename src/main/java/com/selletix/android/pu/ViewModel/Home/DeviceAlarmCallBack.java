/*
 * Callback interface whose only method, alarm, takes no arguments and returns nothing.
 */
package com.selletix.android.pu.ViewModel.Home;

public interface DeviceAlarmCallBack {

    void alarm();

}
