package com.selletix.android.pu.Common.permission.runtime;

import com.selletix.android.pu.Common.permission.Action;

import java.util.List;

/**
 * A runtime-permission request, built up and then started.
 */
public interface RuntimeOption {

    /**
     * The permissions to ask for; a group such as Permission.Group.STORAGE can be passed as is.
     */
    RuntimeOption permission(String... permissions);

    /**
     * Runs with the requested permissions when all of them are granted.
     */
    RuntimeOption onGranted(Action<List<String>> granted);

    /**
     * Runs with the permissions still missing when any of them is refused.
     */
    RuntimeOption onDenied(Action<List<String>> denied);

    /**
     * This app's page in the system settings, where the user can grant what was refused with
     * "don't ask again".
     */
    RuntimeSetting setting();

    /**
     * Asks for the permissions that are not yet granted, then calls onGranted or onDenied.
     */
    void start();
}
