package com.selletix.android.pu.Model.Home.blines;

/**
 * The calc methods in BLinesResultDataManager only ever pass true.
 */
public interface ICalcFinishListener {
    /**
     * Bline与胸膜线距离计算完成 回调
     * @param success
     */
    void onFinish(boolean success);
}
