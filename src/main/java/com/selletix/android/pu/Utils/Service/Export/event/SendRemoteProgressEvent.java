/*
 * Carries one mutable integer export progress value, given at construction and read or replaced
 * through the getter and setter.
 */
package com.selletix.android.pu.Utils.Service.Export.event;

public class SendRemoteProgressEvent {
    private int exportProgress;

    public SendRemoteProgressEvent(int exportProgress) {
        this.exportProgress = exportProgress;
    }

    public int getExportProgress() {
        return exportProgress;
    }

    public void setExportProgress(int exportProgress) {
        this.exportProgress = exportProgress;
    }
}
