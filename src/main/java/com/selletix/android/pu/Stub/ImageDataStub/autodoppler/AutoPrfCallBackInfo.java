/*
 * Result of the PRF branch of the auto Doppler detection. The detection thread fills it from
 * CInterface.getPWByPixel and passes it to ControlStub.updateAutoPrfCallbackInfo unless the result
 * is -1 or 2.
 */
package com.selletix.android.pu.Stub.ImageDataStub.autodoppler;

/**
 * 自动PRF识别结果
 */
public class AutoPrfCallBackInfo {
    /**
     * The native return code. The detection thread does not forward results of -1 or 2.
     */
    private int result;
    /**
     * 左侧像素坐标点
     */
    private int pwpixels1;
    /**
     * 右侧像素坐标点
     */
    private int pwpixels2;
    /**
     * Height of the cropped lower half, which is half the source frame height rounded down.
     */
    private int image_height;
    /**
     * 基线Y轴长度
     */
    private int baseLineY;

    public int getResult() {
        return result;
    }

    public int getPwpixels1() {
        return pwpixels1;
    }

    public int getPwpixels2() {
        return pwpixels2;
    }

    public int getImage_height() {
        return image_height;
    }

    /**
     * Measured in pixels from the top of the cropped lower half, derived from the device baseline
     * setting.
     */
    public int getBaseLineY() {
        return baseLineY;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setPwpixels1(int pwpixels1) {
        this.pwpixels1 = pwpixels1;
    }

    public void setPwpixels2(int pwpixels2) {
        this.pwpixels2 = pwpixels2;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public void setBaseLineY(int baseLineY) {
        this.baseLineY = baseLineY;
    }

    /**
     * Used by the detection thread's debug log to print every field.
     */
    @Override
    public String toString() {
        return "AutoPrfCallBackInfo{" +
                "result=" + result +
                ", pwpixels1=" + pwpixels1 +
                ", pwpixels2=" + pwpixels2 +
                ", image_height=" + image_height +
                ", baseLineY=" + baseLineY +
                '}';
    }
}
