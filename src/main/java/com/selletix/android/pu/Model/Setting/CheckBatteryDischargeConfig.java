package com.selletix.android.pu.Model.Setting;

/**
 * Plain holder; each field reads 0 until assigned.
 */
public class CheckBatteryDischargeConfig {

    // 电池电量提示 监控开始值
    public int BatteryStartFrom;
    // 电池电量提示 监控结束值
    public int BatteryEndTo;
    // 电池电量提示 电量下降时间
    public int MinutesBiggerThan;
}
