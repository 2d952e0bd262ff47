/*
 * Holds one vessel detection outcome: the eight ints from native code, unpacked by position, plus
 * the width and height of the image those coordinates refer to.
 */
package com.selletix.android.pu.Stub.ImageDataStub.AutoVolumeFlow;

public class AutoVolumeFlowResult {

    private int detectedNum; // 0:未检测到血管 1：检测到血管
    private int angle;
    private int centerX;
    private int centerY;
    private int wallNearX;
    private int wallNearY;
    private int wallFarX;
    private int wallFarY;

    private int width;

    private int height;

    /**
     * data needs at least eight elements, or an ArrayIndexOutOfBoundsException is thrown. Example:
     * {1, 30, 120, 90, 110, 70, 130, 110} gives detectedNum 1, angle 30, centre (120, 90), near
     * wall (110, 70) and far wall (130, 110).
     */
    public AutoVolumeFlowResult(int[] data, int width, int height) {
        detectedNum = data[0];
        angle = data[1];
        centerX = data[2];
        centerY = data[3];
        wallNearX = data[4];
        wallNearY = data[5];
        wallFarX = data[6];
        wallFarY = data[7];

        this.width = width;
        this.height = height;
    }

    /**
     * The result for no detection: every field stays 0, including width and height.
     */
    public AutoVolumeFlowResult() {
        detectedNum = 0;
    }

    public int getAngle() {
        return angle;
    }


    public int getCenterX() {
        return centerX;
    }


    public int getCenterY() {
        return centerY;
    }


    public int getWallNearX() {
        return wallNearX;
    }


    public int getWallNearY() {
        return wallNearY;
    }


    public int getWallFarX() {
        return wallFarX;
    }


    public int getWallFarY() {
        return wallFarY;
    }

    public int getDetectedNum() {
        return detectedNum;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // detectedNum is left out of this text, so a failed result and a detection at the origin
        // with zero size print the same way.
        return "centerX->" + centerX +
                " centerY->" + centerY +
                " angle->" + angle +
                " nearX-> " + wallNearX +
                " nearY->" + wallNearY +
                " farX->" + wallFarX +
                " farY->" + wallFarY +
                " width->" + width +
                " height->" + height;
    }


}
