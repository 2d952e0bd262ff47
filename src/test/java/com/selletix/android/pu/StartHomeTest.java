package com.selletix.android.pu;

import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.Stub.ControlStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start with a lease set by the run's own call on the probe stand-in: through the probe screen
 * and a preset to the imaging screen, with frames from the probe reaching the cine memory.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void leasedProbeReachesHomeWithFrames() throws Exception {
        runner = new AppRunner();
        runner.startToHome(2880);
        runner.runUntil("B frames in the cine memory", 10000, () -> ControlStub.ControlStubInterface()
                .getDataTransInterface().getmSonoBuffer().getmImageBufferGroup().getImageBuffer(0).getQueueLen() > 0);
        assertTrue(runner.probe.frameCount() > 0);
    }
}
