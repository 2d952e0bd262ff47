/*
 * Decides whether the app currently holds every given permission. Below API 23 it reports true
 * without checking. From 23 on, each permission must pass the process-level check and, where the
 * platform maps it to an app op, the app-op check must give allowed, ask or compat. The first
 * failure returns false.
 */
package com.selletix.android.pu.Common.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class PermissionChecker {
    /**
     * App-op mode that is still treated as granted.
     */
    private static final int MODE_ASK = 4;
    /**
     * App-op mode that is still treated as granted.
     */
    private static final int MODE_COMPAT = 5;


    public boolean hasPermission(Context context, String... permissions) {
        return hasPermission(context, Arrays.asList(permissions));
    }


    /**
     * An empty list passes the loop and returns true.
     */
    public boolean hasPermission(Context context, List<String> permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        AppOpsManager appOpsManager = null;
        for (String permission : permissions) {
            // Checked against this process's own pid and uid, so the result describes this app.
            int checkPermission = context.checkPermission(permission, Process.myPid(), Process.myUid());
            if (checkPermission == PackageManager.PERMISSION_DENIED) {
                return false;
            } else {
                // Permissions that map to no app op skip the second check and count as granted.
                String op = AppOpsManager.permissionToOp(permission);
                if (TextUtils.isEmpty(op))
                    continue;

                // The AppOpsManager is fetched lazily, only when some permission first needs an
                // app-op check, and then reused for the rest of the loop.
                if (appOpsManager == null)
                    appOpsManager = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
                // checkOpNoThrow reports a failure as a returned mode instead of throwing a
                // SecurityException.
                int result = appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
                if (result == AppOpsManager.MODE_ALLOWED || result == MODE_ASK || result == MODE_COMPAT) {
                    continue;
                }
                return false;
            }
        }

        return true;
    }

}
