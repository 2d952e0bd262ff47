package com.selletix.android.pu.Common.permission.rationale;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.selletix.android.pu.Common.permission.Rationale;
import com.selletix.android.pu.Common.permission.RequestExecutor;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.R;

import java.util.Collections;

/**
 * Tells the user why the app needs to draw over other apps before the settings screen opens. OK
 * goes on to the settings screen; Cancel gives the request up. The dialog cannot be dismissed
 * otherwise.
 */
public class OverlayRationale implements Rationale<Void> {

    @Override
    public void showRationale(Context context, Void data, final RequestExecutor executor) {
        String message = context.getString(R.string.permission_rationale_content, TextUtils.join("\n",
                Permission.transformText(context, Collections.singletonList(Manifest.permission.SYSTEM_ALERT_WINDOW))));
        new AlertDialog.Builder(context, R.style.AlertDialogForPua)
                .setCancelable(false)
                .setTitle(R.string.permisson_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> executor.execute())
                .setNegativeButton(R.string.cancel, (dialog, which) -> executor.cancel())
                .show();
    }
}
