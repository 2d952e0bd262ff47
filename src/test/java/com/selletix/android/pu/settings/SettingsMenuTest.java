/*
 * Walks the settings menu and the screens it opens, and checks that each stored choice is what
 * other parts read. These parts are the imaging screen, the report, static settings getters,
 * SPUtil and the probe's received commands. Each test starts the app to the imaging screen, opens
 * settings through the side menu, changes controls, and leaves with the title bar's back button.
 * Leaving is when the choice is expected to be stored or applied. Checks after a screen change
 * poll with runUntil, because the app applies changes asynchronously.
 */
package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyStorageManager;
import com.selletix.android.pu.Model.Setting.BatteryManagementSettings;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.Model.Setting.PrintManagementSettings;
import com.selletix.android.pu.Model.Setting.ReportPatientInfoSettings;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Setting.BatteryManagementActivity;
import com.selletix.android.pu.View.Setting.DisplayManagementActivity;
import com.selletix.android.pu.View.Setting.OptSettingActivity;
import com.selletix.android.pu.View.Setting.PrintManagementActivity;
import com.selletix.android.pu.View.Setting.ReportSettingsActivity;
import com.selletix.android.pu.View.Setting.ResetActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;
import com.selletix.android.pu.View.report.ReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings menu (T1) and the screens it opens whose choices other screens read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    /**
     * Assigned by each test and closed after it.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /** T1: the menu lists its items; the factory battery row shows only with its marker file. */
    @Test
    public void menuOffersItsScreens() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        SettingActivity settings = SettingsSteps.openSettings(runner);
        String screen = runner.screen();
        // The failure message carries the full screen text, so a missing item can be seen with its
        // context.
        for (String item : new String[]{"Language", "English", "General", "Display", "Probe Buttons", "Presets",
                "Report Settings", "Printing", "Battery Management", "Operation Settings", "Accounts", "Reset"}) {
            assertTrue(item + " in\n" + screen, screen.contains(item));
        }
        // The language row waits for the probe's licence function 69 (LanguageTest has it).
        assertFalse(settings.findViewById(R.id.si_language).isEnabled());
        // The debug row and the battery discharge row are both hidden by default.
        assertEquals(View.GONE, settings.findViewById(R.id.si_debug).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_check_battery_discharge).getVisibility());

        // The marker file is created in the public Downloads directory. createNewFile returning
        // true means it did not exist before.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        assertTrue(new File(downloads, Constants.kFileNameCheckBatteryDischargeConfig).createNewFile());
        // The same settings object shows the row after another screen has been opened and left.
        // The marker is therefore checked when the screen comes back, not only when it is created.
        runner.tapText("Display");
        // Waits for any other screen, as only leaving the settings screen matters here.
        runner.runUntil("display screen", 5000, () -> runner.current() != settings);
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_check_battery_discharge).getVisibility());
    }

    /**
     * T7: the report model/brand switch stores the user's choice; the screen and the report read
     * the switch's getter, which is false: reopened, the switch is off and the report shows no
     * model or brand.
     */
    @Test
    public void reportBrandSwitchReachesTheReport() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        SettingsSteps.openSettings(runner);
        runner.tapText("Report Settings");
        ReportSettingsActivity screen = runner.runUntilScreen(ReportSettingsActivity.class, 5000);
        CompoundButton showBrand = screen.findViewById(R.id.sc_show_mb);
        // The switch starts off; a click turns it on and stores true under
        // "CommonSettings_Report_Show_Model_Brand".
        assertFalse(showBrand.isChecked());
        showBrand.performClick();
        assertTrue(showBrand.isChecked());
        assertTrue("the choice is stored", SPUtil.getBoolean("CommonSettings_Report_Show_Model_Brand", false));
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        runner.tapText("Report Settings");
        screen = runner.runUntilScreen(ReportSettingsActivity.class, 5000);
        // Though true is stored, the reopened screen takes its state from the getter, which gives
        // false.
        assertFalse("the switch reads the getter again", ((CompoundButton) screen.findViewById(R.id.sc_show_mb)).isChecked());
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        SettingsSteps.back(runner);
        runner.runUntilScreen(HomeActivity.class, 5000);

        // The report is opened from the imaging screen's side menu, after both settings screens
        // are closed.
        SettingsSteps.openFromMenu(runner, R.id.side_menu_report);
        ReportActivity report = runner.runUntilScreen(ReportActivity.class, 5000);
        // Waits until the report layout contains the power row; GONE there means model and brand
        // are not shown.
        runner.runUntil("report page", 5000, () -> report.findViewById(R.id.ll_power) != null);
        assertEquals(View.GONE, report.findViewById(R.id.ll_power).getVisibility());
    }

    /** T4: a hidden B-mode button leaves the imaging screen; report fields are kept as a bitmask. */
    @Test
    public void displayChoicesReachTheImagingScreenAndReport() throws Exception {
        runner = new AppRunner();
        HomeActivity home = SettingsSteps.startToHome(runner);
        // The dynamic range button shows by default.
        assertEquals(View.VISIBLE, home.findViewById(R.id.hot_button_dynamic).getVisibility());
        SettingsSteps.openSettings(runner);
        runner.tapText("Display");
        runner.runUntilScreen(DisplayManagementActivity.class, 5000);
        // Three choices are made: dynamic range button off, patient name off, patient phone on.
        SettingsSteps.touchId(runner, R.id.radiobutton_b_mode_dynamic_range_off);
        SettingsSteps.touchId(runner, R.id.rb_report_name_off);
        SettingsSteps.touchId(runner, R.id.rb_report_phone_on);
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        SettingsSteps.back(runner);
        runner.runUntilScreen(HomeActivity.class, 5000);

        // Polled, because the imaging screen applies the display choice only after it comes back
        // to the front.
        runner.runUntil("DR button hidden", 5000, () -> home.findViewById(R.id.hot_button_dynamic).getVisibility() == View.GONE);
        // Default 31 (Name, ID, Age, Sex, Address) without Name (1), with Phone (64).
        assertEquals(31 - 1 + 64, CommonSettings.getReport_patient_info());
        // ReportPatientInfoSettings decodes the stored mask into one flag for each field.
        ReportPatientInfoSettings report = new ReportPatientInfoSettings(CommonSettings.getReport_patient_info());
        assertFalse(report.getShowFlag(ReportPatientInfoSettings.Location.Name));
        assertTrue(report.getShowFlag(ReportPatientInfoSettings.Location.ID));
        assertTrue(report.getShowFlag(ReportPatientInfoSettings.Location.Phone));
    }

    /** T8: print content, layout and de-identification are kept and shown again. */
    @Test
    public void printChoicesAreKept() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        SettingsSteps.openSettings(runner);
        runner.tapText("Printing");
        runner.runUntilScreen(PrintManagementActivity.class, 5000);
        // Content set to picture, layout 2, de-identification on.
        SettingsSteps.touchId(runner, R.id.rb_pic);
        SettingsSteps.touchId(runner, R.id.rb_pic_layout_2);
        SettingsSteps.touchId(runner, R.id.checkBox_deidentification);
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);

        // The static getters are read after the screen is left, so the choices were saved on
        // leaving or earlier.
        assertEquals(PrintManagementSettings.DISPLAY_PIC, PrintManagementSettings.getDisplay());
        assertEquals(PrintManagementSettings.LAYOUT_2, PrintManagementSettings.getLayout());
        assertTrue(PrintManagementSettings.getDeIdentification());
        runner.tapText("Printing");
        // A new instance of the screen must show the stored choices as checked.
        PrintManagementActivity again = runner.runUntilScreen(PrintManagementActivity.class, 5000);
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_pic)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_pic_layout_2)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.checkBox_deidentification)).isChecked());
    }

    /** T12: with power supply on (the default), a probe at or below the threshold gets the power command. */
    @Test
    public void batteryThresholdStartsTabletPowerSupply() throws Exception {
        runner = new AppRunner();
        // The USB host feature is switched on in the shadow package manager before start.
        shadowOf(runner.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        SettingsSteps.startToHome(runner);
        // With these battery values, threshold 15 gives no power command and threshold 50 gives
        // one.
        runner.probe.setBattery(40, 3800, -200, 250);
        SettingsSteps.openSettings(runner);
        runner.tapText("Battery Management");
        BatteryManagementActivity battery = runner.runUntilScreen(BatteryManagementActivity.class, 5000);
        assertTrue(((CompoundButton) battery.findViewById(R.id.checkbox_power_supply)).isChecked());
        // Power supply is on by default, with a threshold of 15.
        assertEquals("15", SettingsSteps.text(runner, R.id.edit_text_battery_threshold));
        // Gives the app 1500 ms in which it could send a command, so the empty list shows that it
        // did not.
        runner.run(1500);
        assertTrue("no power command above the threshold", runner.probe.powerCommands().isEmpty());
        ((EditText) battery.findViewById(R.id.edit_text_battery_threshold)).setText("50");
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);

        assertTrue(BatteryManagementSettings.getPowerSupply());
        assertEquals(50, BatteryManagementSettings.getPowerSupplyThreshold());
        runner.runUntil("power command to the probe", 5000, () -> !runner.probe.powerCommands().isEmpty());
        // Checks byte 9 of the first power command sent to the probe.
        assertEquals((byte) 0xC3, runner.probe.powerCommands().get(0)[9]);
    }

    /** T14: the transducer-test button choice reaches the imaging screen; auto freeze is kept. */
    @Test
    public void usageOptionsReachTheImagingScreen() throws Exception {
        runner = new AppRunner();
        HomeActivity home = SettingsSteps.startToHome(runner);
        // The transducer test buttons are hidden by default.
        assertEquals(View.GONE, home.findViewById(R.id.layout_transducer_tests).getVisibility());
        SettingsSteps.openSettings(runner);
        runner.tapText("Operation Settings");
        runner.runUntilScreen(OptSettingActivity.class, 5000);
        SettingsSteps.touchId(runner, R.id.radiobutton_transducer_button_display_on);
        runner.tapText("Auto Freeze");
        runner.runUntil("picker", 3000, () -> SettingsSteps.dialogView(runner) != null);
        // Turns the picker one step forward; after the confirm button the detail reads "40s", and
        // the stored idle time is 40 seconds.
        SettingsSteps.stepPickerForward(runner, SettingsSteps.dialogView(runner).findViewById(R.id.number_picker));
        SettingsSteps.touchId(runner, R.id.tv_right);
        assertEquals("40s", SettingsSteps.text(runner, R.id.si_auto_freeze, R.id.tv_detail));
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        SettingsSteps.back(runner);
        runner.runUntilScreen(HomeActivity.class, 5000);

        // Polled, because the imaging screen shows the buttons only after it comes back to the
        // front.
        runner.runUntil("transducer tests shown", 5000, () -> home.findViewById(R.id.layout_transducer_tests).getVisibility() == View.VISIBLE);
        // Auto freeze is on, with 40 seconds.
        assertTrue(StorageManager.getInstance().checkingImageIdler().getValue());
        assertEquals(40, (int) StorageManager.getInstance().secondsForCheckImageIdler().getValue());
    }

    /** T18: both resets end in the restored toast; presets saved by the user and biopsy guides go. */
    @Test
    public void resetRestoresPresetsAndBiopsyGuides() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        // A preset folder saved by the user is created beforehand; mkdirs returning true means it
        // is new.
        File userPresets = new File(StorageManager.getInstance().getUserPresetSavePath());
        assertTrue(new File(userPresets, "human_usb_L38").mkdirs());
        // The biopsy guide key is the probe ID, "_" and BiopsyStorageManager.prefix; a JSON value
        // is stored under it.
        String biopsyKey = DeviceManager.getInstance().getProbeID() + "_" + BiopsyStorageManager.prefix;
        SPUtil.saveString(biopsyKey, "{\"probeID\":\"1\"}");
        SettingsSteps.openSettings(runner);
        runner.tapText("Reset");
        runner.runUntilScreen(ResetActivity.class, 5000);

        runner.tapText("Reset Presets");
        // Each reset asks for confirmation before it runs.
        SettingsSteps.touchId(runner, R.id.button_ok);
        runner.runUntil("preset toast", 5000, () -> runner.app.getString(R.string.tip_restored_preset).equals(ShadowToast.getTextOfLatestToast()));
        // The whole user preset directory is removed, not only the folder made here.
        assertFalse(userPresets.exists());

        // Both resets show the same tip_restored_preset text. Clearing the toasts keeps the second
        // wait from being met by the first toast.
        ShadowToast.reset();
        runner.tapText("Reset Biopsy Guide");
        SettingsSteps.touchId(runner, R.id.button_ok);
        runner.runUntil("biopsy toast", 5000, () -> runner.app.getString(R.string.tip_restored_preset).equals(ShadowToast.getTextOfLatestToast()));
        // The key is emptied rather than removed: with null as the default, a removed key would
        // give null, not "".
        assertEquals("", SPUtil.getString(biopsyKey, null));
    }
}
