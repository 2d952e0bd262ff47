/*
 * Switches the AV Fistula preset to PW with licence functions 32 and 76 and a probe reporting
 * battery power, then taps auto blood and expects the no-vessel tip as a toast, with no background
 * errors collected by the runner.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** H20: vessel diameter and flow on the AV_Fistula preset in PW mode, with a battery probe, with the licence functions PW (32) and Auto blood (76). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = HomeToolRun.SCREEN)
public class HomeToolAutoBloodTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void vesselDetectionAtTheGateFindingNoneSaysSo() throws Exception {
        HomeActivity home = HomeToolRun.start(runner, "AV Fistula", 32, 76);
        // A probe on its battery.
        runner.probe.setBattery(80, 3800, 0, 250);
        runner.run(500);
        // PW takes two taps on the pan, the PW mode button and then its update button; the mode is
        // checked only after both.
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "modePWButton");
        HomeToolRun.tapPan(runner, R.id.second_circle_view, "modePWUpdateButton");
        // A scan mode of 2 is what this code waits for as PW, just as the Doppler test waits for 1
        // as colour.
        runner.runUntil("PW mode", 10000, () -> DeviceManager.getInstance().getSystemScanMode() == 2);
        View button = home.findViewById(R.id.auto_blood_button);
        runner.runUntil("auto blood button", 5000, button::isShown);
        runner.tap(R.id.auto_blood_button);
        String none = home.getString(R.string.auto_blood_fail_tip);
        runner.runUntil("no vessel notice", 10000, () -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(runner.backgroundErrors().isEmpty());
    }
}
