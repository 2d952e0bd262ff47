/*
 * Tracks one touch gesture. down sets the start point and resets the running totals, each move
 * records the step from the previous point and adds its absolute size to per-axis totals, and up
 * adds the last step. While the object is valid the getters return these values; after setDisable
 * they return invalidateData instead, whose value setEnable picks.
 */
package com.selletix.android.pu.Model.Common;

@SuppressWarnings("unused")
public class TouchEventData {
    public static final int InvalidateZero = 0;
    public static final int InvalidateMax = 1;

    /**
     * Starts at 0 and is changed only by setEnable: InvalidateZero gives 0, and any other status,
     * InvalidateMax included, gives Float.MAX_VALUE.
     */
    private float invalidateData;

    private float startX;
    private float startY;
    private float deltaX;
    private float deltaY;

    private float lastX;
    private float lastY;

    /**
     * Total distance moved on each axis since down, ignoring direction: moving right 10 then left
     * 4 gives 14, while deltaX ends at -4.
     */
    private float detaXSum;
    private float detaYSum;

    private boolean isValid;

    public TouchEventData() {
        startX = 0;
        startY = 0;
        deltaX = 0;
        deltaY = 0;
        lastX = 0;
        lastY = 0;
        detaXSum = 0;
        detaYSum = 0;
        isValid = false;
    }

    /**
     * 在按下时开始记录数据
     *
     * @param x 起始X
     * @param y 起始Y
     */
    public void down(float x, float y) {
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
        detaXSum = 0;
        detaYSum = 0;
        isValid = true;
    }

    /**
     * 在移动时进行数据更新
     *
     * @param x 当前的X
     * @param y 当前的Y
     */
    public void move(float x, float y) {
        deltaX = x - lastX;
        deltaY = y - lastY;

        lastX = x;
        lastY = y;

        detaXSum += Math.abs(deltaX);
        detaYSum += Math.abs(deltaY);
    }

    /**
     * 在抬起时进行数据终态更新
     *
     * @param x 终止X
     * @param y 终止Y
     */
    public void up(float x, float y) {
        // lastX and lastY keep the last move point, so the final step is measured from there.
        deltaX = x - lastX;
        deltaY = y - lastY;

        detaXSum += Math.abs(deltaX);
        detaYSum += Math.abs(deltaY);
    }

    /**
     * 置为有效，并设置失效时返回的数值
     *
     * @param Status InvalidateZero 返回0，其他返回最大值
     */
    public void setEnable(int Status) {
        isValid = true;
        if (Status != InvalidateZero)
            invalidateData = Float.MAX_VALUE;
        else
            invalidateData = 0;
    }

    public void setDisable() {
        isValid = false;
    }

    public float getDeltaX() {
        return isValid ? deltaX : invalidateData;
    }

    public float getDeltaY() {
        return isValid ? deltaY : invalidateData;
    }

    public float getDetaXSum() {
        return isValid ? detaXSum : invalidateData;
    }

    public float getDetaYSum() {
        return isValid ? detaYSum : invalidateData;
    }
}
