/*
 * Holds one probe's biopsy guide settings as an insertion-ordered map of named gears, with
 * currentGear choosing which gear the accessors use. Every angle, position, offset and range
 * getter and setter forwards to the selected gear. When currentGear names no stored gear,
 * including the initial empty value, getters return -1 and setters do nothing.
 * BiopsyStorageManager reads and writes this object as JSON, and it takes a clone as a snapshot
 * before edits so it can compare against it afterwards.
 */
package com.selletix.android.pu.Model.Home.Biopsy;

import java.util.LinkedHashMap;
import java.util.Map;

public class BiopsyModel implements Cloneable {
    public static final String prefix = "biopsy";
    public static final String suffix = ".bsy";
    private int probeID = -1;
    /**
     * Keys are gear names. Insertion order matters because getKeyByIndex and the storage manager's
     * first-gear fallback both read the map in that order.
     */
    private LinkedHashMap<String, BiopsyGearModel> biopsyGeers = new LinkedHashMap<>();
    private boolean isSupportBiopsy;

    public LinkedHashMap<String, BiopsyGearModel> getBiopsyGeers() {
        return biopsyGeers;
    }

    /**
     * Counts entries in insertion order until it reaches the index, so with gears A, B and C an
     * index of 1 gives "B". A negative or too-large index falls through and gives "", and passing
     * that to setCurrentGear makes the accessors fall back unless a gear is stored under "".
     */
    public String getKeyByIndex(int index) {
        int i = 0;
        for (Map.Entry<String, BiopsyGearModel> entry : biopsyGeers.entrySet()) {
            if (i == index) {
                return entry.getKey();
            }
            i++;
        }
        return "";
    }

    /**
     * Returned as text, so the default -1 becomes "-1", which BiopsyStorageManager treats as
     * meaning no probe.
     */
    public String getProbeID() {
        return String.valueOf(probeID);
    }

    public String getProbeName() {
        return probeName;
    }

    private String probeName = null;

    /**
     * Starts empty, so until setCurrentGear names a stored key, getters return -1 and setters are
     * ignored.
     */
    private String currentGear = "";

    /**
     * The name is not checked against the map, so an unknown gear is accepted and simply puts the
     * accessors into their fallback.
     */
    public void setCurrentGear(String gear) {
        currentGear = gear;
    }

    public BiopsyModel(int probeId, String probeName) {
        this.probeID = probeId;
        this.probeName = probeName;
    }


    // region Biopsy

    public float getBiopsyAngle() {
        // A return of -1 means there is no selected gear, and the same guard is repeated in every
        // accessor below.
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyAngle();
    }

    public void setBiopsyAngle(float angle) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyAngle(angle);
    }

    // 穿刺点X位置
    public float getBiopsyXPosMM() {
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyXPosMM();
    }

    public void setBiopsyXPosMM(float x) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyXPosMM(x);
    }

    // 穿刺点Y位置
    public float getBiopsyYPosMM() {
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyYPosMM();
    }

    public void setBiopsyYPosMM(float y) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyYPosMM(y);
    }
    //endregion

    // 穿刺线偏移量
    //region Biopsy offset
    public float getBiopsyAngleOffset() {
        // Offsets are stored per gear, separately from the base angle and X/Y position above.
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyAngleOffset();
    }

    public void setBiopsyAngleOffset(float angle) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyAngleOffset(angle);
    }

    public float getBiopsyXPosMMOffset() {
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyXPosMMOffset();
    }

    public void setBiopsyXPosMMOffset(float x) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyXPosMMOffset(x);
    }

    public float getBiopsyYPosMMOffset() {
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyYPosMMOffset();
    }

    public void setBiopsyYPosMMOffset(float y) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyYPosMMOffset(y);
    }

    /**
     * Range accessors follow the same rule as the others: -1 or a skipped write when currentGear
     * matches no gear.
     */
    public float getBiopsyAngleOffsetRange() {
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyAngleOffsetRange();
    }

    public void setBiopsyAngleOffsetRange(float range) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyAngleOffsetRange(range);
    }

    public float getBiopsyXPosMMOffsetRange() {
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyXPosMMOffsetRange();
    }

    public void setBiopsyXPosMMOffsetRange(float range) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyXPosMMOffsetRange(range);
    }

    public float getBiopsyYPosMMOffsetRange() {
        if (biopsyGeers.get(currentGear) == null) {
            return -1;
        }
        return biopsyGeers.get(currentGear).getBiopsyYPosMMOffsetRange();
    }

    public void setBiopsyYPosMMOffsetRange(float range) {
        if (biopsyGeers.get(currentGear) == null) {
            return;
        }
        biopsyGeers.get(currentGear).setBiopsyYPosMMOffsetRange(range);
    }

    //endregion

    @Override
    protected Object clone() {
        // The copy gets its own gear map and gear objects, so edits to this model leave it as it
        // was. Returns null if cloning fails, which implementing Cloneable rules out.
        BiopsyModel biopsyModel = null;
        try {
            // Field-by-field copy, so the copy keeps this model's probe ID, name, current gear and
            // support flag.
            biopsyModel = (BiopsyModel) super.clone();
            // Without a new map, the copy would share the original's map, and edits through either
            // one would show up in the snapshot.
            biopsyModel.biopsyGeers = new LinkedHashMap<>();
            for (Map.Entry<String, BiopsyGearModel> entry : biopsyGeers.entrySet()) {
                biopsyModel.biopsyGeers.put(entry.getKey(), (BiopsyGearModel) entry.getValue().clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return biopsyModel;
    }
}
