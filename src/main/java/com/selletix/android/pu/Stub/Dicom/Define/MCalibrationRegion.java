/*
 * Fills the inherited calibration-region fields from a screen Rect scaled by imageZoomRatio. It
 * then derives centimetres per pixel from the imaging depth and probe geometry it reads from
 * ControlStub. The per-pixel results are stored as physical deltas, truncated through fixed-width
 * text.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

import android.graphics.Rect;
import android.util.Log;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;

import java.util.Locale;

public class MCalibrationRegion extends CalibrationRegionDef {

	public void setRegionData(Rect rect, boolean ReversePhisicalUnitsXDirection) {
		// True marks a 2D region (SpatialFormat 1) with centimetres on X; false marks M-mode (2)
		// with seconds (PhysicalUnit 4) on X.
		setRegionSpatialFormat(ReversePhisicalUnitsXDirection ? 1 : 2);
		setRegionDataType(1);
		setRegionFlags(1);
		int nRegionLocationMinX = 0;
		int nRegionLocationMinY = 0;
		int nRegionLocationMax1 = 0;
		int nRegionLocationMax2 = 0;
		nRegionLocationMinX = (int)(imageZoomRatio() * rect.left);
		nRegionLocationMinY = (int)(imageZoomRatio() * rect.top);
		// The Max values hold sizes here and become corners below. Each product is truncated
		// separately, so zoom 1.5 with left 10 and width 101 gives MinX 15 and MaxX 15+151=166.
		nRegionLocationMax1 = (int)(imageZoomRatio() * rect.width());
		nRegionLocationMax2 = (int)(imageZoomRatio() * rect.height());
		
		setRegionLocationMinX0(nRegionLocationMinX);
		setRegionLocationMinY0(nRegionLocationMinY);
		setRegionLocationMaxX1(nRegionLocationMinX + nRegionLocationMax1);
		setRegionLocationMaxY1(nRegionLocationMinY + nRegionLocationMax2);
		setPhysicalUnitsXDirection(ReversePhisicalUnitsXDirection ? 3 : 4);
		setPhysicalUnitsYDirection(3);
		calcScanModePixelToPhyiscalRatio(nRegionLocationMax2, ReversePhisicalUnitsXDirection);
	}

	public void calcScanModePixelToPhyiscalRatio(int mRegionLocationMaxY1, boolean ReversePhisicalUnitsXDirection){
		double radius = 0;
		double mVerticalSpaceEffectivePixel = 0;
		double mVerticalSpaceEffectiveResolution = 0;
		double mHorizontalSpaceEffectiveResolution = 0;
		double mPixelSizeSecs = 0;
		double mProbeDepthCM = ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM();
		ProbeStruct mProbeStruct = ControlStub.ControlStubInterface().getProbeParas().getProbePara();
		if(!mProbeStruct.isLinear()){
			// convex probe: add the arc height of the wafer to the imaging depth
			radius = mProbeStruct.waferRadius();
			mPixelSizeSecs = mProbeStruct.waferLength();
			// The 0.001 floor keeps the angle division away from a near-zero radius.
			// r(1−cos(arc/2r)) is how far the arc's curve lies below its chord.
			if(radius >= 0.001){
				mVerticalSpaceEffectiveResolution =radius* (1 - Math.cos(mPixelSizeSecs * 128 / 2 / radius));
				mProbeDepthCM = mProbeDepthCM + mVerticalSpaceEffectiveResolution;
			}
		}
		// Centimetres per pixel vertically: 15 cm over 600 px gives 0.025. The height must be
		// nonzero.
		mVerticalSpaceEffectivePixel = mProbeDepthCM / mRegionLocationMaxY1;
		
		// Locale.ENGLISH forces a '.' separator so parseDouble accepts the text. For example,
		// 0.025 becomes "0.0250000", and the seven-character cut turns it into 0.02500.
		String mVerticalSpaceEffectivePixelStr = String.format(Locale.ENGLISH, "%.7f", mVerticalSpaceEffectivePixel);
		if(ReversePhisicalUnitsXDirection){
			double mPhysicalDeltaXY = 0;
			if (mVerticalSpaceEffectivePixelStr.length() > 7) {
				mPhysicalDeltaXY = Double.parseDouble(mVerticalSpaceEffectivePixelStr.substring(0, 7));
			} else {
				mPhysicalDeltaXY = Double.parseDouble(mVerticalSpaceEffectivePixelStr);
			}
			setPhysicalDeltaX(mPhysicalDeltaXY);
			setPhysicalDeltaY(mPhysicalDeltaXY);
			// Pixel spacing is stored as ten times the cm delta, that is, in millimetres.
			setPixelSpacing(mPhysicalDeltaXY * 10);
		}else{
			// The height cancels out: size × h / 2h is half of MPixelSizeSeces, so 0.004 gives
			// 0.002.
			double mPixelSizeSecs1 = ControlStub.ControlStubInterface().getImageParameters().getMPixelSizeSeces() * (double) mRegionLocationMaxY1;
			int i = mRegionLocationMaxY1 + mRegionLocationMaxY1;
			mHorizontalSpaceEffectiveResolution = mPixelSizeSecs1/i;
			String str = "" + mHorizontalSpaceEffectiveResolution;
			Log.i("PixelSizeSecStr","MPixelSizeSecStr = "+str);
			if (mHorizontalSpaceEffectiveResolution > 2) {
				str = "" + mVerticalSpaceEffectivePixelStr;
			}
			
			double nPhysicalDeltaX = 0;
			double nPhysicalDeltaY = 0;
			if (mVerticalSpaceEffectivePixelStr.length() > 7) {
				nPhysicalDeltaY = Double.parseDouble(mVerticalSpaceEffectivePixelStr
						.substring(0, 6));
			} else {
				nPhysicalDeltaY = Double.parseDouble(mVerticalSpaceEffectivePixelStr);
			}

			// Skips the six-character cut when Double.toString used E notation, as in 2.0E-4,
			// because cutting would drop the exponent.
			if (str.length() > 7 && str.indexOf('E') < 0) {
				nPhysicalDeltaX = Double.parseDouble(str.substring(0, 6));
			} else {
				nPhysicalDeltaX = Double.parseDouble(str);
			}
			setPhysicalDeltaX(nPhysicalDeltaX);
			setPhysicalDeltaY(nPhysicalDeltaY);
		}
	}
}
