package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.PresetParameters;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Presets: the imaging settings saved as a user preset of the probe, offered on the probe screen
 * beside the probe's own, and loaded again by choosing it there.
 */
// a tablet's screen: the home screen's probe button lies beyond a small phone's width
@Config(qualifiers = "w1024dp-h768dp")
@RunWith(RobolectricTestRunner.class)
public class PresetChoiceTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    private int sentGain() {
        return runner.probe.controlTableField(runner.probe.lastControlTable(), "Gain");
    }

    @Test
    public void userPresetSavedAndChosen() throws Exception {
        runner = new AppRunner();
        HomeActivity home = runner.startToHome(2880);
        DeviceManager device = DeviceManager.getInstance();
        // the first start's guide covers the screen; the user skips it
        runner.runUntil("guide", 5000, () -> home.findViewById(R.id.skip_button) != null);
        runner.tap(R.id.skip_button);
        device.changeGainToGain(150);
        runner.runUntil("gain 150 sent", 3000, () -> sentGain() == 150);
        // a user preset is made from the frozen image's settings
        runner.tap(R.id.freeze_button);
        runner.runUntil("frozen", 3000, () -> device.currentProbeIsFreezed().getValue());
        assertEquals(true, device.createUserPreset("My Carotid", 0, 0, 0, ""));
        runner.tap(R.id.freeze_button);
        runner.runUntil("live", 3000, () -> !device.currentProbeIsFreezed().getValue());
        device.changeGainToGain(100);
        runner.runUntil("gain 100 sent", 3000, () -> sentGain() == 100);

        // a button that takes touches, not clicks
        runner.touch(home.findViewById(R.id.switch_probe_button));
        runner.runUntilScreen(ProbeActivity.class, 5000);
        runner.runUntil("user preset listed", 5000, () -> runner.screen().contains("My Carotid"));
        runner.tapText("My Carotid");
        runner.runUntilScreen(HomeActivity.class, 10000);
        runner.runUntil("user preset's gain sent", 5000, () -> sentGain() == 150);
        assertEquals("My Carotid", device.getCurProbeExamMode());

        // a copy of the chosen preset's parameters holds the same values
        PresetParameters chosen = ControlStub.ControlStubInterface().getBeamFormerParameters().getPresetParameters();
        PresetParameters copy = chosen.deepClone();
        assertEquals(chosen.toDic(), copy.toDic());
    }
}
