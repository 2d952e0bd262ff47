package com.selletix.android.pu.Common.permission.overlay;

import com.selletix.android.pu.Common.permission.Action;
import com.selletix.android.pu.Common.permission.Rationale;
import com.selletix.android.pu.Common.permission.RequestExecutor;
import com.selletix.android.pu.Common.permission.bridge.BridgeFragment;
import com.selletix.android.pu.Common.permission.source.Source;

/**
 * From API 23 the user grants the overlay permission in the system settings. start(): already
 * granted → onGranted at once; otherwise the rationale (if any) is shown and, when it goes on, the
 * settings screen opens from the source's activity. On return the permission is checked again:
 * granted → onGranted, else onDenied. A cancelled rationale, or no activity to open the screen
 * from, ends in onDenied.
 */
public class MRequest implements IOverlayRequest, RequestExecutor {

    private Source mSource;
    private Rationale<Void> mRationale;
    private Action<Void> mGranted;
    private Action<Void> mDenied;

    public MRequest(Source source) {
        this.mSource = source;
    }

    @Override
    public IOverlayRequest rationale(Rationale<Void> rationale) {
        this.mRationale = rationale;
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
            dispatchResult();
        } else if (mRationale != null) {
            mRationale.showRationale(mSource.getContext(), null, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        boolean asked = BridgeFragment.requestOverlay(mSource.getContext(), this::dispatchResult);
        if (!asked) {
            dispatchResult();
        }
    }

    @Override
    public void cancel() {
        dispatchResult();
    }

    private void dispatchResult() {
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
