package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.ProbePhysicalButtonSetting;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import probe.ProbeStandIn;

/**
 * Live imaging controlled through the device layer: freeze and unfreeze from the screen and from
 * the probe's key, a gain step from the probe's + key reaching the probe in its control table,
 * the preset's MDF coefficients, and auto-freeze once the image stays still.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagingControlTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    private int sentField(String name) {
        return runner.probe.controlTableField(runner.probe.lastControlTable(), name);
    }

    private void runUntilFrozen(boolean frozen, long millis) throws Exception {
        DeviceManager device = DeviceManager.getInstance();
        runner.runUntil(frozen ? "frozen" : "live", millis, () -> device.currentProbeIsFreezed().getValue() == frozen
                && sentField("Freeze") == (frozen ? 1 : 0) && runner.probe.isStreaming() != frozen);
    }

    @Test
    public void freezeKeysGainAndAutoFreeze() throws Exception {
        runner = new AppRunner();
        // the user's idle time before auto-freeze: 5 s (the image is compared every 3.5 s)
        SPUtil.saveInt("kPUSecondsForCheckImageIdlerKey", 5);
        HomeActivity home = runner.startToHome(2880);
        ProbeStandIn probe = runner.probe;
        // the first start's guide holds auto-freeze off; the user skips it
        runner.runUntil("guide", 5000, () -> home.findViewById(R.id.skip_button) != null);
        runner.tap(R.id.skip_button);

        runner.tap(R.id.freeze_button);
        runUntilFrozen(true, 3000);
        runner.tap(R.id.freeze_button);
        runUntilFrozen(false, 3000);

        // the device layer drops probe packets for 400 ms after a change of the image geometry
        runner.run(1000);
        probe.pressKey(ProbeStandIn.Key.FREEZE);
        runUntilFrozen(true, 3000);
        probe.pressKey(ProbeStandIn.Key.FREEZE);
        runUntilFrozen(false, 3000);

        // the user's choice for the probe's + key: gain up
        DeviceManager.getInstance().storeKeyAddFunction(ProbePhysicalButtonSetting.ProbeKeyFunction.PUPhysicalKeyFunctionGainAdd);
        runner.run(1000);
        int gain = sentField("Gain");
        probe.pressKey(ProbeStandIn.Key.PLUS);
        runner.runUntil("gain step sent", 3000, () -> sentField("Gain") == gain + 1);

        // MDF gain and shift of the preset's CQYZ (1..64 one pair each)
        BeamFormerParameters parameters = ControlStub.ControlStubInterface().getBeamFormerParameters();
        int cqyz = parameters.getParameter("CQYZ").getIntValue();
        int[] coefficients = parameters.getMdfcoef();
        assertEquals(coefficients[2 * cqyz - 2], parameters.getParameter("MDFGain").getIntValue());
        assertEquals(coefficients[2 * cqyz - 1], parameters.getParameter("MDFShift").getIntValue());

        // the image keeps moving: still live after longer than the idle time
        runner.run(8000);
        assertEquals(false, DeviceManager.getInstance().currentProbeIsFreezed().getValue());
        probe.setStill(true);
        runUntilFrozen(true, 20000);
    }
}
