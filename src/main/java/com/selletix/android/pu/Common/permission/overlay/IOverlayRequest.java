package com.selletix.android.pu.Common.permission.overlay;

import com.selletix.android.pu.Common.permission.Action;
import com.selletix.android.pu.Common.permission.Rationale;

/**
 * A request for the "display over other apps" permission, built up and then started.
 */
public interface IOverlayRequest {

    /**
     * Shown before the user is sent to the settings screen.
     */
    IOverlayRequest rationale(Rationale<Void> rationale);

    IOverlayRequest onGranted(Action<Void> granted);

    IOverlayRequest onDenied(Action<Void> denied);

    void start();
}
