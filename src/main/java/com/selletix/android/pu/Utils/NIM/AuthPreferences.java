package com.selletix.android.pu.Utils.NIM;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last NIM login, account and token, kept in a preferences file of its own so the next start
 * can log in with them.
 */
public class AuthPreferences {

    private static final String kPrefsFileName = "NIM_Auth";
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    /**
     * "" when none is saved.
     */
    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    /**
     * "" when none is saved.
     */
    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences(kPrefsFileName, Context.MODE_PRIVATE);
    }
}
