/*
 * Reports a finished file operation: success with the file name, or error.
 */
package com.selletix.android.pu.Utils.Manager.Storage;

public interface OnFileOperationCompleteListener {
    void onComplete(String sucFileName);
    void onError();
}
