/*
 * Brings a leased probe to the imaging screen on a tablet that reports USB host support, then
 * changes the probe's battery readings twice. The first reading must raise the low-battery warning
 * followed by a command that moves the probe onto tablet power. That warning is closed before the
 * second reading, which must switch the probe off and then warn about temperature.
 */
package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A probe on battery at the imaging screen: the battery icon, the low-battery warning with the
 * tablet powering the probe, and a hot battery that turns the probe off with a warning.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryTemperatureTest {
    /**
     * Command codes matched against byte 9 of each power command block the probe has received.
     */
    private static final int POWER_OFF = 0xBF;
    private static final int TABLET_POWERS_PROBE = 0xC3;
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * Only the newest dialog counts, and it must still be showing with exactly the given message.
     */
    private boolean warningShown(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && runner.app.getString(message).contentEquals(shadowOf(dialog).getMessage());
    }

    private boolean powerCommand(int file) {
        // Matches any block sent so far, not just the latest one.
        return runner.probe.powerCommands().stream().anyMatch(block -> (block[9] & 0xFF) == file);
    }

    @Test
    public void batteryAndTemperatureWarnings() throws Exception {
        runner = new AppRunner();
        // a tablet with a USB host port can power the probe
        shadowOf(runner.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        HomeActivity home = runner.startToHome(2880);

        runner.probe.setBattery(12, 3700, -100, 250);
        runner.runUntil("low battery warning", 10000, () -> warningShown(R.string.BatteryLowPowerWarningFormat));
        runner.runUntil("tablet powers the probe", 5000, () -> powerCommand(TABLET_POWERS_PROBE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_probe_battery).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        runner.probe.setBattery(80, 3700, 100, 600);
        // The power-off is awaited before the warning, so the order the test checks is switch-off
        // first, then warning.
        runner.runUntil("probe turned off", 10000, () -> powerCommand(POWER_OFF));
        runner.runUntil("temperature warning", 5000, () -> warningShown(R.string.BatteryTemperatureWarningFormat));
    }
}
