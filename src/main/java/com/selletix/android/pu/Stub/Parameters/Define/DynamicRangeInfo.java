/*
 * Collects five integer dynamic-range settings from string key/value pairs and counts each
 * accepted pair, so callers can tell when a full set has arrived. addPara parses the value, picks
 * the field by exact key text and bumps the counter; isMaxSize then compares that counter with
 * five. printData logs the current values.
 */
package com.selletix.android.pu.Stub.Parameters.Define;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class DynamicRangeInfo {
    /**
     * Equals the number of keys addPara recognises, so one call per key reaches it exactly.
     */
    private final int MAX_SIZE = 5;
    private final String DYN_START_DEPTH = "DynStartDepth";
    private final String DYN_START_DB = "DynStartDB";
    private final String DYN_END_DEPTH = "DynEndDepth";
    private final String DYN_END_DB = "DynEndDB";
    private final String DYN_OFF_SET = "DynCTValue";
    private int m_DynStartDepth = 0;
    private int m_DynEndDepth = 0;
    private int m_DynStartDB = 0;
    private int m_DynEndDB = 0;
    private int m_DynOffset = 0;
    /**
     * Counts accepted addPara calls, not distinct keys: sending DynStartDepth twice counts two, so
     * five calls can reach MAX_SIZE with a field still at 0, and a sixth makes isMaxSize false
     * again.
     */
    private int count = 0;

    public DynamicRangeInfo()
    {

    }

    public int getM_DynStartDepth() {
        return m_DynStartDepth;
    }

    public void setM_DynStartDepth(int m_DynStartDepth) {
        this.m_DynStartDepth = m_DynStartDepth;
    }

    public int getM_DynStartDB() {
        return m_DynStartDB;
    }

    public void setM_DynStartDB(int m_DynStartDB) {
        this.m_DynStartDB = m_DynStartDB;
    }

    public int getM_DynEndDepth() {
        return m_DynEndDepth;
    }

    public void setM_DynEndDepth(int m_DynEndDepth) {
        this.m_DynEndDepth = m_DynEndDepth;
    }

    public int getM_DynEndDB() {
        return m_DynEndDB;
    }

    public void setM_DynEndDB(int m_DynEndDB) {
        this.m_DynEndDB = m_DynEndDB;
    }

    public int getM_DynOffset() {
        return m_DynOffset;
    }

    public void setM_DynOffset(int m_DynOffset) {
        this.m_DynOffset = m_DynOffset;
    }

    /**
     * A null key throws at the first contentEquals call, and a key outside the five is ignored
     * without changing count.
     */
    public void addPara(String key, String value)
    {
        // Parsed before the key is checked, so a non-numeric value like "12a" throws
        // NumberFormatException even when the key is unknown.
        int val = Integer.parseInt(value);
        if(key.contentEquals(DYN_START_DEPTH)){
            setM_DynStartDepth(val);
            count++;
        }
        else if(key.contentEquals(DYN_START_DB)){
            setM_DynStartDB(val);
            count++;
        }
        else if(key.contentEquals(DYN_END_DEPTH)){
            setM_DynEndDepth(val);
            count++;
        }
        else if(key.contentEquals(DYN_END_DB)){
            setM_DynEndDB(val);
            count++;
        }
        else if(key.contentEquals(DYN_OFF_SET)){
            setM_DynOffset(val);
            count++;
        }
    }

    public int size()
    {
        return count;
    }

    public boolean isMaxSize()
    {
        // Exact match only: count 6 gives false.
        if(count == MAX_SIZE)
            return true;

        return false;
    }

    public void printData()
    {
        // Writes count and all five fields in one line, labelling the offset by its key text
        // DynCTValue.
        LogUtils.e("dynamicrange", "info :        count = " + count + ", DynStartDepth = " + m_DynStartDepth +
                ", DynStartDB = " + m_DynStartDB +
                ", DynEndDepth = " + m_DynEndDepth +
                ", DynEndDB = " + m_DynEndDB +
                ", DynCTValue = " + m_DynOffset);
    }
}
