package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.BeamFormer.BaseBFStaticParameters;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.selletix.android.pu.Utils.Service.DataBuffer.SocketData;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Home.USModeCView;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.selletix.android.pu.measure.MeasureSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CW Doppler on the P3 phased array (HW code 11, licence probe ID 4, the CW function 6, all set by
 * the run's own calls on the probe stand-in): the button circle's CW and its update switch the
 * probe to CW, whose tones show at the velocities of the app's CW PRF, sound, follow the CW line
 * dragged on the image, and are measured frozen.
 */
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
@RunWith(RobolectricTestRunner.class)
public class CwDopplerTest {
    private static final int CW = 6;
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    private int table(String field) {
        return runner.probe.controlTableField(runner.probe.lastControlTable(), field);
    }

    /**
     * Row of a tone at this fraction of the CW PRF: its shift, fraction x PRF, is a velocity of
     * c shift / 2 f (c 154000 cm/s, f the Doppler frequency), on a scale of max_value_cms over the
     * 512 rows with zero at row 256 and flow towards the probe above it.
     */
    private static int row(HomeSampleGatePW gate, double fraction) {
        int frequency = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("DopFrequency").getIntValue();
        double velocity = 154000 * fraction * gate.prf / (2 * BaseBFStaticParameters.realFreqs()[frequency] * 1e6);
        return (int) Math.round(256 - velocity / gate.max_value_cms * 512);
    }

    @Test
    public void cwSpectrumSoundLineAndMeasureOnThePhasedArray() throws Exception {
        runner = new AppRunner();
        AtomicInteger soundBytes = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> soundBytes.addAndGet(audio.length));
        runner.startProbe().setHwCode(11);
        runner.probe.setLicenceProbeId(4);
        HomeActivity home = MeasureSteps.startToHome(runner, "Cardiac", CW);
        int frames = runner.probe.frameCount();
        runner.runUntil("live frames", 20000, () -> runner.probe.frameCount() > frames + 2);
        DeviceManager device = DeviceManager.getInstance();
        HomeViewModel viewModel = MeasureSteps.viewModel(runner);
        HomeDeep deep = viewModel.current_HomeDeep();
        assertEquals("Cardiac", device.getCurProbeExamMode());
        // a sector of 91.8 degrees fanned from the apex
        assertTrue(device.isTruePhasedArray());
        assertEquals(91.8f, deep.convex_out_angle, 0.01f);
        assertEquals(0f, deep.convex_curvature_radius, 0f);

        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeCWDButton");
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeCWDUpdateButton");
        runner.runUntil("CW sent", 20000, () -> runner.probe.isCwMode());
        assertEquals(2, table("SyncMode"));
        assertEquals(2, table("PWEnhanceCWD"));
        ImageBuffer spectrum = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer()
                .getmImageBufferGroup().getImageBuffer(2);
        runner.runUntil("spectrum lines", 20000, () -> spectrum.getQueueLen() > 16);
        HomeSampleGatePW gate = viewModel.current_HomeSampleGatePW();
        // the stand-in's tone at 1/8 of the PRF towards the probe, then 1/4 away; the line of a
        // steady tone peaks within a few rows of it (the app's short FFT window)
        int towards = row(gate, 0.125);
        runner.runUntil("tone towards at row " + towards, 20000, () -> Math.abs(PwDopplerTest.peakRow(spectrum) - towards) <= 4);
        runner.probe.setCwShift(-0.25);
        int away = row(gate, -0.25);
        runner.runUntil("tone away at row " + away, 20000, () -> Math.abs(PwDopplerTest.peakRow(spectrum) - away) <= 4);
        long awaySince = System.currentTimeMillis();
        assertTrue(towards + " " + away, towards < 256 && away > 256);
        runner.runUntil("sound", 20000, () -> soundBytes.get() > 0);

        AudioManager audio = (AudioManager) runner.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        USModeCView image = home.findViewById(R.id.uunit_lt).findViewById(R.id.modec_view);
        PointF onLine = image.getHomeSampleGateCenterPoint();
        int line = table("DScanLine");
        runner.drag(image, onLine.x, onLine.y, onLine.x + 60, onLine.y);
        runner.runUntil("CW line moved", 20000, () -> table("DScanLine") != line);
        assertEquals(viewModel.current_HomeSampleGatePW().scan_line, table("DScanLine"));

        // Frozen once the strip holds the away tone only, the auto-trace follows the outer edge of
        // its line: beyond the tone, by less than 32 rows (the levels the tracer counts as flow).
        runner.runUntil("strip of the away tone", 20000, () -> {
            List<SocketData> strip = spectrum.getShowFrames(ImageBuffer.WAVE_SHOW_FRAMES);
            return strip.size() == ImageBuffer.WAVE_SHOW_FRAMES && strip.get(0).getId() > awaySince;
        });
        MeasureSteps.freeze(runner);
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getQuickMeasureButton");
        MeasureSteps.tapPan(runner, R.id.third_circle_buttons_view, "getPwAutoTraceQuickMeasureButton");
        runner.runUntil("Vs traced", 20000, () -> runner.screen().matches("(?s).*Vs\n  [-.0-9]+ cm/s.*"));
        String shown = runner.screen().substring(runner.screen().indexOf("Vs\n  ") + 5);
        double vs = Double.parseDouble(shown.substring(0, shown.indexOf(" cm/s")));
        double awayVelocity = (256 - away) * gate.max_value_cms / 512;
        assertTrue(vs + " for " + awayVelocity, vs < awayVelocity && vs > awayVelocity - 32 * gate.max_value_cms / 512);

        runner.tap(R.id.freeze_button);
        runner.runUntil("live", 20000, () -> !viewModel.isFreezed());
        MeasureSteps.tapPan(runner, R.id.second_circle_view, "getModeCWDUpdateButton");
        runner.runUntil("CW stopped", 20000, () -> !runner.probe.isCwMode());
        assertEquals(0, table("SyncMode"));
    }
}
