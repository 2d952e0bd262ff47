/*
 * Callback asking for an update for the given ArrowOperation.
 */
package com.selletix.android.pu.ViewModel.Home;

public interface OnArrowsUpdateRequireListener {

    void requireUpdate(ArrowOperation operation);

}
