package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.AcousticPowerPress.AcousticPowerPressCalculator;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Stub.aprange.APRangeSettings;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Acoustic power of the L38: MI and TI shown from the probe's table for the power in use, the
 * power reaching the probe in its control table, and the power limits per probe and scan mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AcousticPowerTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    private int sentField(String name) {
        return runner.probe.controlTableField(runner.probe.lastControlTable(), name);
    }

    @Test
    public void powerMiTiAndLimit() throws Exception {
        runner = new AppRunner();
        HomeActivity home = runner.startToHome(2880);
        TextView miTi = home.findViewById(R.id.tv_probe_param);
        DeviceManager device = DeviceManager.getInstance();

        // the preset's 80 % (204 of 255); the table's MI 0.40, TIS 0.10, TIB 0.20 at full power
        runner.runUntil("MI/TI at 80 %", 5000, () -> "MI:0.32 TIS:0.08 TIB:0.16".contentEquals(miTi.getText()));
        assertEquals(204, sentField("AcousticPowerB"));

        device.setAcousticPower(50);
        runner.runUntil("power sent", 3000, () -> sentField("AcousticPowerB") == 127);
        runner.runUntil("MI/TI at 50 %", 3000, () -> "MI:0.20 TIS:0.05 TIB:0.10".contentEquals(miTi.getText()));

        // the limits per probe and scan mode: the L38's PW power at most 230, B unlimited, other
        // probes as asked
        APRangeSettings limits = APRangeSettings.getInstance();
        assertEquals(230, limits.getMaxValue("L38", 2, 255));
        assertEquals(255, limits.getMaxValue("L38", 0, 255));
        assertEquals(200, limits.getMaxValue("NoSuchProbe", 2, 200));
    }

    @Test
    public void colourHasNoRowSoPwRatioIsDropped() throws Exception {
        runner = new AppRunner();
        runner.startToHome(2880);
        BeamFormerParameters bf = ControlStub.ControlStubInterface().getBeamFormerParameters();
        AcousticPowerPressCalculator calculator = AcousticPowerPressCalculator.getInstance();
        calculator.setProbe(ControlStub.ControlStubInterface().getProbeParas().getProbePara());

        // the L38's PW row caps at 0.9 of the maximum
        bf.setParameterValue("SyncMode", 2);
        bf.setParameterValue("FreqSpectrum", true);
        calculator.reset();
        assertEquals(229, calculator.getAPValue("AcousticPowerColor", 255));

        // colour has no row in the L38's table, so nothing is capped
        bf.setParameterValue("SyncMode", 1);
        bf.setParameterValue("FreqSpectrum", false);
        calculator.reset();
        assertEquals(255, calculator.getAPValue("AcousticPowerColor", 255));
    }
}
