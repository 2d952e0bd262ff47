/*
 * Numeric form of one JasonKeys entry, filled by LicenceDecode.transform.
 */
package com.selletix.android.pu.Utils.Licence;

/**
 * 密码描述
 */
public class KeyDescription {
    public int funtionMode;
    public short tenancy;
    public long timeStamp;
}
