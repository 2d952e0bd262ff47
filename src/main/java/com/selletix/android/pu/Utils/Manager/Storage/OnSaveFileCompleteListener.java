/*
 * Reports a file save's result: the saved file's name, or error.
 */
package com.selletix.android.pu.Utils.Manager.Storage;

public interface OnSaveFileCompleteListener {
    void onComplete(String sucFileName);
    void onError();
}
