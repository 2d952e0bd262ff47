package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Button;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.View.Setting.CheckBatteryDischargeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** T13: the factory battery-discharge test, opened from the settings row its marker file shows. */
@RunWith(RobolectricTestRunner.class)
public class BatteryDischargeTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    private CheckBatteryDischargeActivity openWithConfig(String config) throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, Constants.kFileNameCheckBatteryDischargeConfig).toPath(), config.getBytes(StandardCharsets.UTF_8));
        SettingsSteps.openSettings(runner);
        runner.tapText(runner.app.getString(R.string.settings_check_battery_discharge));
        return runner.runUntilScreen(CheckBatteryDischargeActivity.class, 5000);
    }

    /**
     * A run from 60 % to 50 % with no minimum time: it waits for the level to reach the start,
     * times the fall to the end, logs to the day's file, passes and turns the probe off.
     */
    @Test
    public void dischargeRunPassesAndTurnsTheProbeOff() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        // Raw 57 % shows as 60 % (the probe's 95 % shows as full).
        runner.probe.setBattery(57, 3800, -300, 300);
        CheckBatteryDischargeActivity screen = openWithConfig("{\"BatteryStartFrom\":60,\"BatteryEndTo\":50,\"MinutesBiggerThan\":0}");
        runner.runUntil("probe battery shown", 5000, () -> SettingsSteps.text(runner, R.id.textview_probe_battery).contains("60%"));
        SettingsSteps.touchId(runner, R.id.button_start_battery_discharge);
        Button start = screen.findViewById(R.id.button_start_battery_discharge);
        runner.runUntil("run started", 3000, () -> !start.isEnabled());
        runner.probe.setBattery(52, 3700, -300, 300);
        runner.run(2500);
        runner.probe.setBattery(47, 3600, -300, 300);
        String pass = runner.app.getString(R.string.check_battery_discharge_result_pass);
        runner.runUntil("result", 10000, () -> pass.equals(SettingsSteps.text(runner, R.id.textview_message)));
        runner.runUntil("probe turned off", 5000, () -> runner.probe.powerCommands().stream().anyMatch(c -> (c[9] & 0xFF) == 0xBF));

        File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "LogBatteryDischarge/log_" + new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // start, timing start, end, duration, two result lines and the closing rule
        assertEquals(7, lines.size());
        assertTrue(lines.get(6).startsWith("====="));
    }

    /** Comment lines in the marker file are skipped; a start below the end is refused with Start disabled. */
    @Test
    public void invalidConfigDisablesStart() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        CheckBatteryDischargeActivity screen = openWithConfig("// factory values\n{\"BatteryStartFrom\":20,\n/* end */\n\"BatteryEndTo\":40,\"MinutesBiggerThan\":10}\n");
        runner.run(300);
        assertFalse(((Button) screen.findViewById(R.id.button_start_battery_discharge)).isEnabled());
        assertTrue(SettingsSteps.text(runner, R.id.textview_battery_discharge_config).contains("20%"));
        assertTrue(SettingsSteps.text(runner, R.id.textview_battery_discharge_config).contains("40%"));
    }

    /** A marker file that is not JSON (a comma left out) opens the screen with the default run. */
    @Test
    public void malformedConfigKeepsTheDefaults() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        openWithConfig("{\"BatteryStartFrom\":60 \"BatteryEndTo\":50}");
        runner.run(300);
        assertTrue(SettingsSteps.text(runner, R.id.textview_battery_discharge_config).contains("100%"));
        assertTrue(SettingsSteps.text(runner, R.id.textview_battery_discharge_config).contains("15%"));
    }
}
