/*
 * Callback through which a listener receives the newly selected probe id.
 */
package com.selletix.android.pu.Utils.Helper;

public interface ProbeChangeInterface {
    void updateProbeId(int newProbe);
}
