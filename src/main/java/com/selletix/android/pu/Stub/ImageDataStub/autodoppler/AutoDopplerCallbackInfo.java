/*
 * Result record for the auto Doppler angle detection. CInterface.autoDopplerAngleDetect fills it,
 * and AutoDopplerDetection passes it to ControlStub.updateAutoDopplerCallbackInfo only when
 * detection returns 0. Its fields hold the rectangle corner, the rotation, the confidence and the
 * edge intersection point.
 */
package com.selletix.android.pu.Stub.ImageDataStub.autodoppler;

/**
 * 自动多普勒识别结果
 */
public class AutoDopplerCallbackInfo {
    // 最小外接矩形（实际为正方形）左上角 x坐标，y坐标
    private int x;
    private int y;
    // 最小外接矩形的旋转角度 (-90°～0°） (水平为基准)注意自己坐标系
    private float angle;
    // 最小外接矩形的可信度 Confidence
    private float conf;
    // 三牙线与两侧超声图像的交点坐标
    private int x_edge;
    private int y_edge;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float getAngle() {
        return angle;
    }

    public float getConf() {
        return conf;
    }

    public int getX_edge() {
        return x_edge;
    }

    public int getY_edge() {
        return y_edge;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setConf(float conf) {
        this.conf = conf;
    }

    public void setX_edge(int x_edge) {
        this.x_edge = x_edge;
    }

    public void setY_edge(int y_edge) {
        this.y_edge = y_edge;
    }

    /**
     * Used by the detection's debug log to print every field on one line.
     */
    @Override
    public String toString() {
        return "AutoDopplerCallbackInfo{" +
                "x=" + x +
                ", y=" + y +
                ", angle=" + angle +
                ", conf=" + conf +
                ", x_edge=" + x_edge +
                ", y_edge=" + y_edge +
                '}';
    }
}
