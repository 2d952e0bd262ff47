/*
 * Holds the values of one ultrasound calibration region: pixel bounds, spatial format, data type,
 * flags, units, physical deltas, pixel spacing, PRF and zoom ratio, each behind a plain getter and
 * setter with no checks. Subclasses fill it in setRegionData, which reads the zoom ratio, so
 * setImageZoomRatio must be called first for the scaling to take effect. Callers then read the
 * results back through the getters.
 */
package com.selletix.android.pu.Stub.Dicom.Define;

import android.graphics.Rect;

public class CalibrationRegionDef {

    /**
     * Every field starts at zero or false, and a getter returns that until the matching setter
     * runs.
     */
    private int m_RegionSpatialFormat = 0;
    private int m_RegionDataType = 0;
    private int m_RegionFlags = 0;
    private int m_RegionLocationMinX0 = 0;
    private int m_RegionLocationMinY0 = 0;
    private int m_RegionLocationMaxX1 = 0;
    private int m_RegionLocationMaxY1 = 0;
    /**
     * None of the region classes here set the reference pixel, the reference physical values, the
     * transducer frequency or the two has-flags, so these keep their defaults unless a caller sets
     * them.
     */
    private int m_ReferencePixelX0 = 0;
    private int m_ReferencePixelY0 = 0;
    private int m_PhysicalUnitsXDirection = 0;
    private int m_PhysicalUnitsYDirection = 0;
    private double m_ReferencePixelPhysicalValueX = 0;
    private double m_ReferencePixelPhysicalValueY = 0;
    private double m_PhysicalDeltaX = 0;
    private double m_PhysicalDeltaY = 0;
    private int m_TransducerFrequency = 0;
    private int m_PulseRepetitionFrequency = 0;

    private boolean m_HasReferencePixel = false;
    private boolean m_HasPulseRepetitionFrequency = false;

    /**
     * Starts at 1.0, so rectangles pass through unscaled unless setImageZoomRatio is called before
     * setRegionData.
     */
    private double m_ImageZoomRatio = 1.0;
    /**
     * Image regions set this to ten times the per-pixel cm delta; the spectral branches leave it
     * unchanged.
     */
    private double m_PixelSpacing = 0;

    /**
     * Subclasses override the form they take: B regions the rectangle, M, D and CW regions the
     * rectangle with the upper-region flag.
     */
    public void setRegionData(Rect rRegion){

    }

    /**
     * Overridden by the D and CW regions. On a plain instance it does nothing, and every field
     * keeps its value.
     */
    public void setRegionData(Rect rRegion, boolean isImage){

    }

    /**
     * Empty. The subclasses here declare versions with parameters, which overload rather than
     * override it, so calling this no-argument form on them still does nothing.
     */
    public void calcScanModePixelToPhyiscalRatio() {

    }

    public int getRegionSpatialFormat() {
        return m_RegionSpatialFormat;
    }

    public void setRegionSpatialFormat(int regionSpatialFormat) {
        m_RegionSpatialFormat = regionSpatialFormat;
    }

    public int getRegionDataType() {
        return m_RegionDataType;
    }

    public void setRegionDataType(int regionDataType) {
        m_RegionDataType = regionDataType;
    }

    public int getRegionFlags() {
        return m_RegionFlags;
    }

    public void setRegionFlags(int regionFlags) {
        m_RegionFlags = regionFlags;
    }

    public int getRegionLocationMinX0() {
        return m_RegionLocationMinX0;
    }

    public void setRegionLocationMinX0(int regionLocationMinX0) {
        m_RegionLocationMinX0 = regionLocationMinX0;
    }

    public int getRegionLocationMinY0() {
        return m_RegionLocationMinY0;
    }

    public void setRegionLocationMinY0(int regionLocationMinY0) {
        m_RegionLocationMinY0 = regionLocationMinY0;
    }

    public int getRegionLocationMaxX1() {
        return m_RegionLocationMaxX1;
    }

