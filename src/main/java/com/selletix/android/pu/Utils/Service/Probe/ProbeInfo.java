/*
 * Reads a 16-bit probe hardware code from a received byte array, stores it in the DeviceManager
 * probe parameters and always returns true.
 */
package com.selletix.android.pu.Utils.Service.Probe;

import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.dd.plist.NSNumber;

public class ProbeInfo {
    public boolean infoReceiveThread(byte[] mPurebytes, int recv_length, int index) {
        // Probe Hardware code
        index += 12;
        // The low byte comes first, so 0x34 then 0x12 give 4660.
        int hwVersionCode = (mPurebytes[index] & 0xFF) + (mPurebytes[++index] & 0xFF) * 256;
        NSNumber hwcode = new NSNumber(hwVersionCode);
        DeviceManager.getInstance().getmProbeParas().setProbeHwcode(hwcode);
        return true;
    }
}
