/*
 * Fills a calibration region for either a 2D image area or a spectral area, chosen by the isImage
 * flag. setRegionData scales the rectangle by the zoom ratio, sets format, data type, units and
 * the PRFDop value, then passes the scaled height and the same flag to
 * calcScanModePixelToPhyiscalRatio. The image branch derives cm per pixel from the probe depth.
 * The spectral branch takes time per pixel and velocity per pixel from beamformer parameters.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

import android.graphics.Rect;
import android.util.Log;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;

import java.util.Locale;

public class CWCalibrationRegion extends CalibrationRegionDef {
    public void calcScanModePixelToPhyiscalRatio(int nRgnHeight, boolean isImageMode) {
        if (isImageMode) {
            // Starts from the probe depth in cm; a non-linear probe gets an extra wafer term added
            // below.
            double q = ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM();
            ProbeStruct pd = ControlStub.ControlStubInterface().getProbeParas().getProbePara();
            if (!pd.isLinear()) {
                double waferRadius = pd.waferRadius();
                double waferLength = pd.waferLength();
                // curved probe: add the arc depth of the wafer
                if (waferRadius >= 0.001) {
                    q += waferRadius * (1 - Math.cos(128.0 * waferLength / 2 / waferRadius));
                }
            }

            // Formatted to 7 decimals in Locale.ENGLISH so the dot parses, then cut to 7
            // characters: 0.029296875 becomes 0.02929.
            double scale = q / nRgnHeight;
            String strTemp = "" + String.format(Locale.ENGLISH, "%.7f", scale);

            if (strTemp.length() > 7) {
                strTemp = strTemp.substring(0, 7);
            }
            scale = Double.parseDouble(strTemp);

            setPhysicalDeltaX(scale);
            setPhysicalDeltaY(scale);
            setPixelSpacing(scale * 10);
        } else {
            double PixalSecSt = ControlStub.ControlStubInterface().getBeamFormerParameters()
                    .getParameter("DPixelSizeSec").getDoubleValue();
            // For any nonzero height this is half of DPixelSizeSec, so 0.004 gives 0.002; a zero
            // height gives NaN.
            double dPixelSizeSec = (PixalSecSt * nRgnHeight) / (nRgnHeight * 2);
            Log.i("PixelSizeSecStr", "DPixelSizeSecStr = " + dPixelSizeSec);

            // This uses plain toString rather than locale formatting. Text longer than 7
            // characters is cut to 6 before any exponent, which is kept, so "0.00234567" becomes
            // "0.0023".
            String dPixelSizeSecStr = "" + dPixelSizeSec;

            if (dPixelSizeSecStr.length() > 7) {
                int nExp = dPixelSizeSecStr.indexOf('E');
                // With an exponent, "1.23456789E-4" keeps "1.2345" plus "E-4", which parses back
                // as 1.2345E-4.
                dPixelSizeSecStr = nExp < 0 ? dPixelSizeSecStr.substring(0, 6)
                        : dPixelSizeSecStr.substring(0, Math.min(nExp, 6)) + dPixelSizeSecStr.substring(nExp);
            }

            dPixelSizeSec = Double.parseDouble(dPixelSizeSecStr);
            boolean SpectralInvert = ControlStub.ControlStubInterface().getBeamFormerParameters()
                    .getParameter("SpectralInvert").getBoobleValue();

            setPhysicalDeltaX(dPixelSizeSec);
            // Velocity per pixel row is DMaxVelCMS over the height. It is positive when
            // SpectralInvert is true and negative otherwise, so 50 over 250 gives 0.2 or -0.2.
            // Unlike X it is not cut, and this branch leaves the pixel spacing at its previous
            // value.
            setPhysicalDeltaY((SpectralInvert ? 1 : -1) * ControlStub.ControlStubInterface().getBeamFormerParameters()
                    .getParameter("DMaxVelCMS").getDoubleValue() / nRgnHeight);
        }
    }

    public void setRegionData(Rect rRegion, boolean isImage) {
        // In the ultrasound region codes, format 1 with type 1 marks a 2D tissue area, and format
        // 3 with type 4 a CW spectral Doppler area.
        setRegionSpatialFormat(isImage ? 1 : 3);
        setRegionDataType(isImage ? 1 : 4);
        // The PRF is stored for image regions as well as spectral ones.
        setPulseRepetitionFrequency(ControlStub.ControlStubInterface().getBeamFormerParameters()
                .getParameter("PRFDop").getIntValue());
        setRegionFlags(1);
        double fWith = (rRegion.width() * imageZoomRatio());
        double fHeight = (rRegion.height() * imageZoomRatio());
        double fX = (rRegion.left * imageZoomRatio());
        double fY = (rRegion.top * imageZoomRatio());
        int nL = (int) (0 + fX);
        int nT = (int) (0 + fY);

        setRegionLocationMinX0(nL);
        setRegionLocationMinY0(nT);

        setRegionLocationMaxX1(nL + (int) fWith);
        setRegionLocationMaxY1(nT + (int) fHeight);

        setPhysicalUnitsXDirection(isImage ? 3 : 4); //cm  or sec
        setPhysicalUnitsYDirection(isImage ? 3 : 7); //cm  or cm/sec

        calcScanModePixelToPhyiscalRatio((int) fHeight, isImage);
    }
}
