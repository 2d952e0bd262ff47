package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.ProbeWorkState;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.selletix.android.pu.Utils.Service.Rendering.Render2D;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Wi-Fi link from connection to loss: what the device layer sends when the probe connects
 * (dynamic data, control table, heartbeat), the probe's status as the app reads it, frames into
 * cine memory and drawn, and the probe gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeLinkTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void linkFromConnectionToLoss() throws Exception {
        runner = new AppRunner();
        HomeActivity home = runner.startToHome(2880);
        DeviceManager device = DeviceManager.getInstance();

        // prepared device layer: dynamic data and a live control table
        assertFalse(runner.probe.getDynDataBlocks().isEmpty());
        assertEquals(0, runner.probe.controlTableField(runner.probe.lastControlTable(), "Freeze"));
        // heartbeat: the keep-alive byte and the 1037-byte block every 2 s
        int heartbeats = runner.probe.heartbeatCount();
        runner.runUntil("two more heartbeats", 6000, () -> runner.probe.heartbeatCount() >= heartbeats + 2);
        assertTrue(runner.probe.keepAliveCount() >= runner.probe.heartbeatCount());
        // the Wi-Fi state poll reschedules itself every 2 s on one timer thread, not one more a pass
        long timers = timerThreads();
        runner.run(6000);
        assertTrue(timers + " -> " + timerThreads(), timerThreads() <= timers + 1);

        // probe status
        assertEquals("1.2.6", device.fpgaVersion().getValue());
        assertEquals("1.0", device.ecVersion().getValue());
        assertEquals("5A 17 3C 01 02 03 04 05 06 07 08 09", device.probeId().getValue());
        assertEquals(1, (int) device.HWcode().getValue());
        ProbeWorkState state = device.getProbeWorkState();
        assertEquals(39.4, state.fpgaTemperature, 0.1);
        // the status cycle clears a battery-less probe's battery temperature until the next info packet
        runner.runUntil("battery temperature from an info packet", 6000, () -> state.batteryTemperature == 25.0f);
        assertFalse(state.haveBattery());

        // frames into cine memory, each with the probe's lines
        ImageBuffer bFrames = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer()
                .getmImageBufferGroup().getImageBuffer(0);
        runner.runUntil("B frames", 5000, () -> bFrames.getQueueLen() > 5);
        // drawn by the GL renderer, which counts the frames it paints each second
        runner.runUntil("frames drawn", 5000, () -> Render2D.getMFps() > 0);

        runner.probeGone();
        runner.runUntil("probe gone", 5000, () -> !device.isProbeConnected());
        assertTrue(device.currentProbeIsFreezed().getValue());
        // no battery shown (GONE on the disconnect, or INVISIBLE from a probe update queued before it)
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.iv_probe_battery).getVisibility());
        assertEquals("", device.probeId().getValue());
        assertTrue(runner.backgroundErrors().toString(), runner.backgroundErrors().isEmpty());
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
