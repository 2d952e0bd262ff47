/*
 * Tracks the current record and round, each by name and by index. The four-argument constructor
 * and setCurrentInfo set all four values together. The single setters change only a name and leave
 * the matching index unchanged, so callers that use them must keep the index in step themselves.
 */
package com.selletix.android.pu.Model.labor;

public class LaborExtraData{

    private String currentRecord,currentRound;
    private int recordIndex,roundIndex;
    public LaborExtraData(){}

    public LaborExtraData(String currentRecord,String currentRound,int recordIndex,int roundIndex){
        this.currentRecord=currentRecord;
        this.currentRound=currentRound;
        this.recordIndex=recordIndex;
        this.roundIndex=roundIndex;
    }

    public void setCurrentRecord(String currentRecord){
        this.currentRecord=currentRecord;
    }
    public String getCurrentRecord(){
        return currentRecord;
    }
    public void setCurrentRound(String currentRound){
        this.currentRound=currentRound;
    }
    public String getCurrentRound(){
        return currentRound;
    }

    /**
     * Sets both name and index pairs in one call, so each name stays matched with its index.
     */
    public void setCurrentInfo(String record,int recordIndex,String round,int roundIndex){
        this.currentRecord = record;
        this.recordIndex = recordIndex;
        this.currentRound = round;
        this.roundIndex = roundIndex;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public int getRoundIndex() {
        return roundIndex;
    }
}
