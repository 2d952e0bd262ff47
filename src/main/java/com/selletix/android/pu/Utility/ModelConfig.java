/*
 * Holds a fixed pixel spacing step of 4, exposed read-only through getPixelLenStep.
 */
package com.selletix.android.pu.Utility;

public class ModelConfig {
    /**
     * 像素和像素的间距
     */
    private int m_PixelLenStep = 4;

    public int getPixelLenStep() {
        return m_PixelLenStep;
    }
}
