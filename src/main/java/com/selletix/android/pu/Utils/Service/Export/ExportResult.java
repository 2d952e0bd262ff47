package com.selletix.android.pu.Utils.Service.Export;

/**
 * Outcome of exporting one file. A new result has not succeeded and carries no message; the
 * exporters set the message to the reason shown when the export fails.
 */
public class ExportResult {

    private boolean success = false;
    private String message = null;

    public ExportResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
