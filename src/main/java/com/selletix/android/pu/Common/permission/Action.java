package com.selletix.android.pu.Common.permission;

/**
 * Callback that receives one value of type T through onAction.
 */
public interface Action<T> {
    void onAction(T data);
}
