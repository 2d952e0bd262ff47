/*
 * Two modes, creating a new destination or editing an existing one.
 */
package com.selletix.android.pu.View.Share;

public enum DestinationStateEnum {
    CREATE,
    EDIT
}
