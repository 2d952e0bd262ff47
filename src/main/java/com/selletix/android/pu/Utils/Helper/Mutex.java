/*
 * A lock that cannot be re-entered: lock() waits while the flag is set, then sets it, and unlock()
 * clears the flag and wakes all waiters. Any thread may unlock.
 */
package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class Mutex {

    private boolean bIsLock = false;

    public synchronized void lock() {
        while (true == bIsLock) {
            try {
                wait();
            } catch (Exception e){
                LogUtils.e("Mutex","wait error");
            }
        }

        bIsLock = true;

    }

    public synchronized void unlock() {

        bIsLock = false;

        notifyAll();
    }
}
