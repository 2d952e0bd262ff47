/*
 * Mutable holder for one integer export progress value, passed to the constructor and then read or
 * overwritten through the accessor pair.
 */
package com.selletix.android.pu.Utils.Service.Export.event;

public class SavePNGProgressEvent {
    private int exportProgress;

    public SavePNGProgressEvent(int exportProgress) {
        this.exportProgress = exportProgress;
    }

    public int getExportProgress() {
        return exportProgress;
    }

    public void setExportProgress(int exportProgress) {
        this.exportProgress = exportProgress;
    }
}
