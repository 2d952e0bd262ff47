package com.selletix.android.pu.Utils.Manager;

/**
 * Process-wide start status. A fresh process (also one the system re-created after killing the
 * app) reads -1 until SplashActivity has run and set 1; BaseActivity restarts the app from the
 * splash screen while it is -1.
 */
public class AppStatusManager {

    private static final AppStatusManager sInstance = new AppStatusManager();

    /**
     * -1 until SplashActivity.onCreate sets 1.
     */
    private int mAppStatus = -1;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return sInstance;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    public void setAppStatus(int appStatus) {
        mAppStatus = appStatus;
    }
}
