package com.selletix.android.pu.Common.permission.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A fragment without a view that the permission requests add to the asking activity for the time
 * of one request: it asks the system (runtime permissions, or the overlay settings screen) and,
 * when the answer is back, removes itself and runs the callback. The callback then reads the
 * permission state itself; the answer's contents are not passed on.
 */
public class BridgeFragment extends Fragment {

    private static final String FRAGMENT_TAG = "SonoPermissionBridge";

    /**
     * Fits in the 16 bits FragmentActivity leaves for a fragment's request code.
     */
    private static final int REQUEST_CODE = 1;

    public interface Callback {
        void onCallback();
    }

    private Callback mCallback;

    /**
     * Asks the system for the permissions from the activity behind context. False, and no
     * callback, when there is no such activity to ask from.
     */
    public static boolean requestPermissions(Context context, String[] permissions, Callback callback) {
        BridgeFragment fragment = attach(context, callback);
        if (fragment == null) {
            return false;
        }
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return true;
    }

    /**
     * Opens this app's "display over other apps" settings screen from the activity behind context;
     * the callback runs when the user comes back. False, and no callback, when there is no such
     * activity.
     */
    public static boolean requestOverlay(Context context, Callback callback) {
        BridgeFragment fragment = attach(context, callback);
        if (fragment == null) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.fromParts("package", context.getPackageName(), null));
        fragment.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    private static BridgeFragment attach(Context context, Callback callback) {
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isDestroyed()) {
            return null;
        }
        BridgeFragment fragment = new BridgeFragment();
        fragment.mCallback = callback;
        // Added at once, so the fragment is attached and may ask right away.
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system after the activity was re-created: the request it belonged to is
        // gone, so nothing waits for it.
        if (mCallback == null) {
            removeSelf();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finishRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        finishRequest();
    }

    private void finishRequest() {
        Callback callback = mCallback;
        mCallback = null;
        removeSelf();
        if (callback != null) {
            callback.onCallback();
        }
    }

    private void removeSelf() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
