package com.selletix.android.pu.Common.permission.runtime;

import com.selletix.android.pu.Common.permission.Action;
import com.selletix.android.pu.Common.permission.PermissionChecker;
import com.selletix.android.pu.Common.permission.bridge.BridgeFragment;
import com.selletix.android.pu.Common.permission.source.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through the Android permission dialog. Permissions already granted
 * are not asked for; when all are granted, onGranted runs at once inside start(). Otherwise the
 * system is asked from the source's activity and, when it answers, the permissions are checked
 * again: all granted → onGranted, else onDenied with the missing ones. With no activity to ask
 * from, onDenied runs at once.
 */
public class Runtime implements RuntimeOption {

    private static final PermissionChecker CHECKER = new PermissionChecker();

    private Source mSource;
    private List<String> mPermissions = new ArrayList<>();
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    public Runtime(Source source) {
        this.mSource = source;
    }

    @Override
    public RuntimeOption permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    @Override
    public RuntimeOption onGranted(Action<List<String>> granted) {
        this.mGranted = granted;
        return this;
    }

    @Override
    public RuntimeOption onDenied(Action<List<String>> denied) {
        this.mDenied = denied;
        return this;
    }

    @Override
    public RuntimeSetting setting() {
        return new RuntimeSetting(mSource);
    }

    @Override
    public void start() {
        List<String> deniedList = getDeniedPermissions();
        if (deniedList.isEmpty()) {
            dispatchResult();
            return;
        }
        boolean asked = BridgeFragment.requestPermissions(mSource.getContext(),
                deniedList.toArray(new String[0]), this::dispatchResult);
        if (!asked) {
            dispatchResult();
        }
    }

    private void dispatchResult() {
        List<String> deniedList = getDeniedPermissions();
        if (deniedList.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(new ArrayList<>(mPermissions));
            }
        } else {
            if (mDenied != null) {
                mDenied.onAction(deniedList);
            }
        }
    }

    private List<String> getDeniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!CHECKER.hasPermission(mSource.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
