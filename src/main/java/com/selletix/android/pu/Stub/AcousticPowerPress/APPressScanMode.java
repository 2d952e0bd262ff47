/*
 * Ordinals B = 0 through M = 5 are compared with each APConfig's mode number.
 */
package com.selletix.android.pu.Stub.AcousticPowerPress;

/**
 * @Description: 计算声功率压力所使用的模式
 */

public enum APPressScanMode {
    B,
    C,
    D,
    CW,
    Elasto,
    M;

    private APPressScanMode() {
    }
}
