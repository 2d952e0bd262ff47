/*
 * Implements IDataTransfer but declares no members of its own.
 */
package com.selletix.android.pu.Utils.Service.DataTrans;

public class WiFiDataTransfer implements IDataTransfer {
}
