/*
 * Mutable holder for a single integer export progress value, set by the constructor and read or
 * replaced through the getter and setter.
 */
package com.selletix.android.pu.Utils.Service.Export.event;

public class MakePdfProgressEvent {
    private int exportProgress;

    public MakePdfProgressEvent(int exportProgress) {
        this.exportProgress = exportProgress;
    }

    public int getExportProgress() {
        return exportProgress;
    }

    public void setExportProgress(int exportProgress) {
        this.exportProgress = exportProgress;
    }
}
