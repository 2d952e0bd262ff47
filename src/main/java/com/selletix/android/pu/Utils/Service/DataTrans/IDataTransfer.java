/*
 * Marker interface with no methods, implemented by USBDataTransfer.
 */
package com.selletix.android.pu.Utils.Service.DataTrans;

public interface IDataTransfer {

}
