/*
 * Turns repeated updateBattery calls into low-battery and overheating dialog callbacks. The first
 * update with a positive level marks the battery present and starts a heartbeat thread. That
 * thread marks it absent once a second passes with no further update. Later updates store the
 * level and temperature and step the overheating count. When not charging, each update reports at
 * most one level-band warning, until the matching setWarned…Handled call suppresses it. A timer
 * task turns a lasting overheating flag into the temperature callback.
 */
package com.selletix.android.pu.Model.Probe;

import android.util.Log;

import com.selletix.android.pu.Model.Home.HomeProbe;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import java.util.Timer;
import java.util.TimerTask;

public class ProbeBatteryManager {

    /**
     * Created eagerly; the private constructor keeps callers on getInstance.
     */
    private static ProbeBatteryManager instance = new ProbeBatteryManager();

    public static ProbeBatteryManager getInstance() {
        return instance;
    }

    /**
     * Only the setWarned…Handled methods set these flags, and charging or reset clears them. While
     * a band's flag is false, every update in that band repeats its warning.
     */
    boolean isWarned25Percent = false;
    boolean isWarned15Percent = false;
    boolean isWarned10Percent = false;

    /**
     * Holds the last band reported to the dialog listener. It changes only when another band is
     * reported or when charging or reset sets NoWarning.
     */
    private int worning = NoWarning;

    public static final int NoWarning = 0;
    public static final int Warned10Percent = 1;
    public static final int Warned15Percent = 2;
    public static final int Warned25Percent = 3;

    private int currBatteryLevel = 0;

    /**
     * The heartbeat thread compares this value across a one-second sleep to detect that updates
     * stopped.
     */
    private long lastUpdateTime = 0;
    private boolean isAlive = false;
    private boolean isCharging = false;

    private HeartBeatThread hbThread = null;

    private boolean testFlag = true;
    private final int MAGIC_TEST_TIMER_PERIOD_MS = 800;
    private float test_temperature = 58;
    private int test_level = 100;
    private HomeProbe testProbe;

    // 温度变量
    private float m_temperature = 0;
    private final int MAGIC_TIMER_PERIOD_MS = 2000;
    private Timer mBatteryTemperatureTimer;
    private int temperatureCount = 0;
    private final int MAGIC_WARNING_TEMPERATURE_COUNT = 2;
    private final int MAGIC_WARNING_TEMPERATURE_TIMER_COUNT = 2;
    private final float MAGIC_WARNING_TEMPERATURE = 59.5f;
    private final float MAGIC_TEMPERATURE_MAX = 99f;
    private final float MAGIC_TEMPERATURE_MIN = 5f;
    private Integer mTimerBatteryTemperatureCount;
    private boolean temperatureTimerFlag = false;
    private boolean temperatureFlag = false;
    /**
     * When false, the temperature timer task skips its whole check, so no temperature callback
     * fires.
     */
    private boolean timerCheckFlag = true;

    public boolean getTimerCheckFlag() {
        return timerCheckFlag;
    }

    public void setTimerCheckFlag(boolean timerCheckFlag) {
        this.timerCheckFlag = timerCheckFlag;
    }

    /**
     * Each run raises the simulated temperature by 0.5, wrapping from above 99 back to 58. It
     * lowers the level by 5, wrapping to 100 at 60, so levels run 95, 90 … 65, 100. It writes the
     * level into the current home probe, then feeds both values through updateBattery as not
     * charging.
     */
    private TimerTask mTestTimerTask = new TimerTask() {
        @Override
        public void run() {
            test_temperature = test_temperature + 0.5f;
            if (test_temperature > MAGIC_TEMPERATURE_MAX) {
                test_temperature = 58.0f;
            }

            test_level = test_level - 5;
            if (test_level <= 60) {
                test_level = 100;
            }

            Log.e("222222 test", " test_temperature = " + test_temperature);

            testProbe = DeviceManager.getInstance().currentHomeProbe().getValue();
            testProbe.probe_battery = test_level;

            DeviceManager.getInstance().currentHomeProbe().setValue(testProbe);

            updateBattery(test_level, false, test_temperature);
        }
    };

    /**
     * Needs two consecutive updates at or above 59.5 to set temperatureFlag, then restarts the
     * count. The flag stays set through later hot updates, and one cooler update clears it.
     * Example: 60 then 60 sets it.
     */
    private void checkTemperatureWarning() {
        if (m_temperature >= MAGIC_WARNING_TEMPERATURE) {
            temperatureCount++;
            if (temperatureCount >= MAGIC_WARNING_TEMPERATURE_COUNT) {
                temperatureCount = 0;
                temperatureFlag = true;
            }
        } else {
            temperatureCount = 0;
            temperatureFlag = false;
        }
    }

    public interface OnNeedDialogListener {
        void onDialog(int warning, int level);
    }

    public interface OnMobileDeviceSupplyPowerDialogListener {
        void onDialog();
    }

    public interface OnTemperatureDialogListener {
        void onDialog(float temperature);
    }

