/*
 * Entry object returned by the SonoPermission.with overloads: it keeps one Source and passes it to
 * whichever request builder the caller picks. The overlay factory is chosen once, when the class
 * loads, by API level: MRequestFactory from API 23 (M) on and LRequestFactory below it. runtime
 * builds a new Runtime request on every call.
 */
package com.selletix.android.pu.Common.permission;

import android.os.Build;

import com.selletix.android.pu.Common.permission.overlay.IOverlayRequest;
import com.selletix.android.pu.Common.permission.overlay.factory.LRequestFactory;
import com.selletix.android.pu.Common.permission.overlay.factory.MRequestFactory;
import com.selletix.android.pu.Common.permission.overlay.factory.OverlayRequestFactory;
import com.selletix.android.pu.Common.permission.runtime.RuntimeOption;
import com.selletix.android.pu.Common.permission.source.Source;

public class Boot implements Option {

    private static OverlayRequestFactory OVERLAY_REQUEST_FACTORY;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OVERLAY_REQUEST_FACTORY = new MRequestFactory();
        } else {
            OVERLAY_REQUEST_FACTORY = new LRequestFactory();
        }
    }

    private Source mSource;

    public Boot(Source source) {
        this.mSource = source;
    }

    @Override
    public IOverlayRequest overlay() {
        return OVERLAY_REQUEST_FACTORY.createOverlayRequest(mSource);
    }
    @Override
    public RuntimeOption runtime() {
        // Written fully qualified because an unqualified Runtime would refer to java.lang.Runtime.
        return new com.selletix.android.pu.Common.permission.runtime.Runtime(mSource);
    }

}
