/*
 * Holds one biopsy line setup as plain floats: a base angle and X and Y position in millimetres,
 * the offsets added to them, and ranges limiting those offsets. Values are only stored and read
 * back; nothing here clamps or checks them. clone gives an independent copy, since every field is
 * a primitive.
 */
package com.selletix.android.pu.Model.Home.Biopsy;

/**
 * Offsets default to 0; the ranges default to 10, 8 and 10.
 */
public class BiopsyGearModel implements Cloneable {
    /**
     * 穿刺线角度
     * */
    private float BiopsyAngle;

    /**
     * 穿刺线X轴偏移量，单位毫米
     * */
    private float BiopsyXPosMM;

    /**
     * 穿刺线Y轴偏移量，单位毫米
     * */
    private float BiopsyYPosMM;

    /**
     * 穿刺线角度偏移量
     * */
    private float BiopsyAngleOffset = 0;

    /**
     * 穿刺线X轴偏移
     * */
    private float BiopsyXPosMMOffset = 0;

    /**
     * 穿刺线Y轴偏移量
     * */
    private float BiopsyYPosMMOffset = 0;

    /**
     * 穿刺线角度允许的最大偏移量
     * */
    private float BiopsyAngleOffsetRange = 10;

    /**
     * 穿刺线X轴允许的最大偏移量
     * */
    private float BiopsyXPosMMOffsetRange = 8;

    /**
     * 穿刺线Y轴允许的最大偏移量
     * */
    private float BiopsyYPosMMOffsetRange = 10;


    /**
     * 穿刺线角度
     */
    public float getBiopsyAngle() {
        return BiopsyAngle;
    }

    /**
     * 穿刺线角度
     */
    public void setBiopsyAngle(float biopsyAngle) {
        BiopsyAngle = biopsyAngle;
    }

    /**
     * 穿刺线X轴偏移量，单位毫米
     */
    public float getBiopsyXPosMM() {
        return BiopsyXPosMM;
    }

    /**
     * 穿刺线X轴偏移量，单位毫米
     */
    public void setBiopsyXPosMM(float biopsyXPosMM) {
        BiopsyXPosMM = biopsyXPosMM;
    }

    /**
     * 穿刺线Y轴偏移量，单位毫米
     */
    public float getBiopsyYPosMM() {
        return BiopsyYPosMM;
    }

    /**
     * 穿刺线Y轴偏移量，单位毫米
     */
    public void setBiopsyYPosMM(float biopsyYPosMM) {
        BiopsyYPosMM = biopsyYPosMM;
    }

    /**
     * 穿刺线角度偏移量
     */
    public float getBiopsyAngleOffset() {
        return BiopsyAngleOffset;
    }

    /**
     * 穿刺线角度偏移量
     */
    public void setBiopsyAngleOffset(float biopsyAngleOffset) {
        // Stores any value; keeping it within BiopsyAngleOffsetRange is left to callers.
        BiopsyAngleOffset = biopsyAngleOffset;
    }

    /**
     * 穿刺线X轴偏移
     */
    public float getBiopsyXPosMMOffset() {
        return BiopsyXPosMMOffset;
    }

    /**
     * 穿刺线X轴偏移
     */
    public void setBiopsyXPosMMOffset(float biopsyXPosMMOffset) {
        // Stored unchecked, like the other offsets.
        BiopsyXPosMMOffset = biopsyXPosMMOffset;
    }

    /**
     * 穿刺线Y轴偏移量
     */
    public float getBiopsyYPosMMOffset() {
        return BiopsyYPosMMOffset;
    }

    /**
     * 穿刺线Y轴偏移量
     */
    public void setBiopsyYPosMMOffset(float biopsyYPosMMOffset) {
        BiopsyYPosMMOffset = biopsyYPosMMOffset;
    }

    /**
     * 穿刺线角度允许的最大偏移量
     */
    public float getBiopsyAngleOffsetRange() {
        return BiopsyAngleOffsetRange;
    }

    /**
     * 穿刺线角度允许的最大偏移量
     */
    public void setBiopsyAngleOffsetRange(float biopsyAngleOffsetRange) {
        BiopsyAngleOffsetRange = biopsyAngleOffsetRange;
    }

    /**
     * 穿刺线X轴允许的最大偏移量
     */
    public float getBiopsyXPosMMOffsetRange() {
        return BiopsyXPosMMOffsetRange;
    }

    /**
     * 穿刺线X轴允许的最大偏移量
     */
    public void setBiopsyXPosMMOffsetRange(float biopsyXPosMMOffsetRange) {
        BiopsyXPosMMOffsetRange = biopsyXPosMMOffsetRange;
    }

    /**
     * 穿刺线Y轴允许的最大偏移量
     */
    public float getBiopsyYPosMMOffsetRange() {
        return BiopsyYPosMMOffsetRange;
    }

    /**
     * 穿刺线Y轴允许的最大偏移量
     */
    public void setBiopsyYPosMMOffsetRange(float biopsyYPosMMOffsetRange) {
        BiopsyYPosMMOffsetRange = biopsyYPosMMOffsetRange;
    }


    /**
     * A shallow Object.clone copy is enough because all fields are primitive floats.
     */
    @Override
    protected Object clone() {
        BiopsyGearModel gearModel = null;
        try {
            // The class implements Cloneable, so this call does not throw; the catch only prints
            // and would leave null.
            gearModel = (BiopsyGearModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return gearModel;
    }
}
