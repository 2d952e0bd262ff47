package com.selletix.android.pu.Common.permission.runtime;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selletix.android.pu.Common.permission.source.Source;

/**
 * Opens this app's details page in the system settings.
 */
public class RuntimeSetting {

    private Source mSource;

    public RuntimeSetting(Source source) {
        this.mSource = source;
    }

    /**
     * The caller's onActivityResult gets requestCode when the user comes back; it must check the
     * permissions again, since the result code says nothing about them.
     */
    public void start(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mSource.getContext().getPackageName(), null));
        mSource.startActivityForResult(intent, requestCode);
    }
}
