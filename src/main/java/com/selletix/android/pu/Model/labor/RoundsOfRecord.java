/*
 * Holds the directory name of one round; Records keeps a list of these under a record directory.
 */
package com.selletix.android.pu.Model.labor;

public class RoundsOfRecord {
    private String roundDirName;

    public RoundsOfRecord(String roundDirName) {
        this.roundDirName=roundDirName;
    }

    public String getRoundDirName() {
        return roundDirName;
    }

    public void setRoundDirName(String roundDirName) {
        this.roundDirName = roundDirName;
    }

}
