/*
 * Forwards USB attach and detach broadcasts to the one listener given at construction. On detach
 * it first sets the device manager's USB status to disconnected, so the listener already sees that
 * state, while attach leaves the status unchanged.
 */
package com.selletix.android.pu.Utils.Service.DataTrans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

public class UsbDetachedReceiver extends BroadcastReceiver {
    private static final String TAG = "UsbDetachedReceiver";

    private UsbDetachedListener mUsbDetachedListener;

    /**
     * The listener must not be null, since onReceive calls it without a check for both actions.
     */
    public UsbDetachedReceiver(UsbDetachedListener usbDetachedListener) {
        mUsbDetachedListener = usbDetachedListener;
    }

    /**
     * On detach, marks USB as disconnected and calls usbDetached of the listener;
     * on attach, calls usbAttached.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than attach and detach are only logged.
        LogUtils.d(TAG, "onReceive: intent action" + intent.getAction());
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            DeviceManager.getInstance().setUsbConnectStatus(false);
            mUsbDetachedListener.usbDetached();
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            mUsbDetachedListener.usbAttached();
        }
    }

    /**
     * Callback for USB attach and detach events.
     */
    public interface UsbDetachedListener {
        void usbDetached();
        void usbAttached();
    }
}
