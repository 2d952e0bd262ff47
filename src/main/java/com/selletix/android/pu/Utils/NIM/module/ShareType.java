package com.selletix.android.pu.Utils.NIM.module;

/**
 * What the device shares in a remote-assistance room.
 */
public enum ShareType {
    VIDEO
}
