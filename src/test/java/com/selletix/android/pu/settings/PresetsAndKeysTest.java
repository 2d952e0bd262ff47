/*
 * Tests two settings screens that act on the connected probe. A preset added by name on the preset
 * screen must show up both in the preset file under the user define preset path and in the exam
 * modes PresetManager returns for the probe's real name. Once deleted, it must be gone from both,
 * while the built-in Carotid stays. A probe key mapped to gain up must raise the Gain field of the
 * next control table by one after the imaging screen has settled.
 */
package com.selletix.android.pu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.PresetEditActivity;
import com.selletix.android.pu.View.Setting.ProbeButtonActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import probe.ProbeStandIn;

/** Presets of the connected probe (T9) and the functions of its keys (T10). */
@RunWith(RobolectricTestRunner.class)
public class PresetsAndKeysTest {
    /**
     * Assigned by the test itself and closed after it.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * Reads the whole preset list file as UTF-8. If the file has not been written,
     * Files.readAllBytes throws and the test fails.
     */
    private String presetListFile() throws Exception {
        File file = new File(StorageManager.getInstance().getUserDefinePresetPath() + "/human_usb/probe_preset_freqs.txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Treats a null mode list, for a probe with no user presets, as not offered.
     */
    private boolean probeOffers(String preset) {
        String[] modes = PresetManager.getInstance().getUserDefineExamMode(DeviceManager.getInstance().getProbeRealName());
        return modes != null && Arrays.asList(modes).contains(preset);
    }

    /** T9: a preset added for the probe is kept in the preset file and offered for the probe; deleted, it goes. */
    @Test
    public void presetIsAddedAndDeleted() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        SettingsSteps.openSettings(runner);
        runner.tapText("Presets");
        runner.runUntilScreen(PresetEditActivity.class, 5000);
        // The name dialog must be showing before its text field can be filled.
        SettingsSteps.touchId(runner, R.id.btn_add);
        runner.runUntil("name dialog", 3000, () -> SettingsSteps.dialogView(runner) != null);
        ((EditText) SettingsSteps.dialogView(runner).findViewById(R.id.et_text)).setText("My Carotid");
        SettingsSteps.touchId(runner, R.id.button_ok);
        // The file is checked only after the row appears, so the save has happened by then.
        runner.runUntil("new row", 3000, () -> runner.screen().contains("My Carotid"));
        assertTrue(presetListFile().contains("My Carotid"));
        assertTrue(probeOffers("My Carotid"));

        // The row is selected first, because the remove button acts on the selected preset.
        runner.tapText("My Carotid");
        SettingsSteps.touchId(runner, R.id.btn_remove);
        runner.runUntil("confirmation", 3000, () -> SettingsSteps.dialogView(runner) != null);
        SettingsSteps.touchId(runner, R.id.button_ok);
        runner.runUntil("row gone", 3000, () -> !runner.screen().contains("My Carotid"));
        assertFalse(presetListFile().contains("My Carotid"));
        assertFalse(probeOffers("My Carotid"));
        // Deleting the user's preset must leave the probe's own Carotid preset in the list.
        assertTrue(probeOffers("Carotid"));
    }

    /** T10: the probe's + key set to "gain up" on its screen raises the gain sent to the probe. */
    @Test
    public void probeKeyRunsTheChosenFunction() throws Exception {
        runner = new AppRunner();
        SettingsSteps.startToHome(runner);
        SettingsSteps.openSettings(runner);
        runner.tapText("Probe Buttons");
        runner.runUntilScreen(ProbeButtonActivity.class, 5000);
        // The label is read from resources, so the tap and the later check use the same text as
        // the screen.
        String gainUp = runner.app.getString(R.string.pk_function_gain_add);
        SettingsSteps.touchId(runner, R.id.item_button_add);
        runner.runUntil("function list", 3000, () -> runner.screen().contains(gainUp));
        runner.tapText(gainUp);
        // Closing the popup applies the choice, which the key row then shows as its detail.
        SettingsSteps.touchId(runner, R.id.button_close_popup);
        assertEquals(gainUp, SettingsSteps.text(runner, R.id.item_button_add, R.id.tv_detail));
        SettingsSteps.back(runner);
        runner.runUntilScreen(SettingActivity.class, 5000);
        SettingsSteps.back(runner);
        runner.runUntilScreen(HomeActivity.class, 5000);
        // Waits for the side drawer to finish closing before the imaging screen is used.
        SettingsSteps.waitMenuClosed(runner);

        // Packets from the probe, key presses among them, are dropped while the app sets the probe
        // up again, so a key pressed too early would be lost.
        SettingsSteps.waitImagingSettled(runner);
        // The baseline is taken from the last control table sent; with Gain 10 here, the wait
        // below needs a table with Gain 11.
        int gain = runner.probe.controlTableField(runner.probe.lastControlTable(), "Gain");
        runner.probe.pressKey(ProbeStandIn.Key.PLUS);
        runner.runUntil("gain step sent", 3000,
                () -> runner.probe.controlTableField(runner.probe.lastControlTable(), "Gain") == gain + 1);
    }
}
