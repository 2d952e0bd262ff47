package com.selletix.android.pu.Utils.NIM;

import android.content.Context;

/**
 * What the remote-assistance code keeps for the running app: the application context, set at
 * start, and the account logged in to the NIM service (null when none).
 */
public class DemoCache {

    private static Context context;

    private static String account;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * Forgets the account after a logout.
     */
    public static void clear() {
        account = null;
    }
}
