/*
 * Static entry point to the permission helpers: each with overload wraps its argument in a Source
 * and returns a Boot, from which overlay or runtime requests are built. A plain Context is
 * unwrapped through ContextWrapper layers until an Activity or a base context is reached, so a
 * wrapped Activity still gets an ActivitySource. hasPermission and canOverlay answer directly
 * without a Boot, and hasPermission delegates to one shared PermissionChecker.
 */
package com.selletix.android.pu.Common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.selletix.android.pu.Common.permission.source.ActivitySource;
import com.selletix.android.pu.Common.permission.source.ContextSource;
import com.selletix.android.pu.Common.permission.source.FragmentSource;
import com.selletix.android.pu.Common.permission.source.Source;

import java.util.List;

public class SonoPermission {

    private static final String ACTION_BRIDGE_SUFFIX = ".sonopermission.bridge";

    private static final PermissionChecker CHECKER = new PermissionChecker();

    /**
     * Builds a package-scoped action name: package com.example with suffix x gives
     * com.example.sonopermission.bridge.x, and a null or empty suffix leaves off the trailing
     * part.
     */
    public static String bridgeAction(Context context, String suffix) {
        return context.getPackageName() + ACTION_BRIDGE_SUFFIX
                + (TextUtils.isEmpty(suffix) ? "" : "." + suffix);
    }

    /**
     * Private constructor, since the class is used only through its static members.
     */
    private SonoPermission() {
    }

    public static Option with(Context context) {
        Source source = getContextSource(context);
        return new Boot(source);
    }

    public static Option with(Activity activity) {
        Source source = new ActivitySource(activity);
        return new Boot(source);
    }

    public static Option with(Fragment fragment) {
        Source source = new FragmentSource(fragment);
        return new Boot(source);
    }


    public static boolean isPermissionNeverAsk(Context context, List<String> permissions) {
        return isPermissionNeverAsk(getContextSource(context), permissions);
    }

    public static boolean isPermissionNeverAsk(Activity activity, List<String> permissions) {
        return isPermissionNeverAsk(new ActivitySource(activity), permissions);
    }

    public static boolean isPermissionNeverAsk(Fragment fragment, List<String> permissions) {
        return isPermissionNeverAsk(new FragmentSource(fragment), permissions);
    }

    /**
     * whether the permission has been obtained.
     *
     */
    public static boolean hasPermission(Context context, String... permissions) {
        return CHECKER.hasPermission(context, permissions);
    }

    /**
     * 是否已经拥有悬浮窗权限。
     */
    public static boolean canOverlay(Context context) {
        // Goes through the same unwrapping as with, so the Source type depends on what the context
        // wraps.
        return getContextSource(context).canDrawOverlays();
    }

    /**
     * Recurses through getBaseContext. An Activity found at any layer is used as an
     * ActivitySource; otherwise the innermost non-wrapper context becomes a ContextSource.
     */
    private static Source getContextSource(Context context) {
        if (context instanceof Activity) {
            return new ActivitySource((Activity) context);
        } else if (context instanceof ContextWrapper) {
            return getContextSource(((ContextWrapper) context).getBaseContext());
        } else {
            return new ContextSource(context);
        }
    }

    /**
     * Returns true as soon as any permission has no rationale to show and false when every one
     * does, so an empty list gives false.
     */
    private static boolean isPermissionNeverAsk(Source source, List<String> permissions) {
        for (String permission : permissions) {
            if (!source.isShowRationalePermission(permission)) {
                return true;
            }
        }
        return false;
    }

}
