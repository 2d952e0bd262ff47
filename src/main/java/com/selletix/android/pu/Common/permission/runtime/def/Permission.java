package com.selletix.android.pu.Common.permission.runtime.def;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission sets the app asks for together, and their names for the user.
 */
public final class Permission {

    private Permission() {
    }

    public static final class Group {
        /**
         * Patient data, images and exports on the shared storage.
         */
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        /**
         * Scanning QR codes and the twin camera.
         */
        public static final String[] CAMERA = new String[]{
                Manifest.permission.CAMERA};

        /**
         * Remote (peer-to-peer) video sessions: picture and sound.
         */
        public static final String[] PERMISSIONS_P2P = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};

        private Group() {
        }
    }

    /**
     * The system's name for each permission (e.g. "take pictures and videos" for CAMERA), each name
     * once; a permission the system does not describe is shown by its last name part
     * ("android.permission.CAMERA" → "CAMERA").
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> textList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (String permission : permissions) {
            String text = null;
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                CharSequence label = info.loadLabel(packageManager);
                // Without a label the permission's own name comes back; that is shortened below.
                if (!TextUtils.isEmpty(label) && !permission.contentEquals(label)) {
                    text = label.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Named by its last part below.
            }
            if (text == null) {
                text = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!textList.contains(text)) {
                textList.add(text);
            }
        }
        return textList;
    }
}
