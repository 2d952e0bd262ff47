package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;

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
     * shown negated). The velocity is read from the colour frame on screen, drawn from the colour
     * lines the probe stand-in sends for the box: a flow away from the probe at -0.2 of the pulse
     * rate is -0.4 of the scale's 23.1 cm/s, colour map entry 51 of the 128 of the reverse half:
     * -51 / 128 x 23.1 / cos 5 deg = -9.24 cm/s.
     */
    @Test
    public void colourVelocityTakesTheBoxSteerAsItsAngle() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startToHome(runner, 16, 78);
        runner.probe.setColourShift(-0.2);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeCButton");
        runner.runUntil("colour", 20000, () -> MeasureSteps.viewModel(runner).currentUltrasonicMode().isModeBC());
        runner.runUntil("colour frames", 30000, () -> colourFrames() > 0);
        MeasureSteps.freeze(runner);
        assertEquals(5, MeasureSteps.viewModel(runner).current_HomeColorROI().roi_inclination);
        assertEquals(23.1, DeviceManager.getInstance().getCurColorVelocity().top(), 0.001);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getColorVelocityMeasureButton");
        assertShows("Angle\n  -5.00 deg\n  Color velocity\n  -9.24 cm/s");
    }

    private int colourFrames() {
        ImageBuffer colour = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer()
                .getmImageBufferGroup().getImageBuffer(1);
        return colour == null ? 0 : colour.getQueueLen();
    }

    private void assertShows(String text) {
        assertTrue("expected " + text + " on\n" + runner.screen(), runner.screen().contains(text));
    }
}
