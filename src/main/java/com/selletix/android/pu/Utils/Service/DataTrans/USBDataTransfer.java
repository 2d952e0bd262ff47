/*
 * Empty IDataTransfer implementation with only a no-argument constructor.
 */
package com.selletix.android.pu.Utils.Service.DataTrans;

public class USBDataTransfer implements IDataTransfer{

    public USBDataTransfer() {
    }

}
