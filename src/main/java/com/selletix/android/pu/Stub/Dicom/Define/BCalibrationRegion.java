/*
 * Fills a calibration region for a 2D image area. setRegionData scales the screen rectangle by the
 * zoom ratio, stores its corners and cm units, then calls calcScanModePixelToPhyiscalRatio with
 * the scaled height to set cm-per-pixel deltas from the drawing depth of the layout chosen at
 * construction.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

import android.graphics.Rect;

import com.selletix.android.pu.Stub.ControlStub;

import java.util.Locale;

public class BCalibrationRegion extends CalibrationRegionDef {
    /**
     * Layout whose drawing depth is read; the no-argument constructor uses 0.
     */
    private int m_layoutIndex=0;

    public BCalibrationRegion() {
        this.m_layoutIndex = 0;
    }

    public BCalibrationRegion(int layoutIndex){
        this.m_layoutIndex = layoutIndex;
    }

    public void calcScanModePixelToPhyiscalRatio(int nRgnHeight){

        // Expects a positive height. Example: a 15 cm depth over 512 rows gives 0.029296875.
        double scale=((double)ControlStub.ControlStubInterface().getImageParameters().getDrawingDepthCM(m_layoutIndex))/nRgnHeight;

        // Locale.ENGLISH keeps a dot as the decimal mark so parseDouble accepts the text; the
        // example formats to "0.0292969" and is then cut, not rounded, to "0.02929".
        String strTemp=""+String.format(Locale.ENGLISH,"%.7f",scale);

        if(strTemp.length()>7){
            strTemp=strTemp.substring(0,7);
        }
        scale = Double.parseDouble(strTemp);

        setPhysicalDeltaX(scale);
        setPhysicalDeltaY(scale);
        // Ten times the per-pixel cm value, which is the same spacing in millimetres.
        setPixelSpacing(scale*10);
    }

    public void setRegionData(Rect rRegion) {
        setRegionSpatialFormat(1);
        setRegionDataType(1);
        setRegionFlags(0);
        double fWith=rRegion.width()*imageZoomRatio();
        double fHeight=rRegion.height()*imageZoomRatio();
        double fX=rRegion.left*imageZoomRatio();
        double fY=rRegion.top*imageZoomRatio();

        int nL=(int) (0 + fX);
        int nT=(int) (0  + fY);

        setRegionLocationMinX0( nL);
        setRegionLocationMinY0(nT);

        // Width and height are truncated separately from the corner: zoom 1.5 with left 10 and
        // width 101 gives minX 15 and maxX 15 + 151 = 166.
        setRegionLocationMaxX1(nL + (int) fWith);
        setRegionLocationMaxY1(nT + (int) fHeight);

        setPhysicalUnitsXDirection(3); //cm
        setPhysicalUnitsYDirection(3); //cm

        calcScanModePixelToPhyiscalRatio((int) fHeight);
    }
}
