package com.selletix.android.pu;

import static org.junit.Assert.assertTrue;

import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start as the README's start command runs it: the probe stand-in, the launcher
 * activity through the manifest, the terms agreed, up to the first screen that waits for the user.
 * The stand-in's licence block holds no lease, so the licence check stops at the lease screen.
 * -Dstart.probe=false starts without the probe (the connect screen). It prints the screen it
 * reaches and draws it to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void start() throws Exception {
        runner = new AppRunner();
        boolean withProbe = Boolean.parseBoolean(System.getProperty("start.probe", "true"));
        if (withProbe) {
            runner.startProbe();
        }
        runner.launchAndAgree();
        Class<?> expected = withProbe ? SoftwareLeaseDetailActivity.class : ConnectActivity.class;
        runner.runUntil(expected.getSimpleName(), 30000, () -> expected.isInstance(runner.current()));
        System.out.println("== screen reached ==\n" + runner.screen());
        System.out.println("picture: " + runner.screenshot("start"));
        assertTrue(expected.isInstance(runner.current()));
        assertTrue(runner.backgroundErrors().toString(), runner.backgroundErrors().isEmpty());
    }
}
