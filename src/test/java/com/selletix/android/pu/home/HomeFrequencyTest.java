/*
 * Drives frequency changes two ways. Picking 10.0M from the circle buttons must change both the
 * on-screen label and the transmit frequency field of the control tables. In PW mode, calls on the
 * view model must leave the displayed depth as it was.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H4: the frequency button opens the probe's frequencies on the outer circle; one is chosen. */
@RunWith(RobolectricTestRunner.class)
public class HomeFrequencyTest extends HomeLiveBase {

    @Test
    public void chosenFrequencyReachesTheProbe() throws Exception {
        start();
        runner.runUntil("8 MHz shown", 3000, () -> runner.screen().contains("Freq\n  8.0M"));
        // The value read before the change is only a reference: the test requires a different
        // value, not a particular one for 10 MHz.
        int index = table("FrequencyOfTransmit1");
        tapCircleButton("switchFreqButton");
        // The outer circle's button is found by its title, so the test does not depend on where
        // 10.0M sits among the probe's frequencies.
        tapCircleButton(home.findViewById(R.id.third_circle_buttons_view), outerCircleButton("10.0M"));
        runner.runUntil("10 MHz shown", 3000, () -> runner.screen().contains("Freq\n  10.0M"));
        runner.runUntil("new transmit frequency", 3000, () -> table("FrequencyOfTransmit1") != index);
        assertNotEquals(index, table("FrequencyOfTransmit1"));
    }

    /** In PW (licence function 32) a frequency change keeps the depth; it doubled before. */
    @Test
    public void pwFrequencyKeepsTheDepth() throws Exception {
        start(32);
        home.OnClickModeDButton();
        home.OnClickModePWUpdateButton();
        runner.runUntil("PW mode sent", 5000, () -> runner.probe.isPwMode());
        float depth = DeviceManager.getInstance().getDepthShowCM();
        // The depth is compared against the value read before both calls, within 0.01.
        viewModel().frequencesCommand(1);
        viewModel().frequencesCommand(0);
        assertEquals(depth, DeviceManager.getInstance().getDepthShowCM(), 0.01f);
    }
}
