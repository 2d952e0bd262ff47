package com.selletix.android.pu.device;

import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PW Doppler on a probe licensed for it: the mode reaches the probe, its pulses become spectrum
 * lines with the tone's frequency, and the Doppler sound is played.
 */
@RunWith(RobolectricTestRunner.class)
public class PwDopplerTest {
    private static final int PW = 32;
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /** Row of the brightest level in the newest spectrum line. */
    static int peakRow(ImageBuffer spectrum) {
        ByteBuffer lines = spectrum.getMappedByteBuffer(spectrum.gettailID()).get(0).duplicate();
        byte[] line = new byte[512];
        lines.get(line);
        int peak = 0;
        for (int row = 1; row < line.length; row++) {
            if ((line[row] & 0xFF) > (line[peak] & 0xFF)) {
                peak = row;
            }
        }
        return peak;
    }

    @Test
    public void spectrumAndSound() throws Exception {
        runner = new AppRunner();
        AtomicInteger soundBytes = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> soundBytes.addAndGet(audio.length));
        runner.startProbe().setLease(2880);
        runner.probe.setFunction(PW);
        runner.launchAndAgree();
        runner.runUntilScreen(com.selletix.android.pu.View.Device.ProbeActivity.class, 30000);
        runner.runUntil("preset list", 10000, () -> runner.screen().contains("Carotid"));
        runner.tapText("Carotid");
        HomeActivity home = runner.runUntilScreen(HomeActivity.class, 20000);

        home.OnClickModeDButton();
        home.OnClickModePWUpdateButton();
        runner.runUntil("PW mode sent", 5000, () -> runner.probe.isPwMode());
        ImageBuffer spectrum = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer()
                .getmImageBufferGroup().getImageBuffer(2);
        runner.runUntil("spectrum lines", 10000, () -> spectrum.getQueueLen() > 16);
        int towards = peakRow(spectrum);
        runner.runUntil("sound", 5000, () -> soundBytes.get() > 0);

        // the same speed away from the probe shows on the other side of the baseline
        runner.probe.setDopplerShift(-0.125);
        runner.run(2000);
        int away = peakRow(spectrum);
        // zero shift is the middle row (256), towards the probe above it
        assertTrue(towards + " " + away, towards < 256 - 40 && away > 256 + 40);
    }
}
