package com.selletix.android.pu.Model.Home.blines;

/**
 * Called with false when the capture yields no bitmap; runs on a background thread.
 */
public interface ICalcDiffuseFinishListener {
    /**
     * MMX分布计算完成 回调
     * @param success
     */
    void onFinish(boolean success);
}
