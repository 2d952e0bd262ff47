/*
 * Generic callback asking for an update carrying info of type T.
 */
package com.selletix.android.pu.ViewModel.Home;

public interface OnMarkUpdateRequireListener<T> {
    void requireUpdate(T info);
}
