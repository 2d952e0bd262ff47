/*
 * Callback that listeners implement to be told that parameters changed.
 */
package com.selletix.android.pu.Utils.Helper;

public interface ParasChangeInterface {
    /**
     * 参数发生改变调用该函数
     */
    void updateParas();
}
