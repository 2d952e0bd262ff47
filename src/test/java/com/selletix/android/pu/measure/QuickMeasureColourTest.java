package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** M2, colour velocity, from the start (its own class: other licence functions than the PW run). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class QuickMeasureColourTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * Colour velocity in colour mode (licence functions 16 colour and 78 colour velocity): the
     * marker starts at the colour box's centre with the angle of the box's steer (5 degrees,
     * shown negated). The velocity is read from the colour frame on screen; the probe stand-in
     * streams B frames only, so there is none and the velocity reads 0.
     */
    @Test
    public void colourVelocityTakesTheBoxSteerAsItsAngle() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startToHome(runner, 16, 78);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeCButton");
        runner.runUntil("colour", 20000, () -> MeasureSteps.viewModel(runner).currentUltrasonicMode().isModeBC());
        MeasureSteps.freeze(runner);
        assertEquals(5, MeasureSteps.viewModel(runner).current_HomeColorROI().roi_inclination);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getColorVelocityMeasureButton");
        assertShows("Angle\n  -5.00 deg\n  Color velocity\n  0.00 cm/s");
    }

    private void assertShows(String text) {
        assertTrue("expected " + text + " on\n" + runner.screen(), runner.screen().contains(text));
    }
}
