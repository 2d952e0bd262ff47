/*
 * Declares a single callback that reports whether something is currently enabled.
 */
package com.selletix.android.pu.Model.UserDefinePreset;

public interface EnableFactor {
    boolean isEnable();
}
