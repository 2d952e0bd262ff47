/*
 * Abstract callback sink for incoming data. A subclass receives image-data info, auto-Doppler and
 * PRF-detection results, beamformer parameter and probe parameter strings, and lists of B-line
 * points.
 */
package com.selletix.android.pu.Framework;

import android.graphics.Point;

import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;

import java.util.List;

public abstract class IInterfaceProc {
    public abstract void updateImageDataCallbackInfo(ImageDataCallbackInfo info);

    public abstract void updateDopplerCallbackInfo(AutoDopplerCallbackInfo info);

    public abstract void updatePrfDetectCallbackInfo(AutoPrfCallBackInfo info);

    public abstract void updateBeamFormParametersValue(String pref);

    public abstract void updateProbeParameter(String info);

    /**
     * The list holds android.graphics.Point values; how it is interpreted is left to each
     * subclass.
     */
    public abstract void updateImageBLineList(List<Point> list);
}
