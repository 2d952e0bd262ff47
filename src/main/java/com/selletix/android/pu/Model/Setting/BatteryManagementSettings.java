/*
 * Keeps two battery settings, an on/off switch and an integer threshold, in shared preferences
 * through SPUtil. Each has its own key and a static getter and setter. The getters fall back to
 * the defaults below when nothing is stored, and the threshold setter saves any int without a
 * range check.
 */
package com.selletix.android.pu.Model.Setting;

import com.selletix.android.pu.Utils.Helper.SPUtil;

/*
电池管理
 */
public class BatteryManagementSettings {

    public final static String POWER_SUPPLY = "batteryManagementPowerSupply";
    private final static boolean POWER_SUPPLY_DEFAULT = true;
    public static boolean getPowerSupply() {
        return SPUtil.getBoolean(POWER_SUPPLY, POWER_SUPPLY_DEFAULT);
    }
    public static void setPowerSupply(boolean powerSupply) {
        SPUtil.saveBoolean(POWER_SUPPLY, powerSupply);
    }

    public final static String POWER_SUPPLY_THRESHOLD = "batteryManagementPowerSupplyThreshold";
    private final static int POWER_SUPPLY_THRESHOLD_DEFAULT = 15;
    public static int getPowerSupplyThreshold() {
        return SPUtil.getInt(POWER_SUPPLY_THRESHOLD, POWER_SUPPLY_THRESHOLD_DEFAULT);
    }
    public static void setPowerSupplyThreshold(int threshold) {
        SPUtil.saveInt(POWER_SUPPLY_THRESHOLD, threshold);
    }
}
