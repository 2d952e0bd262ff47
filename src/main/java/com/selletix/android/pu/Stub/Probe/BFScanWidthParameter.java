/*
 * Turns a start and stop line pair into a scan width level from 0 to 15, using the probe's valid
 * line count and middle line from ProbeParameters.
 */
package com.selletix.android.pu.Stub.Probe;

public class BFScanWidthParameter {
    private static final int ScanWidthLevel = 16;

    private int startLine;
    private int stopLine;
    private int scanWidth;

    /**
     * Example: waferNum 64 and noUseLine 0 give 128 valid lines, middle 64 and minLines 18; start
     * 0 and stop 127 give min(63,64)*2-18=108. The step is 110/15≈7.33, 108/7.33≈14.7 rounds to
     * 15, and the clamp keeps it at 15.
     */
    public BFScanWidthParameter(ProbeStruct probeStruct, int start, int stop) {
        startLine = start;
        stopLine = stop;

        ProbeParameters probeParameters = new ProbeParameters(probeStruct);
        int validLines = probeParameters.validLines();
        int minLines = getMinLines(validLines);
        // A local that shadows the field; only setScanWidth stores the final value.
        int scanWidth = Math.min(stopLine - probeParameters.middleLineNo(),
                probeParameters.middleLineNo() - startLine) * 2 - minLines;
        scanWidth = Math.round(scanWidth / ((validLines - minLines) / (float)(ScanWidthLevel - 1)));
        scanWidth = Math.min(scanWidth, ScanWidthLevel - 1);
        scanWidth = Math.max(0, scanWidth);
        setScanWidth(scanWidth);
    }

    public int getStartLine() {
        return startLine;
    }

    public int getStopLine() {
        return stopLine;
    }

    public int getScanWidth() {
        return scanWidth;
    }

    private void setScanWidth(int scanWidth) {
        this.scanWidth = scanWidth;
    }

    private int getMinLines(int validLines) {
        return validLines / 7;
    }
}
