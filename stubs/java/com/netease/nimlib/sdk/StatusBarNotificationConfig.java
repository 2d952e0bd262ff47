package com.netease.nimlib.sdk;

import android.app.Activity;

/**
 * Stand-in for the NIM SDK's StatusBarNotificationConfig, written from this project's calls; not
 * the SDK's code. How message notifications are shown: the activity a notification opens and the
 * sound it plays.
 */
public class StatusBarNotificationConfig {

    public Class<? extends Activity> notificationEntrance;
    public String notificationSound;
}
