package com.selletix.android.pu.Utils.Helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selletix.android.pu.Base.BaseApplication;

/**
 * Facts about the phone or tablet the app runs on.
 */
public class DeviceUtil {

    /**
     * Device types returned by getDeviceInfo.
     */
    public static final int DEVICE_TYPE_PHONE = 0;
    public static final int DEVICE_TYPE_TABLET = 1;
    /**
     * An emulator, recognised by the same build fingerprint and model names HomeActivity's GL check
     * uses. Its GL surface is re-created before Auto EF runs.
     */
    public static final int DEVICE_TYPE_EMULATOR = 2;

    public static int getDeviceInfo() {
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")) {
            return DEVICE_TYPE_EMULATOR;
        }
        return BaseApplication.getInstance().isTablet() ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
    }

    /**
     * Whether this device can power the probe: it needs a USB host port, which is also the port
     * the wired probe uses.
     */
    public static boolean isSupportPowerSupplyDevice() {
        return BaseApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /**
     * The full display size in pixels as {width, height} in the current orientation, including
     * system bars.
     */
    public static int[] getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Video frame size {width, height} for exports: the screen size, each side rounded down to a
     * multiple of 16 as the AVC encoder needs.
     */
    public static int[] getVideoSize(Context context) {
        int[] screen = getScreenResolution(context);
        return new int[]{screen[0] / 16 * 16, screen[1] / 16 * 16};
    }
}
