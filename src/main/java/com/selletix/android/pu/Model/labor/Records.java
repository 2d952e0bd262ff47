/*
 * Pairs a record directory name with the list of its rounds, where each RoundsOfRecord wraps one
 * round directory name. The constructor and the setter keep the caller's list reference, so later
 * changes the caller makes to that list show through getRoundsOfRecord.
 */
package com.selletix.android.pu.Model.labor;

import java.util.List;

public class Records {
    private String recordDirName;
    private List<RoundsOfRecord> roundsOfRecord;

    public Records(String recordDirName,List<RoundsOfRecord> roundsOfRecord) {
        this.recordDirName=recordDirName;
        this.roundsOfRecord=roundsOfRecord;
    }

    public String getRecordDirName() {
        return recordDirName;
    }

    public void setRecordDirName(String recordDirName) {
        this.recordDirName = recordDirName;
    }

    public void setRoundsOfRecord(List<RoundsOfRecord> roundsOfRecord){
        this.roundsOfRecord = roundsOfRecord;
    }

    public List<RoundsOfRecord> getRoundsOfRecord() {
        return roundsOfRecord;
    }

}
