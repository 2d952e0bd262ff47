/*
 * A background IntentService that ignores every intent, plus a public static intent field that
 * other code can set and read.
 */
package com.selletix.android.pu.Utils.NIM;

import android.app.IntentService;
import android.content.Intent;

public class ScreenSharingPermissionService extends IntentService {
    public ScreenSharingPermissionService() {
        super("ScreenSharingService");
    }

    public ScreenSharingPermissionService(String name) {
        super(name);
    }

    public static Intent data = null;

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
