package com.selletix.android.pu.Common.permission.overlay.factory;

import com.selletix.android.pu.Common.permission.overlay.IOverlayRequest;
import com.selletix.android.pu.Common.permission.source.Source;

/**
 * Makes the overlay request that fits the device's API level (chosen once in Boot).
 */
public interface OverlayRequestFactory {
    IOverlayRequest createOverlayRequest(Source source);
}
