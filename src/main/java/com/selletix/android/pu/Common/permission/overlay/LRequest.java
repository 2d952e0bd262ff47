package com.selletix.android.pu.Common.permission.overlay;

import com.selletix.android.pu.Common.permission.Action;
import com.selletix.android.pu.Common.permission.Rationale;
import com.selletix.android.pu.Common.permission.source.Source;

/**
 * Before API 23 the overlay permission is granted at install, so there is nothing to ask: start()
 * reports the current state at once and the rationale is never shown.
 */
public class LRequest implements IOverlayRequest {

    private Source mSource;
    private Action<Void> mGranted;
    private Action<Void> mDenied;

    public LRequest(Source source) {
        this.mSource = source;
    }

    @Override
    public IOverlayRequest rationale(Rationale<Void> rationale) {
        return this;
    }

    @Override
    public IOverlayRequest onGranted(Action<Void> granted) {
        this.mGranted = granted;
        return this;
    }

    @Override
    public IOverlayRequest onDenied(Action<Void> denied) {
        this.mDenied = denied;
        return this;
    }

    @Override
    public void start() {
        if (mSource.canDrawOverlays()) {
            if (mGranted != null) {
                mGranted.onAction(null);
            }
        } else {
            if (mDenied != null) {
                mDenied.onAction(null);
            }
        }
    }
}
