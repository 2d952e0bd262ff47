/*
 * Gson-filled entry of a licence key list: the key, mode, timestamp and tenancy values, all kept
 * as strings.
 */
package com.selletix.android.pu.Utils.Licence;

public class JasonKeys {
    private String key, mode, timestamp, tenancy;

    public String getKey() {
        return key;
    }

    public String getMode() {
        return mode;
    }

    public String getTimeStamp() {
        return timestamp;
    }

    public String getTenancy() {
        return tenancy;
    }
}