    public void setRegionLocationMaxX1(int regionLocationMaxX1) {
        m_RegionLocationMaxX1 = regionLocationMaxX1;
    }

    public int getRegionLocationMaxY1() {
        return m_RegionLocationMaxY1;
    }

    public void setRegionLocationMaxY1(int regionLocationMaxY1) {
        m_RegionLocationMaxY1 = regionLocationMaxY1;
    }

    public int getReferencePixelX0() {
        return m_ReferencePixelX0;
    }

    public void setReferencePixelX0(int referencePixelX0) {
        m_ReferencePixelX0 = referencePixelX0;
    }

    public int getReferencePixelY0() {
        return m_ReferencePixelY0;
    }

    public void setReferencePixelY0(int referencePixelY0) {
        m_ReferencePixelY0 = referencePixelY0;
    }

    public int getPhysicalUnitsXDirection() {
        return m_PhysicalUnitsXDirection;
    }

    public void setPhysicalUnitsXDirection(int physicalUnitsXDirection) {
        m_PhysicalUnitsXDirection = physicalUnitsXDirection;
    }

    public int getPhysicalUnitsYDirection() {
        return m_PhysicalUnitsYDirection;
    }

    public void setPhysicalUnitsYDirection(int physicalUnitsYDirection) {
        m_PhysicalUnitsYDirection = physicalUnitsYDirection;
    }

    public double getReferencePixelPhysicalValueX() {
        return m_ReferencePixelPhysicalValueX;
    }

    public void setReferencePixelPhysicalValueX(double referencePixelPhysicalValueX) {
        m_ReferencePixelPhysicalValueX = referencePixelPhysicalValueX;
    }

    public double getReferencePixelPhysicalValueY() {
        return m_ReferencePixelPhysicalValueY;
    }

    public void setReferencePixelPhysicalValueY(double referencePixelPhysicalValueY) {
        m_ReferencePixelPhysicalValueY = referencePixelPhysicalValueY;
    }

    public double getPhysicalDeltaX() {
        return m_PhysicalDeltaX;
    }

    public void setPhysicalDeltaX(double physicalDeltaX) {
        m_PhysicalDeltaX = physicalDeltaX;
    }

    public double getPhysicalDeltaY() {
        return m_PhysicalDeltaY;
    }

    public void setPhysicalDeltaY(double physicalDeltaY) {
        m_PhysicalDeltaY = physicalDeltaY;
    }

    public int getTransducerFrequency() {
        return m_TransducerFrequency;
    }

    public void setTransducerFrequency(int transducerFrequency) {
        m_TransducerFrequency = transducerFrequency;
    }

    public int getPulseRepetitionFrequency() {
        return m_PulseRepetitionFrequency;
    }

    public void setPulseRepetitionFrequency(int pulseRepetitionFrequency) {
        m_PulseRepetitionFrequency = pulseRepetitionFrequency;
    }

    public double getPixelSpacing() {
        return m_PixelSpacing;
    }

    public void setPixelSpacing(double pixelSpacing) {
        m_PixelSpacing = pixelSpacing;
    }

    public boolean isHasReferencePixel() {
        return m_HasReferencePixel;
    }

    public void setHasReferencePixel(boolean hasReferencePixel) {
        m_HasReferencePixel = hasReferencePixel;
    }

    public boolean isHasPulseRepetitionFrequency() {
        return m_HasPulseRepetitionFrequency;
    }

    public void setHasPulseRepetitionFrequency(boolean hasPulseRepetitionFrequency) {
        m_HasPulseRepetitionFrequency = hasPulseRepetitionFrequency;
    }

    /**
     * Read by every shown subclass's setRegionData to scale the rectangle; unlike the other
     * getters it has no get prefix.
     */
    public double imageZoomRatio() {
        return m_ImageZoomRatio;
    }
    public void setImageZoomRatio(double ImageZoomRatio) {
        m_ImageZoomRatio=ImageZoomRatio;
    }
}
