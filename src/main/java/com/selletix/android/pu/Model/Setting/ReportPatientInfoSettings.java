/*
 * Packs which patient fields show on a report into one int, one bit per Location, with reads and
 * writes masked to the low byte.
 */
package com.selletix.android.pu.Model.Setting;

public class ReportPatientInfoSettings {

    public enum Location {
        Name(0x01), ID(0x02), Age(0x04),
        Sex(0x08), Addr(0x10), SonoGrapher(0x20),
        Phone(0x40);

        private final int index;
        Location(int index){
            this.index=index;
        }
        public int getIndex(){
            return index;
        }
    }

    private int data;

    public ReportPatientInfoSettings(int data) {
        this.data = data;
    }

    public boolean getShowFlag(Location location) {
        return (location.getIndex() & data & 0xFF) > 0;
    }

    public void setShowFlag(Location location, boolean showFlag) {
        // The early return when the bit already matches keeps the addition below from adding a set
        // bit twice and carrying into the next bit. For example, data 0x05 with Sex set gives
        // 0x0D.
        if (showFlag == this.getShowFlag(location))
            return;
        int weight = location.getIndex();
        if (showFlag)
            data = data + weight & 0xFF;
        else
            data = ~weight & data & 0xFF;
    }

    public int getData() {
        return data;
    }

}
