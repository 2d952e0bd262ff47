/*
 * Supplies overlay requests for devices below API 23. Each call wraps the given source in a new
 * LRequest, which reports the current state without asking.
 */
package com.selletix.android.pu.Common.permission.overlay.factory;

import com.selletix.android.pu.Common.permission.overlay.IOverlayRequest;
import com.selletix.android.pu.Common.permission.overlay.LRequest;
import com.selletix.android.pu.Common.permission.source.Source;

/**
 * Below API 23.
 */
public class LRequestFactory implements OverlayRequestFactory {
    @Override
    public IOverlayRequest createOverlayRequest(Source source) {
        // A fresh object per call, because the callbacks are kept in its fields.
        return new LRequest(source);
    }
}
