package com.selletix.android.pu.Common.permission.source;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * What a permission request is made from: an activity, a fragment or a plain context.
 */
public abstract class Source {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    /**
     * The result comes back to the activity or fragment behind this source.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * Whether the system advises explaining this permission before asking again. False after the
     * user refused with "don't ask again", and before the first request.
     */
    public abstract boolean isShowRationalePermission(String permission);

    /**
     * Whether this app may draw over other apps. Before API 23 this was granted at install.
     */
    public boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(getContext());
        }
        return true;
    }
}
