package com.selletix.android.pu.Utils.NIM;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The NIM notification settings, kept in a preferences file of its own: whether new-message
 * notifications are on, and the status-bar notification set-up (the activity a notification
 * opens and its sound).
 */
public class UserPreferences {

    private static final String kPrefsFileName = "NIM_User";
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_ENTRANCE = "status_notification_entrance";
    private static final String KEY_STATUS_SOUND = "status_notification_sound";

    /**
     * On unless turned off.
     */
    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * The saved set-up, or null before one has been saved.
     */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = getSharedPreferences();
        if (!sp.contains(KEY_STATUS_ENTRANCE) && !sp.contains(KEY_STATUS_SOUND)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        String entrance = sp.getString(KEY_STATUS_ENTRANCE, null);
        if (entrance != null) {
            try {
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            } catch (Exception e) {
                config.notificationEntrance = null;
            }
        }
        config.notificationSound = sp.getString(KEY_STATUS_SOUND, null);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_STATUS_ENTRANCE, config.notificationEntrance == null ? null : config.notificationEntrance.getName());
        editor.putString(KEY_STATUS_SOUND, config.notificationSound);
        editor.apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences(kPrefsFileName, Context.MODE_PRIVATE);
    }
}
