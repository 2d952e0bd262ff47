/*
 * Mutable holder that pairs an integer export progress value with a web-sharing flag. Both values
 * come from the constructor and can be read or replaced later through the getters and setters.
 */
package com.selletix.android.pu.Utils.Service.Export.event;

public class MakeVideoProgressEvent {
    private int exportProgress;
    private boolean isWebSharing;

    public MakeVideoProgressEvent(int exportProgress, boolean isWebSharing) {
        this.exportProgress = exportProgress;
        this.isWebSharing = isWebSharing;
    }

    public int getExportProgress() {
        return exportProgress;
    }

    public void setExportProgress(int exportProgress) {
        this.exportProgress = exportProgress;
    }

    public boolean isWebSharing() {
        return isWebSharing;
    }

    public void setWebSharing(boolean webSharing) {
        isWebSharing = webSharing;
    }
}
