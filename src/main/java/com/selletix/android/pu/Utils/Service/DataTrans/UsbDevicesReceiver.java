package com.selletix.android.pu.Utils.Service.DataTrans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

/**
 * Receives the answer to UsbManager.requestPermission, which UsbService asks for with its
 * "usbService" broadcast: a grant opens the device, a refusal reports the error.
 */
public class UsbDevicesReceiver extends BroadcastReceiver {
    private static final String TAG = "UsbDevicesReceiver";

    private UsbDevicesListener mUsbDevicesListener;

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    public UsbDevicesReceiver(UsbDevicesListener usbDevicesListener) {
        mUsbDevicesListener = usbDevicesListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        LogUtils.d(TAG, "onReceive: " + intent.getAction() + " granted:" + granted + " device:" + usbDevice);
        if (granted && usbDevice != null) {
            mUsbDevicesListener.openAccessoryModel(usbDevice);
        } else {
            mUsbDevicesListener.openDevicesError();
        }
    }

    /**
     * Callback for the USB permission answer.
     */
    public interface UsbDevicesListener {
        void openAccessoryModel(UsbDevice usbDevice);

        void openDevicesError();
    }
}
