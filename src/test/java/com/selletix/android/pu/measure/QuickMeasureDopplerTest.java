package com.selletix.android.pu.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.selletix.android.pu.Utils.Service.DataBuffer.SocketData;
import com.selletix.android.pu.Utils.Service.DataBuffer.WaveProgram;
import com.selletix.android.pu.Utils.Service.Rendering.Render2D;
import com.selletix.android.pu.View.Home.MeasureDView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

/**
 * M2: quick measures on a frozen PW Doppler strip, from the start (licence function 32, PW, set by
 * this run's call on the probe stand-in). The Carotid PW scale at PRF 700 Hz is M = 21.56 cm/s over
 * the strip's height with the baseline in the middle (index 3 of 8): a point at height fraction y
 * from the top reads M (1 - y) - M / 2. Sweep 0.003 s per column step: (int) (0.003 x 700) = 2 PW
 * lines per column step, and the strip takes 2 W / 1600 px per step, so W / 2 px (W = 820) last
 * 410 x 2 / (700 x 1.025) = 1.143 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class QuickMeasureDopplerTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void velocityTimeHeartRateAndAutoTraceOnTheStrip() throws Exception {
        runner = new AppRunner();
        MeasureSteps.startToHome(runner, 32);
        runner.probe.setDopplerShift(0.40);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModePWButton");
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModePWUpdateButton");
        runner.runUntil("PW", 20000, () -> MeasureSteps.viewModel(runner).currentUltrasonicMode().haveModeD());
        // PW's first frames hold the wall filter's start and the pulses lost while the app warms
        // up (a wider spectrum): the strip is frozen once it shows the steady tone only.
        runner.runUntil("a steady strip", 20000, QuickMeasureDopplerTest::steadyStrip);
        MeasureSteps.freeze(runner);
        HomeSampleGatePW gate = MeasureSteps.viewModel(runner).current_HomeSampleGatePW();
        PUDVelocity sweep = MeasureSteps.viewModel(runner).current_PUDVelocity();
        assertEquals(700, gate.prf);
        assertEquals(21.56, gate.max_value_cms, 0.001);
        assertEquals(3, gate.baseline_index);
        assertEquals(0.003f, sweep.supported_d_velocities.get(sweep.current_d_velocity_index), 0f);
        assertEquals(820, MeasureSteps.deep(runner).container_width, 0f);

        // Velocity: the point dragged from the middle to y = 1/4: M / 4 = 5.39 cm/s.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getPwSpeedQuickMeasureButton");
        MeasureSteps.dragOn(runner, MeasureDView.class, 0.5f, 0.5f, 0.5f, 0.25f);
        assertShows("5.39 cm/s");
        MeasureSteps.tapOn(runner, MeasureDView.class, 0.1f, 0.8f);

        // Time: the cursors dragged to x = 1/4 and 3/4, W / 2 apart: 1.14 s.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getPwTimeQuickMeasureButton");
        spreadCursors(MeasureSteps.measurement(runner).getMeasureHLikes());
        assertShows("1.14 s");
        MeasureSteps.tapOn(runner, MeasureDView.class, 0.1f, 0.8f);

        // Heart rate: the same gap, 60 / 1.143 s = 52.5, shown truncated: 52 bpm.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getPWHeartRateQuickMeasureButton");
        spreadCursors(MeasureSteps.measurement(runner).getMeasurePWHeartRates());
        assertShows("52 bpm");
        MeasureSteps.tapOn(runner, MeasureDView.class, 0.1f, 0.8f);

        // Auto-trace of the strip the screen shows: the probe's tone at 0.40 of the pulse rate is a
        // flow of 0.40 M = 8.62 cm/s, drawn as a line of the spectrum; the traced envelope gives Vs
        // within a pixel row of the line's outer edge, and, the tone being steady, Vd = Vs,
        // RI = (Vs - Vd) / Vs = 0, PI = (Vs - Vd) / mean = 0, S/D 1.
        double vs = autoTrace(gate.max_value_cms, 0.40);
        assertShows(String.format(Locale.ENGLISH, "Vd\n  %.2f cm/s\n  RI\n  0.00 \n  PI\n  0.00 \n  S/D\n  1.00 ", vs));
        MeasureSteps.tapOn(runner, MeasureDView.class, 0.1f, 0.8f);

        // Volume flow (TAMAX): first the vessel diameter on the B image (its ends dragged to 1/4
        // and 3/4 of the B image's height: d = D / 2 = 0.99 cm), confirmed; then the trace over the
        // strip: TAMAX = mean of the traced envelope, the steady tone's Vs, and flow = pi / 4 x d^2 x
        // TAMAX x 60.
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        runner.tapText("Volume Flow (TAMAX)");
        MeasureSteps.drag(runner, 0.5f, 0.125f, 0.5f, 0.25f);
        MeasureSteps.drag(runner, 0.5f, 0.375f, 0.5f, 0.75f);
        assertShows("Vessel diameter\n  0.99 cm");
        MeasureSteps.tapOverlay(runner, 0.1f, 0.95f);
        spreadCursors(MeasureSteps.measurement(runner).getMeasurePWVolumeFlows());
        double tamax = shown("TAMAX", " cm/s");
        assertEquals(vs, tamax, 0.001);
        double d = MeasureSteps.deep(runner).current_deep / 2;
        // TAMAX is shown to 0.005 cm/s
        assertEquals(Math.PI / 4 * d * d * tamax * 60, shown("Volume flow", " ml/min"), Math.PI / 4 * d * d * 0.005 * 60);
        MeasureSteps.tapOn(runner, MeasureDView.class, 0.1f, 0.8f);

        // The other side of the baseline: flow away from the probe at 0.30 of the pulse rate
        // (-0.30 M = -6.47 cm/s), live again until the strip holds the new tone only.
        ByteBuffer frozen = spectrum(newestFrame());
        runner.probe.setDopplerShift(-0.30);
        runner.tap(R.id.freeze_button);
        runner.runUntil("live", 20000, () -> !MeasureSteps.viewModel(runner).isFreezed());
        runner.runUntil("a steady strip of the new tone", 20000, () -> steadyStrip() && !spectrum(newestFrame()).equals(frozen));
        MeasureSteps.freeze(runner);
        autoTrace(gate.max_value_cms, -0.30);
    }

    /**
     * Auto-traces the frozen strip and checks Vs against the hand-worked envelope: the spectrum
     * line of the tone (flow at fraction x M) is some rows wide, and the envelope is its outermost
     * sample that the tracer counts as flow (brighter than 16 x 4 grey levels, VMMeasurement's
     * SetAutoTracePara(4)). Sample s of the 512 lies at M (1/2 - s / 512) on the scale (zero in
     * the middle, towards the probe above), and a pixel row of the strip view is M over its
     * height.
     */
    private double autoTrace(float max, double fraction) throws Exception {
        byte[] line = new byte[Render2D.WAVE_LINE_BYTES];
        spectrum(newestFrame()).get(line);
        byte[] greyMap = DeviceManager.getInstance().getColorMapPW();
        int edge = fraction > 0 ? 0 : line.length;
        for (int sample = 0; sample < line.length; sample++) {
            boolean flow = (greyMap[(line[sample] & 0xFF) * 4] & 0xFF) > 16 * 4;
            if (flow && fraction > 0 && sample < line.length / 2) {
                edge = sample;
                break;
            }
            if (flow && fraction < 0 && sample >= line.length / 2) {
                edge = sample;
            }
        }
        double envelope = max * (0.5 - edge / (double) line.length);

        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getPwAutoTraceQuickMeasureButton");
        runner.runUntil("Vs traced on the screen read-back", 20000, () -> runner.screen().matches("(?s).*Vs\n  [-.0-9]+ cm/s.*"));
        spreadCursors(MeasureSteps.measurement(runner).getMeasurePWAutoTraces());
        double row = max / MeasureSteps.overlay(runner, MeasureDView.class).getHeight();
        double vs = shown("Vs", " cm/s");
        assertEquals(envelope, vs, row);
        return vs;
    }

    private static SocketData newestFrame() {
        List<SocketData> frames = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                .activeLayoutSonoBuffer().getmImageBufferGroup().getImageBuffers(2).get(0).getShowFrames(1);
        return frames.get(frames.size() - 1);
    }

    /** The strip's frames (the newest WAVE_SHOW_FRAMES of the spectrum) all hold the newest one's spectrum. */
    private static boolean steadyStrip() {
        List<ImageBuffer> waves = ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers()
                .activeLayoutSonoBuffer().getmImageBufferGroup().getImageBuffers(2);
        List<SocketData> frames = waves.isEmpty() ? List.of() : waves.get(0).getShowFrames(ImageBuffer.WAVE_SHOW_FRAMES);
        if (frames.size() < ImageBuffer.WAVE_SHOW_FRAMES) {
            return false;
        }
        ByteBuffer newest = spectrum(frames.get(frames.size() - 1));
        return frames.stream().allMatch(frame -> spectrum(frame).equals(newest));
    }

    private static ByteBuffer spectrum(SocketData frame) {
        ByteBuffer data = frame.getImageData().duplicate();
        data.limit(data.position() + WaveProgram.PW_LINE_NUM * Render2D.WAVE_LINE_BYTES);
        return data;
    }

    /** The value shown under this result name, before its unit. */
    private double shown(String name, String unit) {
        String screen = runner.screen();
        int at = screen.lastIndexOf(name + "\n  ");
        assertTrue("no " + name + " on\n" + screen, at >= 0);
        String value = screen.substring(at + name.length() + 3);
        return Double.parseDouble(value.substring(0, value.indexOf(unit)));
    }

    /** Drags the current two-cursor measure's cursors to x = 1/4 and x = 3/4. */
    private void spreadCursors(List<MeasureHLike> list) throws Exception {
        MeasureHLike cursors = list.get(list.size() - 1);
        PercentPoint one = cursors.getMeasureCell1().getPercentPoint();
        MeasureSteps.dragOn(runner, MeasureDView.class, one.x, one.y, 0.25f, one.y);
        PercentPoint two = cursors.getMeasureCell2().getPercentPoint();
        MeasureSteps.dragOn(runner, MeasureDView.class, two.x, two.y, 0.75f, two.y);
    }

    private void assertShows(String text) {
        assertTrue("expected " + text + " on\n" + runner.screen(), runner.screen().contains(text));
    }
}
