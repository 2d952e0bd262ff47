/*
 * Supplies overlay requests for API 23 and up. Each call wraps the given source in a new MRequest,
 * which can send the user to the settings screen.
 */
package com.selletix.android.pu.Common.permission.overlay.factory;

import com.selletix.android.pu.Common.permission.overlay.IOverlayRequest;
import com.selletix.android.pu.Common.permission.overlay.MRequest;
import com.selletix.android.pu.Common.permission.source.Source;

/**
 * API 23 and up.
 */
public class MRequestFactory implements OverlayRequestFactory {
    @Override
    public IOverlayRequest createOverlayRequest(Source source) {
        // A fresh object per call, so requests never share a rationale or callbacks.
        return new MRequest(source);
    }
}