    private OnNeedDialogListener dialogListener = null;
    private OnMobileDeviceSupplyPowerDialogListener mobileDeviceSupplyPowerDialogListener = null;
    private OnTemperatureDialogListener temperatureDialogListener = null;

    /**
     * Only forwards to the supply-power listener when one is set; no battery state is read or
     * changed.
     */
    public void batterySupply() {
        if (mobileDeviceSupplyPowerDialogListener != null) {
            mobileDeviceSupplyPowerDialogListener.onDialog();
        }
    }

    /**
     * While timerCheckFlag holds, counts runs that find temperatureFlag set and fires the callback
     * with the latest temperature on every second such run. A run without the flag restarts the
     * count. Example: if the flag is set on runs 1 to 4, the callback fires on runs 2 and 4.
     */
    private TimerTask mBatteryTemperatureTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (getTimerCheckFlag()) {
                if (temperatureFlag) {
                    mTimerBatteryTemperatureCount++;
                } else {
                    mTimerBatteryTemperatureCount = 0;
                }

                if (mTimerBatteryTemperatureCount >= MAGIC_WARNING_TEMPERATURE_TIMER_COUNT) {
                    mTimerBatteryTemperatureCount = 0;
                    temperatureTimerFlag = true;
                } else {
                    temperatureTimerFlag = false;
                }

                Log.e("222222 Timer", " temperatureFlag = " + temperatureFlag + " , count = " + String.valueOf(mTimerBatteryTemperatureCount) + " , temperatureTimerFlag = " + temperatureTimerFlag);

                if (temperatureTimerFlag) {
                    temperatureTimerFlag = false;
                    if (temperatureDialogListener != null) {
                        temperatureDialogListener.onDialog(m_temperature);
                    }
                }

            }

        }
    };

    public void updateBattery(int level, boolean isCharging, float temperature) {
        // A level of zero or less counts as the battery being gone and only resets state.
        if (level <= 0) {
            reset();
            return;
        }

        this.isCharging = isCharging;

        // The first update after absence only records level and time and starts a new heartbeat.
        // Its temperature is not stored and no warning is checked.
        if (!isAlive) {
            reset();
            lastUpdateTime = System.currentTimeMillis();
            this.currBatteryLevel = level;
            isAlive = true;
            hbThread = new HeartBeatThread();
            hbThread.start();
        } else {
            lastUpdateTime = System.currentTimeMillis();
            this.currBatteryLevel = level;

            m_temperature = temperature;

            checkTemperatureWarning();

            // Charging clears every band flag, so each warning can show again once charging stops.
            if (this.isCharging) {
                worning = NoWarning;
                isWarned25Percent = false;
                isWarned15Percent = false;
                isWarned10Percent = false;
            } else if (level <= 10) {
                if (!isWarned10Percent) {
                    if (dialogListener != null) {
                        worning = Warned10Percent;
                        dialogListener.onDialog(worning, level);
                    }
                }
            } else if (level <= 15) {
                if (!isWarned15Percent) {
                    if (dialogListener != null) {
                        worning = Warned15Percent;
                        dialogListener.onDialog(worning, level);
                    }
                }
            } else if (level <= 25) {
                if (!isWarned25Percent) {
                    if (dialogListener != null) {
                        worning = Warned25Percent;
                        dialogListener.onDialog(worning, level);
                    }
                }
            }
        }
    }

    public void setWarned25PercentHandled() {
        isWarned25Percent = true;
    }

    public void setWarned15PercentHandled() {
        isWarned15Percent = true;
    }

    public void setWarned10PercentHandled() {
        isWarned10Percent = true;
    }

    public int getCurrBatteryLevel() {
        return currBatteryLevel;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public boolean isCharging() {
        return isCharging;
    }

    /**
     * Leaves the temperature fields and the charging flag untouched. A running heartbeat loop ends
     * at its next isAlive check.
     */
    public void reset() {
        isWarned25Percent = false;
        isWarned15Percent = false;
        isWarned10Percent = false;
        worning = NoWarning;
        currBatteryLevel = 0;
        lastUpdateTime = 0;
        isAlive = false;
    }

    public int getCurrWorning() {
        return worning;
    }

    /**
     * Sleeps one second per loop and stops if lastUpdateTime did not change meanwhile. It then
     * marks the battery absent, so the next update starts a fresh heartbeat.
     */
    private class HeartBeatThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isAlive) {
                long t = lastUpdateTime;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (t == lastUpdateTime) {
                    //电池移除了
                    isAlive = false;
                    break;
                }
            }
        }
    }

    public void setOnNeedDialogListener(OnNeedDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setOnMobileDeviceSupplyPowerDialogListener(OnMobileDeviceSupplyPowerDialogListener mobileDeviceSupplyPowerDialogListener) {
        this.mobileDeviceSupplyPowerDialogListener = mobileDeviceSupplyPowerDialogListener;
    }

    public void setOnTemperatureDialogListener(OnTemperatureDialogListener temperatureDialogListener) {
        this.temperatureDialogListener = temperatureDialogListener;
    }

    private ProbeBatteryManager() {
    }
}
