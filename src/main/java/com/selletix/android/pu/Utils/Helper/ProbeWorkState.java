/*
 * Holds a probe's reported battery, temperature and version readings, and derives battery presence
 * and a display percentage from them.
 */
package com.selletix.android.pu.Utils.Helper;

public class ProbeWorkState {
    public int batteryPower;
    public int batteryVoltage;
    public float boardTemperature=1632; //未获取
    public float fpgaTemperature;
    public float batteryTemperature;
    public String ecVision;
    public short batteryCurrent;

    //是否有电池 根据电压值判断，电压值介于1500~4500之间，认为有电池
    public boolean haveBattery() {
        return (batteryVoltage >=1500 && batteryVoltage <= 4500);
    }

    private static final int BatteryLevelFullQuantity = 95; //电池电量底层值，到达此值，按100显示
    /**
     * Scales power so that 95 and above shows as 100; for example, 50 gives round(50*100/95) = 53.
     */
    public int batteryLevelShowValue() {
        return batteryPower >= BatteryLevelFullQuantity ? 100 :
                (int)Math.round(batteryPower*100.0/BatteryLevelFullQuantity);
    }
}
